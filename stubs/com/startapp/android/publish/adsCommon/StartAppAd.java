// Stand-in for the StartApp ad SDK's StartAppAd, an ad service that is not rebuilt here: the one call
// the app makes, and it shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
