// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.mobilead.splash;

public class SplashAdParams {
    private final String mPositionId;
    private int mFetchTimeout;
    private String mAppTitle;
    private String mAppDesc;

    private SplashAdParams(String positionId) {
        mPositionId = positionId;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public static class Builder {
        private final SplashAdParams mParams;

        public Builder(String positionId) {
            mParams = new SplashAdParams(positionId);
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            // Stored but never read in this stub, which fetches nothing; the vivo SDK uses this
            // timeout to limit how long the splash ad fetch may take.
            mParams.mFetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            mParams.mAppTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            mParams.mAppDesc = appDesc;
            return this;
        }

        public SplashAdParams build() {
            return mParams;
        }
    }
}
