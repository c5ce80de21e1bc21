package com.brasadex.android.nextsong;

import android.view.MotionEvent;
import android.view.View;

/**
 * A sideways swipe drags the card and, past a quarter of the screen's width, dismisses it. A touch
 * outside the card dismisses it while outsideTouchEnabled. A tap is left to the click listener.
 */
class CardTouchListener implements View.OnTouchListener {

    final NextSongNotificationService service;
    private boolean dragging;

    CardTouchListener( final NextSongNotificationService service ) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Card card = (Card) v.getTag();
        float distance = event.getRawX() - service.touchPosition;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_OUTSIDE:
                if (NextSongNotificationService.outsideTouchEnabled) {
                    service.removeOverlay(card);
                }
                return false;
            case MotionEvent.ACTION_DOWN:
                service.touchPosition = event.getRawX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(distance) > service.getResources().getDisplayMetrics().density * 16;
                if (dragging) {
                    card.cardView.setTranslationX(distance);
                    card.cardView.setAlpha(1 - Math.min(1, Math.abs(distance) / NextSongNotificationService.screenWidth));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    return false;
                }
                if (Math.abs(distance) > NextSongNotificationService.screenWidth / 4) {
                    service.removeOverlay(card);
                } else {
                    card.cardView.animate().translationX(0).alpha(1).setDuration(150);
                }
                v.setPressed(false);
                return true;
        }
        return false;
    }
}
