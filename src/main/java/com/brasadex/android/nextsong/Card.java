package com.brasadex.android.nextsong;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brasadex.android.nextsong.free.R;

/**
 * An overlay card: rootView goes into the window, cardView is the card inside it. Theme 0 gives a
 * light card, any other a dark one.
 */
class Card {

    final View rootView;
    final View cardView;
    final TextView titleView;

    Card( final Context context, final int layout, final String title ) {
        boolean light = NextSongNotificationService.theme == 0;
        Context themed = new ContextThemeWrapper(context, light
                ? android.R.style.Theme_DeviceDefault_Light
                : android.R.style.Theme_DeviceDefault);
        rootView = LayoutInflater.from(themed).inflate(layout, null);
        cardView = rootView.findViewById(R.id.card);
        cardView.setBackgroundColor(context.getResources().getColor(light
                ? android.support.v7.cardview.R.color.cardview_light_background
                : android.support.v7.cardview.R.color.cardview_dark_background));
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(title);
    }
}
