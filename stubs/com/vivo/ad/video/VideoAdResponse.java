// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.ad.video;

import android.app.Activity;

/**
 * A loaded video; it plays once.
 */
public abstract class VideoAdResponse {
    public abstract void playVideoAD(Activity activity);
}
