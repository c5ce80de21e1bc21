/*
 * Handles a two-button dialog. Positive with request code 3 schedules service check 4 after 200
 * ms; with any other code it opens the store page for this package and finishes the activity.
 * Negative turns the on/off switch off and schedules check 3.
 */
package com.brasadex.android.nextsong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brasadex.android.nextsong.free.R;

class PlayStoreDialogListener implements DialogInterface.OnClickListener {

    final NextSongActivity activity;
    /**
     * The code the dialog was opened for; 3 keeps the user in the app instead of opening the store
     * page.
     */
    final int requestCode;

    PlayStoreDialogListener( final NextSongActivity activity, final int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                if (requestCode == 3) {
                    activity.scheduleServiceCheck(4, 200);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(activity.getString(R.string.play_store_uri) + activity.getPackageName()));
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                NextSongActivity.onOffSwitch.setChecked(false);
                activity.scheduleServiceCheck(3, 200);
                break;
        }
    }
}
