package com.brasadex.android.nextsong;

/**
 * Sends its code to the service when it runs.
 */
class DelayedMessageRunnable implements Runnable {

    final NextSongActivity activity;
    final int code;

    DelayedMessageRunnable( final NextSongActivity activity, final int code ) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        activity.sendMessage(code);
    }
}
