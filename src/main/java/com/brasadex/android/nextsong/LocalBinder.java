package com.brasadex.android.nextsong;

import android.os.Binder;

/**
 * A binder that holds the service.
 */
class LocalBinder extends Binder {

    final NextSongNotificationService service;

    LocalBinder( final NextSongNotificationService service ) {
        this.service = service;
    }
}
