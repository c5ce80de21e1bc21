package com.brasadex.android.nextsong;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import com.brasadex.android.nextsong.free.R;

/**
 * Enable opens the usage access settings. With "don't show again" ticked, either button stops the
 * dialog from showing again.
 */
class UsageAccessDialogListener implements DialogInterface.OnClickListener {

    final NextSongActivity activity;
    final CheckBox checkBox;

    UsageAccessDialogListener( final NextSongActivity activity, final CheckBox checkBox ) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (checkBox.isChecked()) {
            NextSongActivity.prefs.edit().putBoolean(activity.getString(R.string.pref_show_usage_access_dialog), false).apply();
            NextSongActivity.showUsageAccessDialog = false;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }
}
