/*
 * Drives the overlay cards end to end under Robolectric. Before each test a player app is
 * installed, the settings screen is launched and the switch is turned on, so the notification
 * service is running and showing its setup card. Track metadata is pushed into the service's
 * remote controller by reflection, while headset broadcasts and touch events go through the
 * framework. Preference edits take effect only after message 1 goes through the activity. After
 * every stimulus the helpers advance the idle clock, so posted work and timeouts run before the
 * assertions read the service's card fields.
 */
package com.brasadex.android.nextsong;

import static com.brasadex.android.nextsong.AppHost.app;
import static com.brasadex.android.nextsong.AppHost.idle;
import static com.brasadex.android.nextsong.AppHost.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.RemoteController;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brasadex.android.nextsong.free.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * The overlay cards, shown by a service that the screen's switch has started.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Kept so that preferencesChanged can send its message through the screen that was launched.
     */
    private NextSongActivity activity;

    /**
     * The order matters: the player is installed before the launch, and the headphones test later
     * expects it as the card's single app icon. The idle second after the switch lets the service
     * start and show the setup card that tests read as service.headphonesCard.
     */
    @Before
    public void startService() {
        AppHost.installApp("com.example.player");
        activity = AppHost.launch(false);
        NextSongActivity.onOffSwitch.setChecked(true);
        idle(1000);
    }

    /** The media session's part: new metadata reaches the service's remote controller. */
    private static void play(String title, String artist) throws Exception {
        // With a null title the metadata stays empty, so the card falls back to its unknown title
        // and artist strings; an artist is only put in together with a title.
        MediaMetadata.Builder metadata = new MediaMetadata.Builder();
        if (title != null) {
            metadata.putString(MediaMetadata.METADATA_KEY_TITLE, title).putString(MediaMetadata.METADATA_KEY_ARTIST, artist);
        }
        // The private field is read from the running service, so this only works after
        // startService. Invoking RemoteController's onNewMediaMetadata directly imitates the
        // framework callback without a real media session.
        Field remote = NextSongNotificationService.class.getDeclaredField("remoteController");
        remote.setAccessible(true);
        Method update = RemoteController.class.getDeclaredMethod("onNewMediaMetadata", MediaMetadata.class);
        update.setAccessible(true);
        update.invoke(remote.get(service), metadata.build());
        // Half a second lets the card be built and attached before the caller checks it.
        idle(500);
    }

    private void preferencesChanged() {
        // Message 1 makes the screen pass the new preferences on, and idle(0) runs that handling
        // so the service sees the values before the next step.
        activity.sendMessage(1);
        idle(0);
    }

    private static boolean shown(Card card) {
        // A card counts as shown only while its root view is attached to a window; a null card,
        // one never made, is not shown.
        return card != null && card.rootView.isAttachedToWindow();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and y is fixed at 10, so events differ only in x,
        // and a swipe is measured by how far x moves.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
        idle(0);
    }

    private static void headphonesIn() {
        // For ACTION_HEADSET_PLUG a state of 1 means plugged in; the following second lets the
        // receiver react and a card appear.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(1000);
    }

    @Test
    public void nowPlayingCardUpdatesInPlaceAndLeaves() throws Exception {
        // The setup card from startService is kept so the test can later check that the now
        // playing card took its place.
        Card setupCard = service.headphonesCard;
        play(null, null);
        NowPlayingCard card = service.nowPlayingCard;
        assertEquals(app.getString(R.string.unknown_title), card.titleView.getText().toString());
        assertEquals(app.getString(R.string.unknown_artist), card.artistView.getText().toString());
        assertEquals(View.GONE, card.controlsView.getVisibility());
        // Three seconds give the covered setup card time to be taken away.
        idle(3000);
        // The setup card it covers is taken away.
        assertFalse(shown(setupCard));
        play("Song", "Singer");
        // The second track reuses the same card object and rewrites its text instead of making a
        // new card.
        assertSame(card, service.nowPlayingCard);
        assertEquals("Song", card.titleView.getText().toString());
        assertEquals("Singer", card.artistView.getText().toString());
        // Counting the half second inside play, the card is checked 4.5 s after the last update,
        // when it is still attached, and again at 5.5 s, when it is gone.
        idle(4000);
        assertTrue(shown(card));
        idle(1000);
        assertFalse(shown(card));
    }

    @Test
    public void excludedAppInFrontGetsNoCard() throws Exception {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        // The fake usage stats show com.example.game as used during the last second, so it is the
        // app in front when the metadata arrives.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.game").setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
        String excludeApps = app.getString(R.string.pref_exclude_apps);
        // Putting the set is not enough by itself; preferencesChanged must follow so that the
        // service rereads the exclusions.
        NextSongActivity.prefs.edit().putStringSet(excludeApps, Collections.singleton("com.example.game")).apply();
        preferencesChanged();
        play("Song", "Singer");
        assertNull(service.nowPlayingCard);

        // The same game is still in front, so the card appearing once the set is cleared shows
        // that the exclusion alone had blocked it.
        NextSongActivity.prefs.edit().putStringSet(excludeApps, Collections.<String>emptySet()).apply();
        preferencesChanged();
        play("Song", "Singer");
        assertTrue(shown(service.nowPlayingCard));
    }

    @Test
    public void headphonesBringTheAudioAppsCard() {
        // With the headset preference off, plugging in leaves the setup card in place as
        // headphonesCard.
        NextSongActivity.prefs.edit().putBoolean(app.getString(R.string.pref_headset_plug), false).apply();
        preferencesChanged();
        Card setupCard = service.headphonesCard;
        headphonesIn();
        assertSame(setupCard, service.headphonesCard);

        NextSongActivity.prefs.edit().putBoolean(app.getString(R.string.pref_headset_plug), true).apply();
        preferencesChanged();
        headphonesIn();
        ConnectedCard card = service.headphonesCard;
        assertNotSame(setupCard, card);
        assertEquals(app.getString(R.string.headphones_connected), card.titleView.getText().toString());
        ViewGroup icons = (ViewGroup) card.rootView.findViewById(R.id.app_icons);
        assertEquals(1, icons.getChildCount());
        // The installed player is the only icon, and clicking it starts that package and dismisses
        // the card.
        icons.getChildAt(0).performClick();
        idle(0);
        assertEquals("com.example.player", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(shown(card));

        // A fresh plug brings a new card, whose action button starts an intent with the music app
        // category in its selector and again dismisses the card.
        headphonesIn();
        service.headphonesCard.actionButton.performClick();
        idle(0);
        assertTrue(shadowOf(app).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
        assertFalse(shown(service.headphonesCard));
    }

    @Test
    public void swipeOutsideTouchAndTapDismissTheCard() throws Exception {
        play("Song", "Singer");
        View root = service.nowPlayingCard.rootView;
        // A 30 pixel move from x 10 to 40 leaves the card shown, while a 190 pixel move from 10 to
        // 200 dismisses it, so the swipe threshold lies between the two.
        touch(root, MotionEvent.ACTION_DOWN, 10);
        touch(root, MotionEvent.ACTION_MOVE, 40);
        touch(root, MotionEvent.ACTION_UP, 40);
        idle(500);
        assertTrue(shown(service.nowPlayingCard));
        touch(root, MotionEvent.ACTION_DOWN, 10);
        touch(root, MotionEvent.ACTION_MOVE, 200);
        touch(root, MotionEvent.ACTION_UP, 200);
        assertFalse(shown(service.nowPlayingCard));

        play("Song", "Singer");
        // Each play brings a new card; a touch outside the card dismisses it.
        touch(service.nowPlayingCard.rootView, MotionEvent.ACTION_OUTSIDE, 10);
        assertFalse(shown(service.nowPlayingCard));

        play("Song", "Singer");
        // A down and an up at the same x, with no move between them, count as a tap, which also
        // dismisses the card.
        touch(service.nowPlayingCard.rootView, MotionEvent.ACTION_DOWN, 10);
        touch(service.nowPlayingCard.rootView, MotionEvent.ACTION_UP, 10);
        assertFalse(shown(service.nowPlayingCard));
    }

    @Test
    public void actionButtonOpensThePlayerThroughItsNotification() throws Exception {
        Intent player = new Intent("com.example.player.OPEN");
        // The player's notification is faked as the service's lastNotification, and the action
        // button sends its content intent, so the started activity carries that intent's action.
        service.lastNotification = new Notification();
        service.lastNotification.contentIntent = PendingIntent.getActivity(app, 0, player, PendingIntent.FLAG_IMMUTABLE);
        play("Song", "Singer");
        service.nowPlayingCard.actionButton.performClick();
        idle(0);
        assertEquals("com.example.player.OPEN", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(shown(service.nowPlayingCard));
    }
}
