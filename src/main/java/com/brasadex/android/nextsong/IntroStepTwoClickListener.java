/*
 * On click, clears the activity's static firstTime flag before showing intro step two, so the flag
 * is already false when step two runs.
 */
package com.brasadex.android.nextsong;

import android.view.View;

class IntroStepTwoClickListener implements View.OnClickListener {

    final NextSongActivity activity;

    IntroStepTwoClickListener( final NextSongActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NextSongActivity.firstTime = false;
        activity.showIntroStepTwo();
    }
}
