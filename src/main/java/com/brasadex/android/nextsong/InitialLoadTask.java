package com.brasadex.android.nextsong;

import android.view.View;

import java.util.List;

/**
 * The first load, when no package set has been saved yet: a RefreshTask that shows the progress
 * bar while it runs.
 */
class InitialLoadTask extends RefreshTask {

    InitialLoadTask( final NextSongActivity activity ) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(List<String[]> apps) {
        super.onPostExecute(apps);
        activity.progressBar.setVisibility(View.GONE);
    }
}
