// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.mobilead.video;

public class VideoAdParams {
    private final String mPositionId;

    private VideoAdParams(String positionId) {
        mPositionId = positionId;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public static class Builder {
        private final VideoAdParams mParams;

        public Builder(String positionId) {
            mParams = new VideoAdParams(positionId);
        }

        public VideoAdParams build() {
            return mParams;
        }
    }
}
