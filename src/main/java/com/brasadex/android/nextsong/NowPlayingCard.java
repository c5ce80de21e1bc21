package com.brasadex.android.nextsong;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.brasadex.android.nextsong.free.R;

/**
 * Artwork, title and artist, a control row (previous, play/pause, next) and an action button.
 */
class NowPlayingCard extends Card {

    final TextView artistView;
    final ImageView artworkView;
    final View previousButton;
    final View nextButton;
    final ImageView playPauseButton;
    final View controlsView;
    final View actionButton;

    NowPlayingCard( final Context context, final Drawable artwork, final String title, final String artist ) {
        super(context, R.layout.card_now_playing, title);
        artistView = (TextView) rootView.findViewById(R.id.subtitle);
        artistView.setText(artist);
        artworkView = (ImageView) rootView.findViewById(R.id.artwork);
        artworkView.setImageDrawable(artwork);
        previousButton = rootView.findViewById(R.id.previous);
        nextButton = rootView.findViewById(R.id.next);
        playPauseButton = (ImageView) rootView.findViewById(R.id.play_pause);
        controlsView = rootView.findViewById(R.id.controls);
        actionButton = rootView.findViewById(R.id.action);
    }

    final void setTextAnimated(TextView view, String text, int delay) {
        AnimationHelper.changeText(rootView.getContext(), view, 300, delay, text);
    }

    final void setImageAnimated(final ImageView view, final Drawable drawable, int delay) {
        AnimationHelper.crossFade(view, 300, delay, () -> view.setImageDrawable(drawable));
    }
}
