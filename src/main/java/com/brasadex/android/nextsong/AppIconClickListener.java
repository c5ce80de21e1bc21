package com.brasadex.android.nextsong;

import android.content.Intent;
import android.view.View;

/**
 * Starts the app whose package is the icon's tag, and the headphones card leaves.
 */
class AppIconClickListener implements View.OnClickListener {

    final NextSongNotificationService service;

    AppIconClickListener( final NextSongNotificationService service ) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        Intent intent = NextSongNotificationService.packageManager.getLaunchIntentForPackage((String) v.getTag());
        if (intent != null) {
            service.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        service.removeOverlay(service.headphonesCard);
    }
}
