// Stand-in for the com.brirator framework that loads the plug-in: an ad's parameter.
package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.IAdListener;

public interface IAdParamInternal {
    String getAppId();

    String getAdPlacementId();

    IAdListener getAdListener();

    void setUserParam(String key, Object value);

    Object getUserParam(String key);

    void removeUserParam(String key);

    boolean isOpened();
}
