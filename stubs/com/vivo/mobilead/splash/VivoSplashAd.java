// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

/**
 * Puts the ad over the activity at once, and dismisses it after its display time.
 */
public class VivoSplashAd {
    private static final long DISPLAY_MS = 5000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public VivoSplashAd(Activity activity, final SplashAdListener listener, SplashAdParams params) {
        final VivoAdError refusal = VivoAdManager.getInstance().refuse(params.getPositionId());
        if (refusal != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(refusal.getErrorCode(), refusal.getErrorMsg()));
                }
            });
            return;
        }
        View adView = VivoAdManager.newPlaceholder(activity, Color.rgb(21, 101, 192), new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        });
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        }, DISPLAY_MS);
    }
}
