/*
 * Adapts the vivo mobile ad SDK to the framework's BaseAdAgent contract for splash, interstitial,
 * banner and rewarded video, turning SDK callbacks into calls on each param's ad listener. Every
 * load path first calls initSdk, which initializes the SDK once per app id and only when no
 * runtime permission is missing; the four format loads report code 1001 when it returns false. SDK
 * objects are stored on the IAdParamInternal under string user-param keys so that later open and
 * close calls can find them, and the remove helpers clear those keys. Rewarded video params are
 * also kept in a list so host activity lifecycle events reach the playing video. A per-placement
 * map limits frequency-limited video loads to one delayed retry.
 */
package com.brirator.plugins.ads;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brirator.framework.LyThread;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.BaseAdAgent;
import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;
import com.brirator.framework.ads.internal.IShowSplashCallback;
import com.brirator.framework.ads.internal.SplashAdActivity;
import com.brirator.framework.utils.SysConfig;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivoAdsAgent extends BaseAdAgent {
    public static final String TAG = "VivoAdsAgent";
    public static final String AGENTNAME = "Vivo";
    /**
     * App id the SDK was last initialized with; stays empty until the first successful initSdk,
     * and isInitedSdk reads only this field.
     */
    private String mCurrentInitedSdkAppid;
    private static VivoAdsAgent mInstance;
    /**
     * Placements with a frequency retry pending; an entry lives from the first frequency hit until
     * the retry's load ends.
     */
    private Map<String, Integer> mVideoLoadMap = new HashMap<String, Integer>();
    /**
     * Request code passed with the runtime permission request so the activity's permission result
     * callback can be matched to it.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 0x65;
    /**
     * Video params whose SDK ad is live: loadVideo adds each param once, removeVideo takes it out,
     * and onResume, onPause and onBackPressed walk the list.
     */
    private List<IAdParamInternal> mVideoAdParamInternalParams = new ArrayList<IAdParamInternal>();
    /**
     * Returns the shared agent, creating it on first call; every caller therefore shares the init
     * state, the frequency map and the tracked video list.
     */
    public static VivoAdsAgent getInstance(){
        if (mInstance == null) {
            mInstance = new VivoAdsAgent();
        }
        return mInstance;
    }

    @Override
    public boolean init(Activity activity) {
        // Runtime permissions apply only on Android 6.0+ with a target of 6.0+. The request is
        // asynchronous and init does not wait for the user, so onInitFinish runs at once and
        // initSdk checks the permissions again at load time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SysConfig.getTargetSdkVersion() >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(activity);
        }
        onInitFinish();
        return true;
    }

    /**
     * Returns true when the SDK is ready for appId. Example: after a success with "A", a call with
     * "A" returns at once; a call with "B" initializes again and switches the field to "B" if
     * permissions allow; an empty or null appId, or any missing permission, returns false and
     * leaves the field unchanged.
     */
    protected boolean initSdk(Activity activity, String appId) {
        if(!TextUtils.isEmpty(mCurrentInitedSdkAppid) && mCurrentInitedSdkAppid.equals(appId)) {
            return true;
        }

        if (!TextUtils.isEmpty(appId) && !appId.equals(mCurrentInitedSdkAppid)) {
            // Checked again here because the request made in init may have been denied or may
            // still be pending.
            List<String> permissions = checkPermission(activity);
            if (permissions.isEmpty()) {
                VivoAdManager.getInstance().init(activity, appId);
                mCurrentInitedSdkAppid = appId;
                return true;
            }

        }
        return false;
    }

    /**
     * True once any app id has been initialized, whichever one it was.
     */
    protected boolean isInitedSdk() {
        return !TextUtils.isEmpty(mCurrentInitedSdkAppid);
    }

    private void checkAndRequestPermission(Activity activity) {
        List<String> permissions = checkPermission(activity);
        requestPermission(activity, permissions);
    }

    /**
     * Lists the permissions still missing; on older devices or older targets the list is always
     * empty, which initSdk treats as allowed.
     */
    private List<String> checkPermission(Activity activity) {
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SysConfig.getTargetSdkVersion() >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return permissions;
    }

    /**
     * Does nothing for an empty list or when runtime permissions do not apply; otherwise asks for
     * all missing permissions in one request.
     */
    private void requestPermission(Activity activity, List<String> permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SysConfig.getTargetSdkVersion() >= Build.VERSION_CODES.M) {
            if (permissions.size() > 0) {
                String[] sensitivePermissions = new String[permissions.size()];
                permissions.toArray(sensitivePermissions);
                ActivityCompat.requestPermissions(activity, sensitivePermissions, REQUEST_PERMISSIONS_CODE);
            }
        }
    }


    /**
     * Nothing to set up here; SDK init waits until a load supplies an app id.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public String getAdAgentName() {
        return AGENTNAME;
    }


    @Override
    protected void loadAdSource(Activity activity, IAdSourceParamInternal adSourceParamInternal) {
        initSdk(activity, adSourceParamInternal.getAppId());
    }


    /**
     * Splash loading only checks SDK readiness, so onLoadSuccess here means the SDK is
     * initialized, not that an ad is available; the real request is made in openSplash.
     */
    @Override
    protected void loadSplash(Activity activity, IAdParamInternal adParamInternal) {
        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }

        adParamInternal.getAdListener().onLoadSuccess();
    }

    @Override
    protected void openSplash(Activity activity, IAdParamInternal adParamInternal) {
        // The framework's splash activity calls back into show, and the SDK splash ad is created
        // there with that activity as its host; no separate load call follows the construction.
        showSplash(activity, adParamInternal, new IShowSplashCallback() {
            @Override
            public void show(SplashAdActivity activity) {
                SplashAdParams splashAdParams = new SplashAdParams.Builder(adParamInternal.getAdPlacementId())
                        .setFetchTimeout(3000)
                        .setAppTitle(SysConfig.getAppName())
                        .setAppDesc(SysConfig.getVersionName())
                        .build();
                new VivoSplashAd(activity, new SplashListener(adParamInternal, activity), splashAdParams);
            }
        });

    }

    /**
     * Maps splash SDK callbacks to the param's listener and closes the hosting splash activity on
     * dismiss or no-fill. The activity is held weakly so this listener does not keep it alive, and
     * each use re-reads get() because it may return null.
     */
    class SplashListener implements SplashAdListener {

        IAdParamInternal adParamInternal;
        WeakReference<SplashAdActivity> weakSplashAdActivity;
        public SplashListener(IAdParamInternal adParamInternal,SplashAdActivity activity){
            this.adParamInternal = adParamInternal;
            weakSplashAdActivity = new WeakReference<>(activity);
        }
        @Override
        public void onADDismissed() {
            Log.d(TAG, "Splash onAdDismissed");
            adParamInternal.getAdListener().onClose();
            if(weakSplashAdActivity.get() != null){
                weakSplashAdActivity.get().close();
            }
        }

        @Override
        public void onNoAD(com.vivo.ad.model.AdError adError) {
            Log.d(TAG, "Splash onNoAD, errorCode:" + adError.getErrorCode()+", errorMsg: "+adError.getErrorMsg());
            // The SDK's own code and message travel inside the framework error, under the
            // framework code 3001 that the interstitial, banner and video failures also use.
            AdError error = new AdError(3001);
            error.setSdkCode(adError.getErrorCode());
            error.setSdkMsg(adError.getErrorMsg());
            adParamInternal.getAdListener().onLoadFail(error);
            if(weakSplashAdActivity.get() != null){
                weakSplashAdActivity.get().close();
            }
        }

        @Override
        public void onADPresent() {
            Log.d(TAG, "Splash onAdPresent");
            // Both the param's listener and the splash activity are told about the successful
            // show.
            adParamInternal.getAdListener().onShowSuccess();
            if(weakSplashAdActivity.get() != null){
                weakSplashAdActivity.get().onShowSuccess();
            }
        }

        @Override
        public void onADClicked() {
            Log.d(TAG, "Splash onADClicked");
            adParamInternal.getAdListener().onClicked();
        }
    }
    @Override
    protected void loadInterstitial(final Activity activity, final IAdParamInternal adParamInternal) {
        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }

        try {
            final InterstitialAdParams interstitialAdParams = new InterstitialAdParams.Builder(adParamInternal.getAdPlacementId()).build();
            VivoInterstitialAd interstitialAd = new VivoInterstitialAd(activity, interstitialAdParams, new IAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "Interstitial onAdShow");
                    adParamInternal.getAdListener().onShowSuccess();
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    Log.i(TAG, "Interstitial onAdFailed: " + vivoAdError.toString());
                    AdError error = new AdError(3001);
                    error.setSdkCode(vivoAdError.getErrorCode());
                    error.setSdkMsg(vivoAdError.getErrorMsg());
                    adParamInternal.getAdListener().onLoadFail(error);
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "Interstitial onAdReady");
                    adParamInternal.getAdListener().onLoadSuccess();
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "Interstitial onAdClick");
                    adParamInternal.getAdListener().onClicked();
                }

                @Override
                public void onAdClosed() {
                    Log.i(TAG, "Interstitial onAdClosed");
                    // The stored ad is dropped before onClose, so a later open finds nothing and
                    // reports no ad until the next load.
                    removeInterstitial(adParamInternal);
                    adParamInternal.getAdListener().onClose();
                }
            });
            // Stored before load so that openInterstitial, called after onAdReady, can fetch it by
            // this key.
            adParamInternal.setUserParam("interstitialAd", interstitialAd);
            interstitialAd.load();
        } catch (Throwable throwable) {
            removeInterstitial(adParamInternal);
            adParamInternal.getAdListener().onLoadFail(new AdError(3001));
        }
    }

    @Override
    protected void openInterstitial(Activity activity, IAdParamInternal adParamInternal) {
        try {
            VivoInterstitialAd interstitialAd = (VivoInterstitialAd) adParamInternal.getUserParam("interstitialAd");
            if (interstitialAd != null) {
                interstitialAd.showAd();
            } else {
                removeInterstitial(adParamInternal);
                adParamInternal.getAdListener().onShowFailed(new AdError(3003, "no ad"));
            }
        } catch (Throwable throwable) {
            removeInterstitial(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, throwable.toString()));
        }
    }

    /**
     * Drops the stored reference and reports close; no method of the SDK ad is called here.
     */
    @Override
    protected void closeInterstitial(Activity activity, IAdParamInternal adParamInternal) {
        removeInterstitial(adParamInternal);
        adParamInternal.getAdListener().onClose();
    }

    private void removeInterstitial(IAdParamInternal adParamInternal) {
        adParamInternal.removeUserParam("interstitialAd");
    }

    @Override
    protected void loadBanner(Activity activity, IAdParamInternal adParamInternal) {
        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }
        adParamInternal.getAdListener().onLoadSuccess();
    }

    @Override
    protected void openBanner(Activity activity, final IAdParamInternal adParamInternal) {
        try {
            BannerAdParams params = new BannerAdParams.Builder(adParamInternal.getAdPlacementId()).setRefreshIntervalSeconds(30).build();
            // Each open builds a new SDK banner whose listener forwards show, ready, click and
            // failure events to the param's listener.
            VivoBannerAd bannerAd = new VivoBannerAd(activity, params, new IAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "Banner onAdShow");
                    adParamInternal.getAdListener().onShowSuccess();
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    Log.i(TAG, "Banner onAdFailed");
                    AdError error = new AdError(3001);
                    error.setSdkCode(vivoAdError.getErrorCode());
                    error.setSdkMsg(vivoAdError.getErrorMsg());
                    adParamInternal.getAdListener().onLoadFail(error);
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "Banner onAdReady");
                    adParamInternal.getAdListener().onLoadSuccess();
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "Banner onAdClick");
                    adParamInternal.getAdListener().onClicked();
                }

                @Override
                public void onAdClosed() {
                    Log.i(TAG, "Banner onAdClosed");
                    // removeBanner detaches the view and destroys the banner before onClose is
                    // reported.
                    removeBanner(adParamInternal);
                    adParamInternal.getAdListener().onClose();
                }
            });

            View adView = bannerAd.getAdView();
            // The view is attached and both keys are stored only when the SDK returns a view; with
            // a null view nothing is stored and this method reports nothing itself.
            if (adView != null) {
                showAdView(adParamInternal, adView);
                adParamInternal.setUserParam("bannerAdView", adView);
                adParamInternal.setUserParam("bannerAd", bannerAd);
            }
        } catch (Throwable e) {
            removeBanner(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, e.toString()));
        }
    }

    @Override
    protected void closeBanner(Activity activity, IAdParamInternal adParamInternal) {
        removeBanner(adParamInternal);
        adParamInternal.getAdListener().onClose();
    }

    /**
     * Detaches the stored view and destroys the stored banner when present. Errors there are only
     * printed, and both keys are removed afterwards in every case, so a second call finds nothing
     * to do.
     */
    private void removeBanner(IAdParamInternal adParamInternal) {
        try {
            View adView = (View) adParamInternal.getUserParam("bannerAdView");
            if (adView != null) {
                removeAdView(adParamInternal, adView);
            }

            VivoBannerAd bannerAd = (VivoBannerAd) adParamInternal.getUserParam("bannerAd");
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        adParamInternal.removeUserParam("bannerAdView");
        adParamInternal.removeUserParam("bannerAd");
    }

    @Override
    protected void loadVideo(final Activity activity, final IAdParamInternal adParamInternal) {
        if (!initSdk(activity, adParamInternal.getAppId())) {
            adParamInternal.getAdListener().onLoadFail(new AdError(1001));
            return;
        }
        try {
            final VideoAdParams videoAdParams = new VideoAdParams.Builder(adParamInternal.getAdPlacementId()).build();
            VivoVideoAd videoAd = new VivoVideoAd(activity, videoAdParams, new VideoAdListener() {
                @Override
                public void onAdLoad(VideoAdResponse videoAdResponse) {
                    Log.i(TAG, "RewardedAd onAdLoad");
                    // Stored before onLoadSuccess, so an open issued from inside that callback
                    // already finds the response.
                    adParamInternal.setUserParam("videoAdResponse", videoAdResponse);
                    // Removing the mark ends a frequency retry cycle, so a later frequency hit may
                    // retry once more.
                    mVideoLoadMap.remove(adParamInternal.getAdPlacementId());
                    adParamInternal.getAdListener().onLoadSuccess();
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    Log.i(TAG, "RewardedAd onAdFailed: " + errorMsg);
                    AdError error = new AdError(3001);
                    error.setSdkMsg(errorMsg);
                    mVideoLoadMap.remove(adParamInternal.getAdPlacementId());
                    adParamInternal.getAdListener().onLoadFail(error);
                }

                @Override
                public void onVideoStart() {
                    Log.i(TAG, "RewardedAd onAdShow");
                    adParamInternal.getAdListener().onShowSuccess();
                }

                @Override
                public void onVideoCompletion() {
                    Log.i(TAG, "RewardedAd onVideoCompletion");
                    // Reward is reported on completion, before any close is reported for this
                    // play.
                    adParamInternal.getAdListener().onReward();
                    // 发放奖励后延迟1s再通知关闭
                    LyThread.getHandler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            adParamInternal.getAdListener().onClose();
                        }
                    }, 1000);
                }

                @Override
                public void onVideoClose(int playedSeconds) {
                    Log.i(TAG, "RewardedAd onAdClosed");
                    // Releases the ad and response so lifecycle forwarding stops, then reports
                    // close straight away.
                    removeVideo(adParamInternal);
                    adParamInternal.getAdListener().onClose();
                }

                @Override
                public void onVideoCloseAfterComplete() {
                    // onClose was already reported a second after completion.
                    removeVideo(adParamInternal);
                }

                @Override
                public void onVideoError(String errorMsg) {
                    Log.i(TAG, "RewardedAd onVideoError: " + errorMsg);
                    // A playback error reports show failure; the stored ad and the tracking entry
                    // stay in place.
                    adParamInternal.getAdListener().onShowFailed(new AdError(3003, errorMsg));
                }

                @Override
                public void onNetError(String errorMsg) {
                    // Logged only; the param's listener hears nothing from this callback.
                    Log.i(TAG, "RewardedAd onNetError: " + errorMsg);
                }

                @Override
                public void onRequestLimit() {
                    // Logged only; the param's listener hears nothing from this callback.
                    Log.i(TAG, "RewardedAd onRequestLimit");
                }

                @Override
                public void onFrequency() {
                    Log.i(TAG, "RewardedAd onFrequency");
                    // The map marks placements whose retry is pending or running; a second
                    // frequency hit while marked fails the load at once.
                    Integer times = mVideoLoadMap.get(adParamInternal.getAdPlacementId());
                    // Example with 60 s = 1000 * 60 ms: the first hit for placement P finds null,
                    // stores 1 and schedules loadVideo; if that retry hits frequency again it
                    // finds 1 and fails; if the retry loads or fails normally the mark is removed.
                    if (times != null && times > 0) {
                        AdError error = new AdError(3001);
                        error.setSdkMsg("frequency");
                        mVideoLoadMap.remove(adParamInternal.getAdPlacementId());
                        adParamInternal.getAdListener().onLoadFail(error);
                        return;
                    }
                    // 频率受限时，1分钟后重试一次加载
                    mVideoLoadMap.put(adParamInternal.getAdPlacementId(), 1);
                    // The retry passes the captured activity and param back into loadVideo, which
                    // runs initSdk again and stores a new SDK ad under the same key.
                    LyThread.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The mark stays until the retry's load ends, so it is tried once.
                            loadVideo(activity, adParamInternal);
                        }
                    }, 1000 * 60);
                }
            });
            adParamInternal.setUserParam("rewardVideoAd", videoAd);
            // The contains check stops a retried or reloaded param from being added twice, so each
            // lifecycle event reaches it once.
            if (!mVideoAdParamInternalParams.contains(adParamInternal)) {
                mVideoAdParamInternalParams.add(adParamInternal);
            }

            videoAd.loadAd();
        } catch (Throwable e) {
            // Setup failure clears both video keys and the tracking entry before reporting load
            // failure 3001.
            removeVideo(adParamInternal);
            adParamInternal.getAdListener().onLoadFail(new AdError(3001));
        }

    }

    @Override
    public void onResume(final Activity activity) {
        for (IAdParamInternal adParamInternal : mVideoAdParamInternalParams) {
            if (adParamInternal.isOpened()) {
                VivoVideoAd rewardVideoAd = (VivoVideoAd) adParamInternal.getUserParam("rewardVideoAd");
                if (rewardVideoAd != null) {
                    rewardVideoAd.getActivityBridge().onResume();
                }
            }
        }
    }

    @Override
    public void onPause(final Activity activity) {
        for (IAdParamInternal adParamInternal : mVideoAdParamInternalParams) {
            if (adParamInternal.isOpened()) {
                VivoVideoAd rewardVideoAd = (VivoVideoAd) adParamInternal.getUserParam("rewardVideoAd");
                if (rewardVideoAd != null) {
                    rewardVideoAd.getActivityBridge().onPause();
                }
            }
        }
    }

    @Override
    public void onBackPressed(final Activity activity) {
        for (IAdParamInternal adParamInternal : mVideoAdParamInternalParams) {
            if (adParamInternal.isOpened()) {
                VivoVideoAd rewardVideoAd = (VivoVideoAd) adParamInternal.getUserParam("rewardVideoAd");
                if (rewardVideoAd != null) {
                    rewardVideoAd.getActivityBridge().onBackPressed();
                }
            }
        }
    }


    @Override
    protected void openVideo(Activity activity, IAdParamInternal adParamInternal) {
        try {
            VideoAdResponse videoAdResponse = (VideoAdResponse) adParamInternal.getUserParam("videoAdResponse");
            if (videoAdResponse != null) {
                videoAdResponse.playVideoAD(activity);
            } else {
                removeVideo(adParamInternal);
                adParamInternal.getAdListener().onShowFailed(new AdError(3003, "no ad"));
            }
        } catch (Throwable throwable) {
            removeVideo(adParamInternal);
            adParamInternal.getAdListener().onShowFailed(new AdError(3003, throwable.toString()));
        }
    }


    /**
     * Clears both stored video keys and the tracking entry so lifecycle forwarding stops for this
     * parameter.
     */
    protected void removeVideo(IAdParamInternal adParamInternal) {
        adParamInternal.removeUserParam("rewardVideoAd");
        adParamInternal.removeUserParam("videoAdResponse");
        mVideoAdParamInternalParams.remove(adParamInternal);
    }
}
