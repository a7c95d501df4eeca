// Stand-in for the ad SDK, which can't be had here: no network, no ad is shown.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;

/**
 * Interstitial ads: registering a key does nothing, and showing one shows nothing and tells the
 * listener at once that the ad closed.
 */
public class AdfurikunIntersAd {

    /** Registers the interstitial app key; the stand-in has no ad server to give it to. */
    public static void a(Activity activity, String appKey, String text1, int number1, int number2,
            String text2, String text3) {
    }

    /** Shows interstitial number index. */
    public static void a(Activity activity, int index, AdfurikunIntersAdListener listener) {
        listener.onClose(index);
    }
}
