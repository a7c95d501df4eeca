// Stand-in for the ad SDK, which can't be had here: no network, no ad is shown.
package jp.tjkapp.adfurikunsdk;

/**
 * Told what an interstitial did; the stand-in only ever reports that it closed.
 */
public interface AdfurikunIntersAdListener {
    void onClose(int index);
}
