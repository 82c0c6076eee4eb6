// Stand-in for the com.brirator framework that loads the plug-in: the parameter it hands in.
package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.IAdListener;

import java.util.HashMap;
import java.util.Map;

public class AdParam implements IAdParamInternal, IAdSourceParamInternal {
    private final String mAppId;
    private final String mAdPlacementId;
    private final IAdListener mAdListener;
    private final Map<String, Object> mUserParams = new HashMap<String, Object>();
    private boolean mOpened;

    public AdParam(String appId, String adPlacementId, IAdListener listener) {
        mAppId = appId;
        mAdPlacementId = adPlacementId;
        mAdListener = listener;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getAdPlacementId() {
        return mAdPlacementId;
    }

    @Override
    public IAdListener getAdListener() {
        return mAdListener;
    }

    @Override
    public void setUserParam(String key, Object value) {
        mUserParams.put(key, value);
    }

    @Override
    public Object getUserParam(String key) {
        return mUserParams.get(key);
    }

    @Override
    public void removeUserParam(String key) {
        mUserParams.remove(key);
    }

    @Override
    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
    }
}
