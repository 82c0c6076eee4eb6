// Stand-in for the vivo ad SDK, which cannot be had here: no network, placeholder ads.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.model.VivoAdError;

public class VivoAdManager {
    private static VivoAdManager mInstance;
    private String mAppId;

    public static VivoAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new VivoAdManager();
        }
        return mInstance;
    }

    public void init(Context context, String appId) {
        mAppId = appId;
    }

    /**
     * Why no ad is served for the position id, or null when one is.
     */
    public VivoAdError refuse(String positionId) {
        if (TextUtils.isEmpty(mAppId)) {
            return new VivoAdError(402, "sdk not initialised with an app id");
        }
        if (TextUtils.isEmpty(positionId)) {
            return new VivoAdError(401, "empty position id");
        }
        return null;
    }

    /**
     * The placeholder every ad shows: the word "Ad" in white on a solid colour. A tap on it posts
     * onTap, when given, to the main thread.
     */
    public static View newPlaceholder(Context context, int colour, final Runnable onTap) {
        TextView view = new TextView(context);
        if (onTap != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler(Looper.getMainLooper()).post(onTap);
                }
            });
        }
        view.setText("Ad");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
