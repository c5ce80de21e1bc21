package com.brasadex.android.nextsong;

import android.widget.CompoundButton;

/**
 * On tells the service to start (code 2), off to stop (code 3).
 */
class OnOffCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NextSongActivity activity;

    OnOffCheckedListener( final NextSongActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        NextSongActivity.serviceStarted = checked;
        activity.sendMessage(checked ? 2 : 3);
    }
}
