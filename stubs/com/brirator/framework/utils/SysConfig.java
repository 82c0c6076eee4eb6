// Stand-in for the com.brirator framework that loads the plug-in: the app's configuration.
package com.brirator.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SysConfig {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static int getTargetSdkVersion() {
        return mContext.getApplicationInfo().targetSdkVersion;
    }

    public static String getAppName() {
        return mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo()).toString();
    }

    public static String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
