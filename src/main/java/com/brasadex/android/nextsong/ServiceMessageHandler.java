package com.brasadex.android.nextsong;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Acts on the activity's messages: 1 preferences changed, 2 start, 3 stop, 4 check the licence
 * again. Each message's replyTo becomes the messenger that the service answers through.
 */
class ServiceMessageHandler extends Handler {

    final NextSongNotificationService service;

    ServiceMessageHandler( final NextSongNotificationService service ) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        NextSongNotificationService.remoteMessenger = msg.replyTo;
        switch (msg.what) {
            case 1:
                service.loadPreferences();
                break;
            case 2:
                boolean wasStarted = NextSongNotificationService.serviceStarted;
                service.registerRemote();
                if (!wasStarted && NextSongNotificationService.serviceStarted) {
                    service.showSetupCard();
                }
                break;
            case 3:
                service.unregisterRemote();
                break;
            case 4:
                service.dismissOverlay();
                break;
        }
    }

    final void clear() {
        removeCallbacksAndMessages(null);
    }
}
