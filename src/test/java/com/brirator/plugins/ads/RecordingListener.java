package com.brirator.plugins.ads;

import android.util.Log;

import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.IAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework's side of one ad: records each event and logs it under the ad type.
 */
class RecordingListener implements IAdListener {
    /**
     * Events in arrival order; tests compare the whole list, so each string must stay exactly as
     * recorded here.
     */
    final List<String> mEvents = new ArrayList<String>();
    private final String mType;
    /**
     * Run inside onLoadSuccess, as a framework that opens an ad once it has loaded.
     */
    Runnable mOnLoadSuccess;

    RecordingListener(String type) {
        mType = type;
    }

    private void record(String event) {
        // The ad type is the log tag, so printed output groups events by ad.
        Log.i(mType, event);
        mEvents.add(event);
    }

    @Override
    public void onLoadSuccess() {
        record("loaded");
        // Runs after "loaded" is recorded, so any event it causes follows "loaded".
        if (mOnLoadSuccess != null) {
            mOnLoadSuccess.run();
        }
    }

    @Override
    public void onLoadFail(AdError error) {
        // The whole AdError text is recorded, and tests match it character for character.
        record("loadFail " + error);
    }

    @Override
    public void onShowSuccess() {
        record("shown");
    }

    @Override
    public void onShowFailed(AdError error) {
        record("showFail " + error);
    }

    @Override
    public void onClicked() {
        record("clicked");
    }

    @Override
    public void onClose() {
        record("closed");
    }

    @Override
    public void onReward() {
        record("reward");
    }
}
