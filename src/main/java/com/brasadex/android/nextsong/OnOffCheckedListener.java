package com.brasadex.android.nextsong;

import android.widget.CompoundButton;

import com.brasadex.android.nextsong.free.R;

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
        // Stored at once: the service reads it back whenever the preferences change.
        NextSongActivity.prefs.edit().putBoolean(activity.getString(R.string.pref_service_started), checked).apply();
        activity.sendMessage(checked ? 2 : 3);
    }
}
