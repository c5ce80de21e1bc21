/*
 * Keeps a label in step with the seek bar while it moves, reading each step as half a second.
 */
package com.brasadex.android.nextsong;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {

    final NextSongActivity activity;
    final TextView label;

    SeekBarLabelListener( final NextSongActivity activity, final TextView label ) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Example: 5 shows "2.5 seconds" and 4 shows "2 seconds"; the start and stop touch
        // callbacks do nothing.
        label.setText(Integer.toString(i / 2) + (i % 2 == 0 ? " seconds" : ".5 seconds" ));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
