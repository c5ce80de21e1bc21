package com.brasadex.android.nextsong;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.brasadex.android.nextsong.free.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Loads the installed apps that have a launcher entry into the exclude apps list, sorted by label,
 * and saves their package names as package_set.
 */
class RefreshTask extends AsyncTask<Void, Void, List<String[]>> {

    final NextSongActivity activity;

    RefreshTask( final NextSongActivity activity ) {
        this.activity = activity;
    }

    @Override
    protected List<String[]> doInBackground(Void... voids) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String[]> apps = new ArrayList<>();
        for (ResolveInfo info : NextSongActivity.packageManager.queryIntentActivities(intent, 0)) {
            apps.add(new String[]{info.loadLabel(NextSongActivity.packageManager).toString(), info.activityInfo.packageName});
        }
        Collections.sort(apps, (a, b) -> a[0].compareToIgnoreCase(b[0]));
        return apps;
    }

    @Override
    protected void onPostExecute(List<String[]> apps) {
        String[] labels = new String[apps.size()];
        String[] packages = new String[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i)[0];
            packages[i] = apps.get(i)[1];
        }
        activity.excludeAppsPref.setEntries(labels);
        activity.excludeAppsPref.setEntryValues(packages);
        NextSongActivity.packageSet = new HashSet<>(Arrays.asList(packages));
        NextSongActivity.prefs.edit().putStringSet(activity.getString(R.string.package_set), NextSongActivity.packageSet).apply();
    }
}
