package com.brasadex.android.nextsong;

import android.app.PendingIntent;
import android.view.KeyEvent;
import android.view.View;

/**
 * The now-playing card's clicks: the control row sends media keys, the action button opens the
 * player through the last kept notification, and a tap on the card's body dismisses it.
 */
class CardClickListener implements View.OnClickListener {

    final NextSongNotificationService service;

    CardClickListener( final NextSongNotificationService service ) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        NowPlayingCard card = service.nowPlayingCard;
        if (v == card.previousButton) {
            service.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        } else if (v == card.nextButton) {
            service.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        } else if (v == card.playPauseButton) {
            service.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        } else {
            if (v == card.actionButton && service.lastNotification != null && service.lastNotification.contentIntent != null) {
                try {
                    service.lastNotification.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
            service.removeOverlay(card);
        }
    }
}
