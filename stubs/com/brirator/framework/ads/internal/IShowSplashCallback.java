// Stand-in for the com.brirator framework that loads the plug-in: fills its splash activity.
package com.brirator.framework.ads.internal;

public interface IShowSplashCallback {
    void show(SplashAdActivity activity);
}
