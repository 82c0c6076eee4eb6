// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad(VideoAdResponse videoAdResponse);

    void onAdFailed(String errorMsg);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int playedSeconds);

    void onVideoCloseAfterComplete();

    void onVideoError(String errorMsg);

    void onNetError(String errorMsg);

    void onRequestLimit();

    void onFrequency();
}
