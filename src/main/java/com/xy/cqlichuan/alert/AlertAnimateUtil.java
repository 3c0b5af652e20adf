/*
 * Maps a dialog gravity to its enter or exit animation resource: bottom slides, center fades, and
 * any other gravity yields -1 (INVALID).
 */
package com.xy.cqlichuan.alert;

import android.view.Gravity;

import com.xy.cqlichuan.R;

public class AlertAnimateUtil {
    private static final int INVALID = -1;


    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
            default:
                return INVALID;
        }
    }
}
