package com.brasadex.android.nextsong;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Enable opens the notification listener settings; Cancel turns the switch off.
 */
class NotificationAccessDialogListener implements DialogInterface.OnClickListener {

    final NextSongActivity activity;

    NotificationAccessDialogListener( final NextSongActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } else {
            NextSongActivity.onOffSwitch.setChecked(false);
        }
    }
}
