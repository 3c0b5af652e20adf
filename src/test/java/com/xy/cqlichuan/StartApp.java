package com.xy.cqlichuan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xy.cqlichuan.activity.LoginActivity;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.SharedPreferencesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * The app's start (not a test; it asserts nothing): starts the server stand-in, opens the launcher
 * screen under Robolectric and writes a picture of it to target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(Paths.get("stubs/server/seed.json"));
        server.start(0);
        SharedPreferencesInfo.saveTagString(RuntimeEnvironment.getApplication(), WebServiceIf.KEY_SERVER_URL, server.url());
        View view = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Server stand-in at " + server.url() + "; login screen written to target/start.png");
        server.stop();
    }
}
