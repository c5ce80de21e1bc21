package com.brasadex.android.nextsong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Headphones plugged in (state 1) bring the headphones card while the service is started and the
 * headset plug preference is on. The other actions are received and left alone.
 */
class ScreenEventReceiver extends BroadcastReceiver {

    final NextSongNotificationService service;

    ScreenEventReceiver( final NextSongNotificationService service ) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", 0) == 1
                && NextSongNotificationService.serviceStarted && NextSongNotificationService.headsetPlugEnabled) {
            service.showConnectedCard();
        }
    }
}
