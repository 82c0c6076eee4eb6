/*
 * Plays one full session against VivoAdsAgent as the framework would, with Robolectric's log sent
 * to standard output so each listener's events print under its ad type. It initialises the agent,
 * grants whatever init asked for, loads the ad source, then takes splash, interstitial, banner and
 * video through load, open, tap and close in turn. It ends with an interstitial whose empty
 * placement id is expected to fail. Nothing is asserted, and the looper is advanced between steps
 * so that queued callbacks run before the next step.
 */
package com.brirator.plugins.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.brirator.framework.ads.internal.AdParam;
import com.brirator.framework.ads.internal.SplashAdActivity;
import com.brirator.framework.utils.SysConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Plays the framework's part: loads, opens, taps and closes each kind of ad, printing every event.
 * Run it with: mvn -q test -Dtest=VivoAdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class VivoAdsExample {
    private static final String APP_ID = "example-app";

    @Test
    public void run() {
        // RecordingListener logs through android.util.Log, and ShadowLog writes those lines to
        // this stream.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysConfig.init(activity);
        VivoAdsAgent agent = VivoAdsAgent.getInstance();
        agent.init(activity);
        // The user allows what the permission dialog asks for.
        shadowOf(activity.getApplication()).grantPermissions(
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // IAdSourceParamInternal exposes only getAppId, so the placement id and listener are left
        // null.
        agent.loadAdSource(activity, new AdParam(APP_ID, null, null));

        AdParam splash = new AdParam(APP_ID, "splash-1", new RecordingListener("splash"));
        agent.loadSplash(activity, splash);
        agent.openSplash(activity, splash);
        SplashAdActivity splashActivity = Robolectric.buildActivity(SplashAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle(0);
        tap(splashActivity.findViewById(android.R.id.content));
        idle(5);

        AdParam interstitial = new AdParam(APP_ID, "interstitial-1", new RecordingListener("interstitial"));
        agent.loadInterstitial(activity, interstitial);
        idle(0);
        agent.openInterstitial(activity, interstitial);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(android.R.id.content));
        dialog.dismiss();
        idle(0);

        AdParam banner = new AdParam(APP_ID, "banner-1", new RecordingListener("banner"));
        agent.loadBanner(activity, banner);
        agent.openBanner(activity, banner);
        idle(0);
        tap(activity.findViewById(android.R.id.content));
        idle(0);
        agent.closeBanner(activity, banner);

        AdParam video = new AdParam(APP_ID, "video-1", new RecordingListener("video"));
        agent.loadVideo(activity, video);
        idle(0);
        agent.openVideo(activity, video);
        // Sixteen seconds runs past the fifteen after which the tests expect a reward; the video
        // is left open.
        idle(16);

        // An empty placement id makes the SDK refuse, so this load should print a 3001 failure.
        agent.loadInterstitial(activity, new AdParam(APP_ID, "", new RecordingListener("no placement")));
        idle(0);
    }

    private static void tap(ViewGroup content) {
        // The ad was added last, so it is the last child of the content.
        content.getChildAt(content.getChildCount() - 1).performClick();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
