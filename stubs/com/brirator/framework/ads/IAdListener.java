// Stand-in for the com.brirator framework that loads the plug-in: what it hears of an ad.
package com.brirator.framework.ads;

public interface IAdListener {
    void onLoadSuccess();

    void onLoadFail(AdError error);

    void onShowSuccess();

    void onShowFailed(AdError error);

    void onClicked();

    void onClose();

    void onReward();
}
