package com.brasadex.android.nextsong;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Keeps the service's messenger while the activity is bound to it.
 */
class ServiceConnectionListener implements ServiceConnection {

    final NextSongActivity activity;

    ServiceConnectionListener( final NextSongActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        NextSongActivity.serviceMessenger = new Messenger(binder);
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        NextSongActivity.serviceMessenger = null;
        activity.serviceBound = false;
    }
}
