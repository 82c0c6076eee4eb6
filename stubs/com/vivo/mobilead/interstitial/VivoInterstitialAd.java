// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final InterstitialAdParams mParams;
    private final IAdListener mListener;
    private boolean mReady;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        mActivity = activity;
        mParams = params;
        mListener = listener;
    }

    public void load() {
        final VivoAdError refusal = VivoAdManager.getInstance().refuse(mParams.getPositionId());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    mListener.onAdFailed(refusal);
                } else {
                    mReady = true;
                    mListener.onAdReady();
                }
            }
        });
    }

    /**
     * Shows the loaded ad in a dialog; closing the dialog closes the ad.
     */
    public void showAd() {
        if (!mReady) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdFailed(new VivoAdError(404, "no ad loaded"));
                }
            });
            return;
        }
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(VivoAdManager.newPlaceholder(mActivity, Color.rgb(46, 125, 50), new Runnable() {
            @Override
            public void run() {
                mListener.onAdClick();
            }
        }));
        // The dialog delivers its dismiss listener through its own handler, after the call.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mListener.onAdClosed();
            }
        });
        dialog.show();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
            }
        });
    }
}
