/*
 * Drives VivoAdsAgent under Robolectric the way the framework would, and checks the exact list of
 * events each kind of ad reports through a RecordingListener. Each test starts from a fresh agent
 * and activity, and most go through ready, which grants the permissions and calls loadAdSource
 * before any load or open. The placement id in each AdParam is passed to the vivo SDK classes as
 * the position id, and an empty one makes them refuse the ad. The main looper is advanced with
 * idle so that callbacks queued on it run. Assertions compare whole lists, so both the order and
 * the count of events matter.
 */
package com.brirator.plugins.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brirator.framework.ads.internal.AdParam;
import com.brirator.framework.ads.internal.SplashAdActivity;
import com.brirator.framework.utils.SysConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VivoAdsAgentTest {
    /**
     * The two permissions the tests grant or deny together; init is expected to request only the
     * ones still missing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Expected event when an ad is opened with nothing ready to show: framework code 3003 with
     * message "no ad" and no SDK code or message.
     */
    private static final String NO_AD = "showFail AdError{code=3003, msg=no ad, sdkCode=0, sdkMsg=null}";
    private Activity mActivity;
    private VivoAdsAgent mAgent;

    @Before
    public void setUp() {
        // The framework loads the plug-in afresh for each test.
        ReflectionHelpers.setStaticField(VivoAdsAgent.class, "mInstance", null);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // SysConfig keeps only the application context of this activity, set before the agent is
        // created.
        SysConfig.init(mActivity);
        mAgent = VivoAdsAgent.getInstance();
    }

    /**
     * The permissions granted and the ad source loaded, as the framework does before any ad.
     */
    private AdParam ready(String placementId, RecordingListener listener) {
        // Granted before loadAdSource because loads fail with 1001 while the permissions are
        // missing, as loadsFailWith1001WithoutPermissionOrAppId shows.
        shadowOf(mActivity.getApplication()).grantPermissions(PERMISSIONS);
        AdParam param = new AdParam("app", placementId, listener);
        mAgent.loadAdSource(mActivity, param);
        return param;
    }

    private SplashAdActivity startSplash() {
        // BaseAdAgent.showSplash only starts SplashAdActivity by intent, so the test builds that
        // intent into a real activity; its onCreate then runs the show callback left for it.
        return Robolectric.buildActivity(SplashAdActivity.class, shadowOf(mActivity).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Taps the last view put into the content of an activity or dialog, where the ad goes.
     */
    private static View tapAd(ViewGroup content) {
        // With no children this reads index -1, getChildAt gives null and the click throws a
        // NullPointerException.
        View adView = content.getChildAt(content.getChildCount() - 1);
        adView.performClick();
        return adView;
    }

    private static void idle(int seconds) {
        // Runs the main-looper tasks due within the given time while moving its clock forward;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void initAsksForMissingPermissionsAndFinishes() {
        // Only one of the two permissions is granted, so the request made by init must hold the
        // other one alone.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(mAgent.init(mActivity));
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(0x65, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // init counts as finished while the permission request is still open, so isInited is
        // already true.
        assertTrue(mAgent.isInited());
        assertEquals("Vivo", mAgent.getAdAgentName());
    }

    @Test
    public void sdkInitsOncePerAppId() {
        RecordingListener listener = new RecordingListener("splash");
        AdParam param = ready("splash-1", listener);
        // Initialised for this app id already, so the permissions are not checked again.
        shadowOf(mActivity.getApplication()).denyPermissions(PERMISSIONS);
        mAgent.loadSplash(mActivity, param);
        // A splash load on its own reports just "loaded"; "shown" waits for openSplash and the
        // splash activity.
        assertEquals(Arrays.asList("loaded"), listener.mEvents);
    }

    @Test
    public void loadsFailWith1001WithoutPermissionOrAppId() {
        RecordingListener listener = new RecordingListener("any");
        AdParam param = new AdParam("app", "any-1", listener);
        // No permission is granted yet, so each of these four loads fails with 1001; the fifth
        // fails for its empty app id although the permissions are granted by then.
        mAgent.loadSplash(mActivity, param);
        mAgent.loadInterstitial(mActivity, param);
        mAgent.loadBanner(mActivity, param);
        mAgent.loadVideo(mActivity, param);
        shadowOf(mActivity.getApplication()).grantPermissions(PERMISSIONS);
        mAgent.loadSplash(mActivity, new AdParam("", "any-1", listener));
        // No idle comes before this check, so all five failures must be reported before the load
        // calls return.
        assertEquals(Collections.nCopies(5, "loadFail AdError{code=1001, msg=null, sdkCode=0, sdkMsg=null}"),
                listener.mEvents);
    }

    @Test
    public void splashShowsTapsAndCloses() {
        RecordingListener listener = new RecordingListener("splash");
        AdParam param = ready("splash-1", listener);
        mAgent.loadSplash(mActivity, param);
        // openSplash is called after the load; the splash activity it starts is only created by
        // startSplash.
        mAgent.openSplash(mActivity, param);
        SplashAdActivity splash = startSplash();
        idle(0);
        tapAd(splash.findViewById(android.R.id.content));
        // Five seconds after the tap the splash is expected to have closed by itself, giving
        // "closed" and finishing the activity.
        idle(5);
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), listener.mEvents);
        // isAdShown is set only by SplashAdActivity.onShowSuccess, so the agent must call it as
        // well as telling the listener.
        assertTrue(splash.isAdShown() && splash.isFinishing());
    }

    @Test
    public void sdkFailuresReachListenerAs3001() {
        RecordingListener listener = new RecordingListener("any");
        AdParam param = ready("", listener);
        // openSplash without a prior load; the splash activity still starts and must finish once
        // the load fails.
        mAgent.openSplash(mActivity, param);
        SplashAdActivity splash = startSplash();
        mAgent.loadInterstitial(mActivity, param);
        // openBanner without loadBanner: its failure still arrives as a loadFail.
        mAgent.openBanner(mActivity, param);
        mAgent.loadVideo(mActivity, param);
        idle(0);
        String sdkFail = "loadFail AdError{code=3001, msg=null, sdkCode=401, sdkMsg=empty position id}";
        // Splash, interstitial and banner pass the SDK's code 401 and message on as sdkCode and
        // sdkMsg under 3001; VideoAdListener.onAdFailed gives only a message, so the video failure
        // keeps sdkCode 0.
        assertEquals(Arrays.asList(sdkFail, sdkFail, sdkFail,
                "loadFail AdError{code=3001, msg=null, sdkCode=0, sdkMsg=empty position id}"), listener.mEvents);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interstitialShowsTapsAndCloses() {
        RecordingListener listener = new RecordingListener("interstitial");
        AdParam param = ready("interstitial-1", listener);
        mAgent.loadInterstitial(mActivity, param);
        // VivoInterstitialAd.showAd fails unless onAdReady has run and set its ready flag, so the
        // load's callback is let through before the open.
        idle(0);
        mAgent.openInterstitial(mActivity, param);
        // showAd put the ad in a dialog, so the tap goes to the dialog's content and gives
        // "clicked".
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapAd(dialog.findViewById(android.R.id.content));
        // Dismissing the dialog gives "closed" through its dismiss listener, delivered by the idle
        // that follows.
        dialog.dismiss();
        idle(0);
        // A second open without a reload gives NO_AD, so a shown interstitial is spent.
        mAgent.openInterstitial(mActivity, param);
        mAgent.loadInterstitial(mActivity, param);
        idle(0);
        // Closing a loaded, unopened interstitial gives "closed" and drops it, so the next open is
        // NO_AD again.
        mAgent.closeInterstitial(mActivity, param);
        mAgent.openInterstitial(mActivity, param);
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed", NO_AD, "loaded", "closed", NO_AD),
                listener.mEvents);
    }

    @Test
    public void bannerShowsTapsAndCloses() {
        RecordingListener listener = new RecordingListener("banner");
        AdParam param = ready("banner-1", listener);
        mAgent.loadBanner(mActivity, param);
        // openBanner is expected to report "loaded" a second time, which is why the list below
        // holds two.
        mAgent.openBanner(mActivity, param);
        // showAdView adds the banner last to the activity's content, so tapAd finds it.
        View adView = tapAd(mActivity.findViewById(android.R.id.content));
        idle(0);
        mAgent.closeBanner(mActivity, param);
        // The old view is tapped after closeBanner; the list must show no second "clicked", so a
        // closed banner reports no clicks.
        adView.performClick();
        idle(0);
        // closeBanner must also detach the view from the content.
        assertNull(adView.getParent());
        assertEquals(Arrays.asList("loaded", "loaded", "shown", "clicked", "closed"), listener.mEvents);
    }

    @Test
    public void videoPlaysRewardsAndCloses() {
        RecordingListener listener = new RecordingListener("video");
        AdParam param = ready("video-1", listener);
        mAgent.loadVideo(mActivity, param);
        idle(0);
        mAgent.openVideo(mActivity, param);
        // After fifteen seconds of play the video must have rewarded but not yet closed.
        idle(15);
        assertEquals(Arrays.asList("loaded", "shown", "reward"), listener.mEvents);
        idle(1);
        // The video's dialog is dismissed by hand a second later, which must give "closed".
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals(Arrays.asList("loaded", "shown", "reward", "closed"), listener.mEvents);
    }

    @Test
    public void videoOpenedFromOnLoadSuccessStarts() {
        RecordingListener listener = new RecordingListener("video");
        final AdParam param = ready("video-2", listener);
        // openVideo runs inside onLoadSuccess, so the agent must already count the video as loaded
        // when it calls the listener.
        listener.mOnLoadSuccess = new Runnable() {
            @Override
            public void run() {
                mAgent.openVideo(mActivity, param);
            }
        };
        mAgent.loadVideo(mActivity, param);
        idle(0);
        assertEquals(Arrays.asList("loaded", "shown"), listener.mEvents);
    }

    @Test
    public void openFailsWith3003() {
        RecordingListener listener = new RecordingListener("any");
        AdParam param = ready("video-3", listener);
        mAgent.openInterstitial(mActivity, param);
        mAgent.openVideo(mActivity, param);
        mAgent.loadVideo(mActivity, param);
        idle(0);
        // The first open after the load gives "shown"; the second gives 3003 with "video already
        // played", since a video plays once.
        mAgent.openVideo(mActivity, param);
        mAgent.openVideo(mActivity, param);
        idle(0);
        assertEquals(Arrays.asList(NO_AD, NO_AD, "loaded", "shown",
                "showFail AdError{code=3003, msg=video already played, sdkCode=0, sdkMsg=null}"), listener.mEvents);
    }

    @Test
    public void frequencyRetriesOnceAMinuteLater() {
        RecordingListener listener = new RecordingListener("video");
        AdParam param = ready("video-4", listener);
        mAgent.loadVideo(mActivity, param);
        idle(0);
        mAgent.loadVideo(mActivity, param);
        idle(0);
        // Three loads in a row give only two events: "loaded", then a frequency failure reported
        // as 3001 with sdkMsg "frequency".
        mAgent.loadVideo(mActivity, param);
        idle(0);
        assertEquals(Arrays.asList("loaded", "loadFail AdError{code=3001, msg=null, sdkCode=0, sdkMsg=frequency}"),
                listener.mEvents);
        // Sixty seconds later exactly one more event arrives, a "loaded" from the retry.
        idle(60);
        assertEquals(3, listener.mEvents.size());
        assertEquals("loaded", listener.mEvents.get(2));
    }

    @Test
    public void videoClosedEarlyClearsItsState() {
        RecordingListener listener = new RecordingListener("video");
        AdParam param = ready("video-5", listener);
        mAgent.loadVideo(mActivity, param);
        idle(0);
        mAgent.openVideo(mActivity, param);
        // Marked opened as the framework does once an ad shows; only opened ads get the lifecycle
        // calls.
        param.setOpened(true);
        idle(5);
        // Back pressed five seconds in closes the video early: "closed" comes, and no reward
        // follows in the next fifteen seconds.
        mAgent.onBackPressed(mActivity);
        idle(15);
        // The early close must have cleared the video, so this open gives NO_AD rather than
        // "already played".
        mAgent.openVideo(mActivity, param);
        assertEquals(Arrays.asList("loaded", "shown", "closed", NO_AD), listener.mEvents);
    }

    @Test
    public void lifecycleReachesOnlyOpenedVideos() {
        RecordingListener opened = new RecordingListener("opened");
        RecordingListener notOpened = new RecordingListener("notOpened");
        AdParam openedParam = ready("video-6", opened);
        // Skips ready but uses the same app id, whose permissions and ad source are already set
        // up.
        AdParam notOpenedParam = new AdParam("app", "video-7", notOpened);
        mAgent.loadVideo(mActivity, openedParam);
        mAgent.loadVideo(mActivity, notOpenedParam);
        idle(0);
        mAgent.openVideo(mActivity, openedParam);
        mAgent.openVideo(mActivity, notOpenedParam);
        // Only openedParam is marked opened, so onPause must pause its video alone: after fifteen
        // seconds the other one has rewarded and this one has not.
        openedParam.setOpened(true);
        mAgent.onPause(mActivity);
        idle(15);
        assertEquals(Arrays.asList("loaded", "shown"), opened.mEvents);
        assertEquals(Arrays.asList("loaded", "shown", "reward"), notOpened.mEvents);
        // onResume restarts the paused video, which must reward within the next fifteen seconds.
        mAgent.onResume(mActivity);
        idle(15);
        assertEquals(Arrays.asList("loaded", "shown", "reward"), opened.mEvents);
    }
}
