package com.brasadex.android.nextsong;

/**
 * Takes its card off the screen.
 */
class HideCardRunnable implements Runnable {

    final NextSongNotificationService service;
    final Card card;

    HideCardRunnable( final NextSongNotificationService service, final Card card ) {
        this.service = service;
        this.card = card;
    }

    @Override
    public void run() {
        service.removeOverlay(card);
    }
}
