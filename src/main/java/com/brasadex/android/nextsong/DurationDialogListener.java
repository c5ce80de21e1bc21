/*
 * Saves the display-duration seek bar when the dialog's positive button is pressed, sends message
 * 1 through the activity and rewrites the preference summary. The negative button and any other
 * button leave everything unchanged.
 */
package com.brasadex.android.nextsong;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.brasadex.android.nextsong.free.R;

class DurationDialogListener implements DialogInterface.OnClickListener {

    final NextSongActivity activity;
    final SeekBar seekBar;

    DurationDialogListener( final NextSongActivity activity, final SeekBar seekBar ) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Progress counts half-second steps, since the service's loadPreferences
                // multiplies the value stored under this key by 500 ms.
                int progress = seekBar.getProgress();
                NextSongActivity.prefs.edit().putInt(activity.getString(R.string.pref_display_duration), progress).apply();
                activity.sendMessage(1);
                // Example: progress 2 gives "1 second", 7 gives "3.5 seconds" and 0 gives "0
                // seconds".
                activity.durationPref.setSummary(Integer.toString(progress / 2) + (progress % 2 == 0 ? progress / 2 == 1 ? " second" : " seconds" : ".5 seconds"));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                break;
        }
    }
}
