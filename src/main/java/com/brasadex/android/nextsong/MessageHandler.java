package com.brasadex.android.nextsong;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Acts on the service's answers: 1 the remote controller could not be registered, 2 and 3 the
 * licence answer. Once released it leaves the destroyed activity alone.
 */
class MessageHandler extends Handler {

    private NextSongActivity activity;

    MessageHandler( final NextSongActivity activity ) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                activity.showNotificationAccessDialog();
                break;
            case 2:
            case 3:
                activity.showLicenseDialog(msg.what);
                break;
        }
    }

    final void release() {
        removeCallbacksAndMessages(null);
        activity = null;
    }
}
