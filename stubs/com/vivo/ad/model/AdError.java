// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.ad.model;

import com.vivo.mobilead.model.VivoAdError;

/**
 * The splash ad's error: the same code and message as VivoAdError.
 */
public class AdError extends VivoAdError {
    public AdError(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
