/*
 * Reports whether this is a debug build, read from BuildConfig.DEBUG.
 */
package com.tortetro.anysdklib.util;

import com.tortetro.pandatwo.base.BuildConfig;

public class AnySDKUtil {
    public static boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }
}
