/*
 * Reacts to any preference change by updating the theme summary when needed and scheduling service
 * check 1 after 500 ms; returning true lets the new value be stored.
 */
package com.brasadex.android.nextsong;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final NextSongActivity activity;
    PreferenceChangeListener( final NextSongActivity activity ) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        NextSongActivity.prefs.edit().apply();
        if (preference.equals(activity.themePref)) {
            // The new theme value is a numeric string used as an index into the entries, so "1"
            // shows the second entry; a non-numeric value throws.
            preference.setSummary(activity.themePref.getEntries()[Integer.valueOf((String) o)]);
        }
        activity.scheduleServiceCheck( 1, 500 );
        return true;
    }
}
