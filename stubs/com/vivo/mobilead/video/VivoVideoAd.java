// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a rewarded video whose player is a dialog; the video completes after 15 s of playing.
 */
public class VivoVideoAd {
    private static final long FREQUENCY_MS = 30 * 1000;
    /**
     * Every video in this stub lasts this same fixed play time, while a rewarded video from the
     * vivo SDK runs for the length of the ad it serves.
     */
    private static final long PLAY_MS = 15 * 1000;
    /**
     * The time of the last request for each position id, kept across ads like the SDK's.
     */
    private static final Map<String, Long> mLastRequests = new HashMap<String, Long>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final VideoAdParams mParams;
    private final VideoAdListener mListener;
    private Dialog mPlayer;
    private boolean mCompleted;
    private long mPlayedMs;
    private long mStartedAt = -1;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            pause();
            mCompleted = true;
            mListener.onVideoCompletion();
        }
    };

    private final ActivityBridge mActivityBridge = new ActivityBridge() {
        @Override
        public void onResume() {
            if (mPlayer != null && mPlayer.isShowing()) {
                resume();
            }
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onBackPressed() {
            if (mPlayer != null) {
                mPlayer.dismiss();
            }
        }
    };

    public interface ActivityBridge {
        void onResume();

        void onPause();

        void onBackPressed();
    }

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        mParams = params;
        mListener = listener;
    }

    public ActivityBridge getActivityBridge() {
        return mActivityBridge;
    }

    public void loadAd() {
        final VivoAdError refusal = VivoAdManager.getInstance().refuse(mParams.getPositionId());
        final long now = SystemClock.elapsedRealtime();
        final Long last = refusal != null ? null : mLastRequests.put(mParams.getPositionId(), now);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    mListener.onAdFailed(refusal.getErrorMsg());
                } else if (last != null && now - last < FREQUENCY_MS) {
                    mListener.onFrequency();
                } else {
                    mListener.onAdLoad(new VideoAdResponse() {
                        @Override
                        public void playVideoAD(Activity activity) {
                            play(activity);
                        }
                    });
                }
            }
        });
    }

    private void play(Activity activity) {
        if (mPlayer != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onVideoError("video already played");
                }
            });
            return;
        }
        mPlayer = new Dialog(activity);
        mPlayer.setContentView(VivoAdManager.newPlaceholder(activity, Color.rgb(198, 40, 40), null));
        // The dialog delivers its dismiss listener through its own handler, after the call.
        mPlayer.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pause();
                if (mCompleted) {
                    mListener.onVideoCloseAfterComplete();
                } else {
                    mListener.onVideoClose((int) (mPlayedMs / 1000));
                }
            }
        });
        mPlayer.show();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoStart();
            }
        });
        resume();
    }

    private void resume() {
        if (!mCompleted && mStartedAt < 0) {
            mStartedAt = SystemClock.uptimeMillis();
            mHandler.postDelayed(mCompletion, PLAY_MS - mPlayedMs);
        }
    }

    private void pause() {
        if (mStartedAt >= 0) {
            mPlayedMs += SystemClock.uptimeMillis() - mStartedAt;
            mStartedAt = -1;
            mHandler.removeCallbacks(mCompletion);
        }
    }
}
