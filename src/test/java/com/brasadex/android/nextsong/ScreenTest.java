/*
 * Tests the settings activity under Robolectric. Each test launches the screen through AppHost and
 * acts on it by clicking list items, dialog buttons and the switch. It then advances the idle
 * clock so that work posted between the screen and the notification service can run. Dialogs are
 * found as the latest AlertDialog, so every check reads whatever dialog the previous step opened.
 * The tests cover the intro's three steps, starting and stopping the service, the notification
 * access and licence dialogs, messages that arrive after the screen has closed, and each
 * preference's action.
 */
package com.brasadex.android.nextsong;

import static com.brasadex.android.nextsong.AppHost.app;
import static com.brasadex.android.nextsong.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasadex.android.nextsong.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen, its intro and switch, and the messages to and from the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    private static void click(NextSongActivity activity, Preference preference) {
        // Uses the preference's order as its list position, so the helper relies on orders
        // matching positions in the list.
        activity.getListView().performItemClick(null, preference.getOrder(), 0);
        idle(0);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // A second of idle lets the button's effects, such as messages to the service, finish.
        idle(1000);
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void firstStartRunsTheIntroThroughToTheBubble() {
        // launch(true) is a first start, so the intro shows and the switch stays disabled until
        // the intro ends.
        NextSongActivity activity = AppHost.launch(true);
        assertTrue(activity.introLayout.getHeight() > 0);
        assertFalse(NextSongActivity.onOffSwitch.isEnabled());
        assertEquals(1f, activity.introNextButton.getAlpha(), 0);
        activity.introNextButton.performClick();
        idle(1000);
        assertEquals(activity.getString(R.string.intro_description2), activity.introDescription.getText().toString());
        activity.introNextButton.performClick();
        idle(1000);
        assertEquals(activity.getString(R.string.intro_description3), activity.introDescription.getText().toString());
        // The service is bound only after the third Next, the one that closes the intro; the two
        // earlier presses only change the description.
        assertFalse(activity.serviceBound);
        activity.introNextButton.performClick();
        // Two seconds let the intro collapse to zero height and the bubble fade in fully.
        idle(2000);
        assertEquals(0, activity.introLayout.getHeight());
        assertTrue(activity.serviceBound);
        assertTrue(NextSongActivity.onOffSwitch.isEnabled());
        assertEquals(View.VISIBLE, activity.introBubble.getVisibility());
        assertEquals(1f, activity.introBubble.getAlpha(), 0);
    }

    @Test
    public void switchStartsAndStopsTheService() {
        // A start that is not the first hides the intro, but the bubble still shows until the
        // service has been switched on.
        NextSongActivity activity = AppHost.launch(false);
        assertEquals(View.GONE, activity.introLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.introBubble.getVisibility());
        NextSongActivity.onOffSwitch.setChecked(true);
        idle(1000);
        assertTrue(NextSongNotificationService.serviceStarted);
        Card setupCard = AppHost.service.headphonesCard;
        assertEquals(activity.getString(R.string.youre_all_set), setupCard.titleView.getText().toString());
        assertTrue(setupCard.rootView.isAttachedToWindow());
        // The free edition never checks its licence.
        assertNull(dialog());
        // The setup card's action button dismisses it.
        AppHost.service.headphonesCard.actionButton.performClick();
        idle(0);
        assertFalse(setupCard.rootView.isAttachedToWindow());

        // The screen is destroyed and reopened while the service keeps running. The switch comes
        // back checked, the bubble stays hidden, and the same dismissed setup card is not shown
        // again.
        AppHost.controller.pause().stop().destroy();
        activity = AppHost.open();
        assertTrue(NextSongActivity.onOffSwitch.isChecked());
        assertEquals(View.GONE, activity.introBubble.getVisibility());
        assertEquals(setupCard, AppHost.service.headphonesCard);
        assertFalse(setupCard.rootView.isAttachedToWindow());

        NextSongActivity.onOffSwitch.setChecked(false);
        idle(1000);
        assertFalse(NextSongNotificationService.serviceStarted);
        // The default of true in this read shows that false was actually written when the switch
        // went off.
        assertFalse(NextSongActivity.prefs.getBoolean(activity.getString(R.string.pref_service_started), true));
    }

    @Test
    public void failedRegistrationAsksForNotificationAccess() throws Exception {
        AppHost.launch(false);
        // Clearing the service's remote controller makes registration fail when the switch goes
        // on, and the screen answers with the notification access dialog instead of starting.
        java.lang.reflect.Field remote = NextSongNotificationService.class.getDeclaredField("remoteController");
        remote.setAccessible(true);
        remote.set(AppHost.service, null);
        NextSongActivity.onOffSwitch.setChecked(true);
        idle(1000);
        assertFalse(NextSongNotificationService.serviceStarted);
        assertEquals(app.getString(R.string.notification_access_message), message());
        // The negative button turns the switch back off. Switching on again brings the same
        // dialog, whose positive button opens the notification listener settings.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(NextSongActivity.onOffSwitch.isChecked());
        NextSongActivity.onOffSwitch.setChecked(true);
        idle(1000);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void releasedHandlerLeavesTheClosedScreenAlone() throws Exception {
        AppHost.launch(false);
        AppHost.controller.pause().stop().destroy();
        // The screen is destroyed before message 1 reaches the static messenger, and no dialog may
        // open for the closed activity.
        NextSongActivity.messenger.send(android.os.Message.obtain(null, 1));
        idle(0);
        assertNull(dialog());
    }

    @Test
    public void durationDialogStoresHalfSecondsAndTellsTheService() {
        NextSongActivity activity = AppHost.launch(false);
        click(activity, activity.durationPref);
        View view = shadowOf(dialog()).getView();
        ((SeekBar) view.findViewById(R.id.duration_seekbar)).setProgress(3);
        assertEquals("1.5 seconds", ((TextView) view.findViewById(R.id.duration_text)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1.5 seconds", activity.durationPref.getSummary().toString());
        assertEquals(1500, NextSongNotificationService.displayDuration);

        click(activity, activity.durationPref);
        ((SeekBar) shadowOf(dialog()).getView().findViewById(R.id.duration_seekbar)).setProgress(7);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, NextSongActivity.prefs.getInt(activity.getString(R.string.pref_display_duration), 0));
    }

    @Test
    public void excludeAppsListsLauncherAppsByLabel() {
        // The apps are installed out of order, while the expected list has them alphabetical,
        // followed by this app's own package.
        AppHost.installApp("com.example.zebra");
        AppHost.installApp("com.example.alpha");
        NextSongActivity activity = AppHost.launch(false);
        // The progress bar stays visible while the app list loads in the background.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // A click before the list has loaded shows the usage access dialog, then an empty list.
        click(activity, activity.excludeAppsPref);
        assertNull(activity.excludeAppsPref.getDialog());
        ((CheckBox) shadowOf(dialog()).getView().findViewById(R.id.chk_dont_show)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        click(activity, activity.excludeAppsPref);
        assertTrue(activity.excludeAppsPref.getDialog().isShowing());
        activity.excludeAppsPref.getDialog().dismiss();

        // Finishing the load hides the bar, fills the entry values with the three packages and
        // saves the package set in preferences.
        AppHost.runBackground();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        String[] expected = {"com.example.alpha", "com.example.zebra", app.getPackageName()};
        assertArrayEquals(expected, activity.excludeAppsPref.getEntryValues());
        assertEquals(3, NextSongActivity.prefs.getStringSet(app.getString(R.string.package_set), null).size());

        AppHost.controller.pause().stop().destroy();
        activity = AppHost.open();
        // After reopening, the bar is already gone before any background run, and the run that
        // follows gives the same list.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        AppHost.runBackground();
        assertArrayEquals(expected, activity.excludeAppsPref.getEntryValues());
    }

    @Test
    public void shareHelpAndGetProOpenWhatTheySay() {
        NextSongActivity activity = AppHost.launch(false);
        click(activity, activity.sharePref);
        // The started intent wraps the share intent in EXTRA_INTENT, which carries the store link
        // of the free package.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.brasadex.android.nextsong.free", share.getStringExtra(Intent.EXTRA_TEXT));
        click(activity, activity.helpPref);
        // The help dialog's message includes the third intro description.
        assertTrue(message().contains(activity.getString(R.string.intro_description3)));
        click(activity, activity.getProPref);
        assertEquals("market://details?id=com.brasadex.android.nextsong.pro", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void themeChoiceShowsItsEntryAndDarkensTheCards() {
        NextSongActivity activity = AppHost.launch(false);
        NextSongActivity.onOffSwitch.setChecked(true);
        click(activity, activity.themePref);
        // Item 1 of the theme list is Dark; a connected card shown afterwards gets CardView's dark
        // background colour.
        shadowOf((AlertDialog) activity.themePref.getDialog()).clickOnItem(1);
        idle(1000);
        assertEquals("Dark", activity.themePref.getSummary().toString());
        AppHost.service.showConnectedCard();
        android.graphics.drawable.ColorDrawable background =
                (android.graphics.drawable.ColorDrawable) AppHost.service.headphonesCard.cardView.getBackground();
        assertEquals(activity.getResources().getColor(android.support.v7.cardview.R.color.cardview_dark_background), background.getColor());
    }

    @Test
    public void licenceRefusalOffersToBuy() {
        NextSongActivity activity = AppHost.launch(false);
        NextSongActivity.onOffSwitch.setChecked(true);
        idle(1000);
        // After dismissOverlay the unlicensed dialog appears, because LicenseController here
        // answers every check with NOT_LICENSED. The screen switches off and the service stops.
        AppHost.service.dismissOverlay();
        idle(1000);
        assertEquals(activity.getString(R.string.unlicensed_dialog_body), message());
        assertFalse(NextSongActivity.onOffSwitch.isChecked());
        assertFalse(NextSongNotificationService.serviceStarted);
        // Buying opens the store page of the free package and finishes the activity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.brasadex.android.nextsong.free", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void licenceRetryChecksAgainAndCancelStops() {
        NextSongActivity activity = AppHost.launch(false);
        NextSongActivity.onOffSwitch.setChecked(true);
        idle(1000);
        // Calling dontAllow with RETRY directly on an OverlayBuilder for the service shows the
        // retry dialog and leaves the switch on, and its cancel button stops the service.
        new OverlayBuilder(AppHost.service).dontAllow(LicensePolicy.RETRY);
        idle(1000);
        assertEquals(activity.getString(R.string.unlicensed_dialog_retry_body), message());
        assertTrue(NextSongActivity.onOffSwitch.isChecked());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(NextSongNotificationService.serviceStarted);

        NextSongActivity.onOffSwitch.setChecked(true);
        idle(1000);
        new OverlayBuilder(AppHost.service).dontAllow(LicensePolicy.RETRY);
        idle(1000);
        // Retry checks again, and since every check is refused, the plain unlicensed dialog
        // follows.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.unlicensed_dialog_body), message());
    }
}
