// Stand-in for the com.brirator framework that loads the plug-in: an ad source's parameter.
package com.brirator.framework.ads.internal;

public interface IAdSourceParamInternal {
    String getAppId();
}
