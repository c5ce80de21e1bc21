/*
 * Starts the app from the intro. It slides the logo and title up and the description and next
 * button down, each with 600 and a stagger value stepping from 300 down to 0. It then binds the
 * notification service, enables the on/off switch and shows the intro bubble.
 */
package com.brasadex.android.nextsong;

import android.view.View;

class StartClickListener implements View.OnClickListener {

    final NextSongActivity activity;

    StartClickListener( final NextSongActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnimationHelper.slideOutUp(NextSongActivity.context, activity.introLogo, 600, 300);
        AnimationHelper.slideOutUp(NextSongActivity.context, activity.introTitle, 600, 200);
        AnimationHelper.slideOutDown(NextSongActivity.context, activity.introDescription, 600, 100);
        AnimationHelper.slideOutDown(NextSongActivity.context, activity.introNextButton, 600, 0);
        activity.bindNotificationService();
        NextSongActivity.onOffSwitch.setEnabled(true);
        activity.showIntroBubble();
    }
}
