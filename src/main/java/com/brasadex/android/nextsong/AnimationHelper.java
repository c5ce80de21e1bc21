package com.brasadex.android.nextsong;

import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

/**
 * The intro's and the cards' animations. Each takes its duration, then its start delay, in ms.
 */
class AnimationHelper {

    static void fadeIn(Context context, View view, long duration, long delay) {
        view.animate().alpha(1f).setDuration(duration).setStartDelay(delay);
    }

    /**
     * The text fades out, changes and fades back in, each half taking half the duration.
     */
    static void changeText(Context context, final TextView view, long duration, long delay, final String text) {
        crossFade(view, duration, delay, () -> view.setText(text));
    }

    /**
     * Fades the view out, runs change, and fades it back in.
     */
    static void crossFade(final View view, final long duration, long delay, final Runnable change) {
        view.animate().alpha(0f).setDuration(duration / 2).setStartDelay(delay).withEndAction(() -> {
            change.run();
            view.animate().alpha(1f).setDuration(duration / 2).setStartDelay(0);
        });
    }

    /**
     * The bubble drops in from above, overshoots a little and stays.
     */
    static void animateBubble(Context context, View view, long duration, long delay) {
        view.setTranslationY(-view.getResources().getDisplayMetrics().density * 24);
        view.animate().alpha(1f).translationY(0f).setDuration(duration).setStartDelay(delay)
                .setInterpolator(new OvershootInterpolator());
    }

    static void slideOutUp(Context context, View view, int duration, int delay) {
        slideOut(view, -view.getBottom(), duration, delay);
    }

    static void slideOutDown(Context context, View view, int duration, int delay) {
        slideOut(view, ((View) view.getParent()).getHeight() - view.getTop(), duration, delay);
    }

    /**
     * Moves the view by distance while fading it out; it is gone at the end.
     */
    private static void slideOut(final View view, float distance, int duration, int delay) {
        view.animate().alpha(0f).translationYBy(distance).setDuration(duration).setStartDelay(delay)
                .withEndAction(() -> view.setVisibility(View.GONE));
    }
}
