// Stand-in for the com.brirator framework that loads the plug-in: the base of every ad agent.
package com.brirator.framework.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IAdSourceParamInternal;
import com.brirator.framework.ads.internal.IShowSplashCallback;
import com.brirator.framework.ads.internal.SplashAdActivity;

public abstract class BaseAdAgent {
    private boolean mInited;

    public abstract boolean init(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract String getAdAgentName();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onBackPressed(Activity activity);

    protected abstract void loadAdSource(Activity activity, IAdSourceParamInternal adSourceParamInternal);

    protected abstract void loadSplash(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void openSplash(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void loadInterstitial(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void openInterstitial(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void closeInterstitial(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void loadBanner(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void openBanner(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void closeBanner(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void loadVideo(Activity activity, IAdParamInternal adParamInternal);

    protected abstract void openVideo(Activity activity, IAdParamInternal adParamInternal);

    protected void onInitFinish() {
        mInited = true;
    }

    public boolean isInited() {
        return mInited;
    }

    protected void showSplash(Activity activity, IAdParamInternal adParamInternal, IShowSplashCallback callback) {
        SplashAdActivity.setPendingCallback(callback);
        activity.startActivity(new Intent(activity, SplashAdActivity.class));
    }

    /**
     * Adds the view at the bottom of the content of the activity it was made in.
     */
    protected void showAdView(IAdParamInternal adParamInternal, View view) {
        ViewGroup content = ((Activity) view.getContext()).findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    protected void removeAdView(IAdParamInternal adParamInternal, View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
