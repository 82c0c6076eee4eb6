// Stand-in for the com.brirator framework that loads the plug-in: its shared main-thread handler.
package com.brirator.framework;

import android.os.Handler;
import android.os.Looper;

public class LyThread {
    private static Handler mHandler;

    public static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
