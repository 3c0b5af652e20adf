// Stand-in for the Newland card reader SDK (not the real one): device event callback.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T> {
    void onEvent(T event, Handler handler);

    /** Handler the event is posted to; null means it is delivered on the calling thread. */
    Handler getUIHandler();
}
