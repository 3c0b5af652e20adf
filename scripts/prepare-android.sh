#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that Maven copied to target/deps and target/test-deps,
# puts their classes beside the app's (target/classes, target/test-classes), and runs aapt to
# make the R classes and the resource apk that Robolectric reads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/unpacked" "$T/generated-sources/r"
mkdir -p "$T/unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=()
unpack() { # archive into-dir classes-dir
    local d="$T/unpacked/$2"
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$3" -x 'META-INF/*'; fi
    if [ -s "$d/R.txt" ] || [ -d "$d/src" ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
}
for a in "$T"/deps/*.aar; do unpack "$a" "$(basename "$a" .aar)" "$T/classes"; done
for a in "$T"/test-deps/*.aar; do unpack "$a" "$(basename "$a" .aar)" "$T/test-classes"; done
unpack "$(ls "$T"/deps/*.apklib)" pulltorefresh "$T/classes"
# These two use android.util.FloatMath, which SDK 35 no longer has.
rm -f "$T"/unpacked/pulltorefresh/src/com/handmark/pulltorefresh/library/PullToRefreshWebView.java \
      "$T"/unpacked/pulltorefresh/src/com/handmark/pulltorefresh/library/extras/PullToRefreshWebView2.java
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.xy.cqlichuan
PROPS
