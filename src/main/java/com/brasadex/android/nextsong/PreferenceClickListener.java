package com.brasadex.android.nextsong;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.brasadex.android.nextsong.free.R;

/**
 * Handles clicks on the preferences that open something: the duration dialog, the usage access
 * dialog in place of the exclude apps list while it is still to be shown, the share chooser, the
 * help dialog and the pro edition's store page.
 */
class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    final NextSongActivity activity;

    PreferenceClickListener( final NextSongActivity activity ) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String storeUri = activity.getString(R.string.play_store_uri);
        if (preference.equals(activity.durationPref)) {
            activity.showDurationDialog();
        } else if (preference.equals(activity.excludeAppsPref)) {
            // The list dialog opens before this listener runs, so it is closed again here.
            if (NextSongActivity.showUsageAccessDialog) {
                activity.excludeAppsPref.getDialog().dismiss();
                activity.showUsageAccessDialog();
            }
        } else if (preference.equals(activity.sharePref)) {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, storeUri + activity.getPackageName());
            activity.startActivity(Intent.createChooser(intent, preference.getTitle()));
        } else if (preference.equals(activity.helpPref)) {
            new AlertDialog.Builder(activity)
                    .setTitle(preference.getTitle())
                    .setMessage(activity.getString(R.string.intro_description) + "\n\n"
                            + activity.getString(R.string.intro_description2) + "\n\n"
                            + activity.getString(R.string.intro_description3))
                    .setPositiveButton(activity.getString(R.string.ok), null)
                    .show();
        } else if (preference.equals(activity.getProPref)) {
            String proPackage = activity.getPackageName().replace(activity.getString(R.string.free), activity.getString(R.string.pro));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri + proPackage)));
        }
        return true;
    }
}
