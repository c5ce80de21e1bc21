package com.brasadex.android.nextsong;

/**
 * Runs once a new card has come in, and removes the other card that it now covers at the top of
 * the screen, so that one card shows at a time. The newest card is the one whose hide was
 * scheduled last.
 */
class DelayedRemoveRunnable implements Runnable {

    final NextSongNotificationService service;

    DelayedRemoveRunnable( final NextSongNotificationService service ) {
        this.service = service;
    }

    @Override
    public void run() {
        Card newest = ((HideCardRunnable) service.hideRunnable).card;
        for (Card card : new Card[]{service.nowPlayingCard, service.headphonesCard}) {
            if (card != null && card != newest) {
                service.removeOverlay(card);
            }
        }
    }
}
