/*
 * Handles the two buttons of the exit confirmation dialog: the positive button finishes the
 * activity passed in at construction, the negative button cancels the dialog, and any other button
 * value is ignored.
 */
package jp.co.norrerio.android.appli.olympic02;

import android.content.DialogInterface;

import jp.co.norrerio.android.debug.Logger;

class ExitDialogListener implements DialogInterface.OnClickListener{
    final OlympicAppli activity;

    //コンストラクタ
    ExitDialogListener(OlympicAppli activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            Logger.logDebug("Yesボタン");
            this.activity.finish();
        } else if(which == DialogInterface.BUTTON_NEGATIVE) {
            Logger.logDebug("Noボタン");
            dialog.cancel();
        }
    }
}
