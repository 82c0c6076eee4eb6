// Stand-in for the com.brirator framework that loads the plug-in: the screen a splash ad fills.
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.os.Bundle;

public class SplashAdActivity extends Activity {
    private static IShowSplashCallback mPendingCallback;
    private boolean mAdShown;

    /**
     * Left by the agent's showSplash for the next splash activity that is created.
     */
    public static void setPendingCallback(IShowSplashCallback callback) {
        mPendingCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IShowSplashCallback callback = mPendingCallback;
        mPendingCallback = null;
        if (callback != null) {
            callback.show(this);
        }
    }

    public void close() {
        finish();
    }

    public void onShowSuccess() {
        mAdShown = true;
    }

    public boolean isAdShown() {
        return mAdShown;
    }
}
