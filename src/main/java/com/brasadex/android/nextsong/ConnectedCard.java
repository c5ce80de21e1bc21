package com.brasadex.android.nextsong;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasadex.android.nextsong.free.R;

import java.util.List;

/**
 * An icon, title and subtitle, a row of app icons and an action button.
 */
class ConnectedCard extends Card {

    final View actionButton;

    ConnectedCard( final Context context, final Drawable icon, final String title, final String subtitle, final List appIcons ) {
        super(context, R.layout.card_connected, title);
        ((ImageView) rootView.findViewById(R.id.artwork)).setImageDrawable(icon);
        ((TextView) rootView.findViewById(R.id.subtitle)).setText(subtitle);
        ViewGroup row = (ViewGroup) rootView.findViewById(R.id.app_icons);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (Object appIcon : appIcons) {
            row.addView((View) appIcon, new LinearLayout.LayoutParams(size, size));
        }
        actionButton = rootView.findViewById(R.id.action);
    }
}
