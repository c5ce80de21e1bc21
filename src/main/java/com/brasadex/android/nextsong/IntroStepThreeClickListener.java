/*
 * Forwards a click on the view it is attached to to the activity's showIntroStepThree, passing no
 * view data along.
 */
package com.brasadex.android.nextsong;

import android.view.View;

class IntroStepThreeClickListener implements View.OnClickListener {

    final NextSongActivity activity;

    IntroStepThreeClickListener( final NextSongActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showIntroStepThree();
    }
}
