package com.brasadex.android.nextsong;

import android.view.View;

/**
 * The setup card's button dismisses it.
 */
class SetupCardClickListener implements View.OnClickListener {

    final NextSongNotificationService service;

    SetupCardClickListener( final NextSongNotificationService service ) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.removeOverlay(service.headphonesCard);
    }
}
