/*
 * Receives interstitial ad events through the Adfurikun listener interface and logs the index of
 * each ad that closes, keeping the activity it was built with.
 */
package jp.co.norrerio.android.appli.olympic02;

import jp.co.norrerio.android.debug.Logger;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAdListener;

class InterstitialCallback implements AdfurikunIntersAdListener {
    final OlympicAppli activity;

    //コンストラクタ
    InterstitialCallback(OlympicAppli activity){
        this.activity = activity;
    }

    @Override
    public void onClose(int index) {
        Logger.logDebug("インタースティシャル広告を閉じた : " + index);
    }
}
