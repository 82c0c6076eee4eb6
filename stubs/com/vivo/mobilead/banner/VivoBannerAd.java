// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

/**
 * Loads when made; its view is null when there is no ad.
 */
public class VivoBannerAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IAdListener mListener;
    private View mAdView;
    private boolean mDestroyed;

    public VivoBannerAd(Activity activity, BannerAdParams params, IAdListener listener) {
        mListener = listener;
        final VivoAdError refusal = VivoAdManager.getInstance().refuse(params.getPositionId());
        if (refusal != null) {
            report(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdFailed(refusal);
                }
            });
            return;
        }
        mAdView = VivoAdManager.newPlaceholder(activity, Color.rgb(97, 97, 97), new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mListener.onAdClick();
                }
            }
        });
        mAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                report(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdShow();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        report(new Runnable() {
            @Override
            public void run() {
                mListener.onAdReady();
            }
        });
    }

    public View getAdView() {
        return mAdView;
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void report(Runnable callback) {
        if (!mDestroyed) {
            mHandler.post(callback);
        }
    }
}
