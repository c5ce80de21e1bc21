/*
 * Runs as a notification listener that shows floating cards over other apps: a now-playing card
 * built from remote media metadata, and headphone cards offering a row of music-app icons.
 * onCreate must run first, because most members rely on the static managers, handler and
 * preference values it fills. Cards are added to the window manager at alpha 0 and slid in. A hide
 * runnable on the shared handler takes them down later, and hideRunnable holds the single pending
 * hide. Integer codes go to the bound activity through remoteMessenger, and onStartCommand
 * registers the remote controller that drives the metadata and playback callbacks.
 */
package com.brasadex.android.nextsong;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.brasadex.android.nextsong.free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class NextSongNotificationService extends NotificationListenerService
        implements RemoteController.OnClientUpdateListener {
    static final String TAG = NextSongNotificationService.class.getSimpleName();
    /**
     * In milliseconds; loadPreferences overwrites it with the stored half-second count times 500.
     */
    static int displayDuration = 5000;
    /**
     * Set by registerRemote from the registration result; onClientMetadataUpdate ignores all
     * metadata while it is false.
     */
    static boolean serviceStarted;
    static boolean enabledFlag = true;
    /**
     * While true, a metadata update to a visible now-playing card does not push back its hide;
     * building a new card resets it to false.
     */
    static boolean suppressNextCard = false;
    static boolean headsetPlugEnabled;
    static boolean outsideTouchEnabled;
    ConnectedCard headphonesCard;
    NowPlayingCard nowPlayingCard;
    static int theme;
    /**
     * Latest notification posted by a package in musicAppPackages; onNotificationRemoved leaves it
     * in place.
     */
    Notification lastNotification;
    // Obfuscation salt
    private static final byte[] keyMaterial = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Created in initServices; hide and delayed-remove runnables are all posted to it.
     */
    static Handler handler;
    static PackageManager packageManager;
    static int screenWidth;
    static AudioManager audioManager;
    static SharedPreferences prefs;
    /**
     * Wraps messageHandler; onBind hands its binder to the activity, and each outgoing message
     * carries it as replyTo.
     */
    static Messenger messenger;
    static ServiceMessageHandler messageHandler;
    /**
     * Null until assigned elsewhere; while it is null, sendMessage drops every message.
     */
    static Messenger remoteMessenger = null;
    private LicenseCallback overlayView;
    private LicenseController overlayController;
    private IBinder binder = new LocalBinder(this);
    private ScreenEventReceiver screenReceiver;
    private RemoteController remoteController;
    private static Context context;
    private static ActivityManager activityManager;
    private static WindowManager windowManager;
    private static Vibrator vibrator;
    private static boolean musicControlsEnabled;
    private static Display display;
    private static int screenHeight;
    private static Resources resources;
    /**
     * Delay in ms before DelayedRemoveRunnable is posted after a card starts its 250 ms slide-in.
     */
    private static int animationDuration = 750;
    private LayoutInflater inflater;
    static boolean animating = false;
    protected static boolean clientPlaying = false;
    private static List excludedApps = new ArrayList<String>();
    /**
     * Index-aligned with appIcons: entry i is the package that icon i opens.
     */
    private final List musicAppPackages = new ArrayList<String>();
    private final List appIcons = new ArrayList<ImageView>();
    private ActivityInfo homeActivityInfo;
    /**
     * Package name from index 30 on, compared with the free and pro labels to pick the edition
     * mode.
     */
    private static String packageSuffix;
    private static String freeLabel;
    private static String proLabel;

    /**
     * Reads the default display size into the static fields; windowManager must already be set by
     * initServices.
     */
    private void updateScreenSize() {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    Runnable hideRunnable;
    float touchPosition = 0.0f;

    /**
     * Returns 1 only when packageSuffix equals proLabel and differs from freeLabel, otherwise 0;
     * for example, a suffix equal to freeLabel gives 0. A nonzero mode gates music controls in
     * loadPreferences and the license check in registerRemote.
     */
    private int getEditionMode() {
        String edition = packageSuffix;
        int result = 0;
        if ( !edition.equals( freeLabel ) && edition.equals( proLabel )) {
            result = 1;
        }
        return result;
    }

    /**
     * Passes overlayView to the license controller's checkAccess; registerRemote calls it when the
     * edition mode is nonzero.
     */
    final void dismissOverlay() {
        overlayController.checkAccess(overlayView);
    }

    /**
     * Starts the card 100 px above its place and slides it down 100 px while fading to full alpha
     * over 250 ms, relying on addOverlay having set alpha 0. It then queues DelayedRemoveRunnable
     * after animationDuration.
     */
    private void animateIn(Card card) {
        card.cardView.setY(-100);
        card.cardView.animate().alpha(1).yBy(100).setDuration(250).setInterpolator(new DecelerateInterpolator());
        animating = false;
        handler.postDelayed(new DelayedRemoveRunnable(this), animationDuration);
    }

    /**
     * hideRunnable holds only the latest hide, so the earlier one is removed first. A card it
     * leaves up is covered by the new one and taken away by DelayedRemoveRunnable.
     */
    private void scheduleHide(Card card, long delay) {
        handler.removeCallbacks(hideRunnable);
        hideRunnable = new HideCardRunnable(this, card);
        handler.postDelayed(hideRunnable, delay);
    }

    /**
     * Setting alpha 0 keeps the card invisible until animateIn fades it in. The parent check skips
     * a root view that is already attached, since adding an attached view to the window manager
     * throws.
     */
    private void addOverlay(Card card, WindowManager.LayoutParams lp) {
        card.cardView.setAlpha(0.0f);
        if (card.rootView.getParent() == null) {
            windowManager.addView(card.rootView, lp);
        }
    }

    /**
     * Builds a message whose what field is the given code and whose replyTo is this service's
     * messenger; on a RemoteException the trace is printed and the message is lost.
     */
    private void sendMessage(int message) {
        Message msg = Message.obtain(null, message);
        msg.replyTo = messenger;
        if (remoteMessenger != null) {
            try {
                remoteMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts the hide countdown at displayDuration, so the card stays up for a full period after
     * each update.
     */
    private void rescheduleHide(Card card) {
        handler.removeCallbacks(hideRunnable);
        scheduleHide(card, displayDuration);
    }

    /**
     * Detaches only a root view that is attached, so calls after the first on the same card do
     * nothing.
     */
    final void removeOverlay(Card card) {
        if (card.rootView.getParent() != null) {
            windowManager.removeView(card.rootView);
        }
    }

    /**
     * Theme 0 picks the dark icons and any other theme the light ones; does nothing until a
     * now-playing card has been built.
     */
    private void updatePlayIcon(boolean playing) {
        if (nowPlayingCard != null) {
            if (playing) {
                nowPlayingCard.playPauseButton.setImageResource(theme == 0
                        ? R.drawable.ic_music_pause_dark
                        : R.drawable.ic_music_pause_light);
            } else {
                nowPlayingCard.playPauseButton.setImageResource(theme == 0
                        ? R.drawable.ic_music_play_dark
                        : R.drawable.ic_music_play_light);
            }
        }
    }

    final void sendPlaybackState(boolean playback) {
        // Code 3 reports playing and 2 reports not playing to the activity.
        sendMessage(playback ? 3 : 2);

    }

    private View.OnClickListener cardClickListener = new CardClickListener(this);
    private View.OnTouchListener cardTouchListener = new CardTouchListener(this);

    /**
     * Refreshes the music-app icons, then builds, attaches and slides in a headphones card with
     * the setup texts. The root view's tag lets touch listeners find the card. Unlike
     * showConnectedCard, it stays up for a fixed 10 s rather than displayDuration.
     */
    final void showSetupCard() {
        loadMusicApps();
        headphonesCard = new ConnectedCard(context,
                resources.getDrawable(R.drawable.ic_headphones),
                getString(R.string.youre_all_set),
                getString(R.string.how_about_some_music), appIcons);
        // Full screen width, height wrapped to the card's content.
        OverlayLayoutParams layoutParams = new OverlayLayoutParams(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        addOverlay(headphonesCard, layoutParams.params);
        animateIn(headphonesCard);
        headphonesCard.rootView.setTag(headphonesCard);
        headphonesCard.rootView.setOnTouchListener(cardTouchListener);
        headphonesCard.actionButton.setOnClickListener(new SetupCardClickListener(this));
        scheduleHide(headphonesCard, 10 * 1000);
    }

    /**
     * Same steps as showSetupCard with the connected texts, its own action listener and
     * displayDuration as the hide delay; each call replaces headphonesCard with a new card.
     */
    final void showConnectedCard() {
        loadMusicApps();
        headphonesCard = new ConnectedCard(context,
                resources.getDrawable(R.drawable.ic_headphones),
                getString(R.string.headphones_connected),
                getString(R.string.how_about_some_music), appIcons);
        OverlayLayoutParams layoutParams = new OverlayLayoutParams(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        addOverlay(headphonesCard, layoutParams.params);
        animateIn(headphonesCard);
        headphonesCard.rootView.setTag(headphonesCard);
        headphonesCard.rootView.setOnTouchListener(cardTouchListener);
        headphonesCard.actionButton.setOnClickListener(new ConnectedCardClickListener(this));
        scheduleHide(headphonesCard, displayDuration);
    }

    /**
     * Rebuilds musicAppPackages and appIcons from apps that open audio, plus activities of one
     * explicitly named package. Both lists are cleared first so they stay index-aligned and hold
     * no earlier entries. Each icon is tagged with its package name for AppIconClickListener.
     */
    private void loadMusicApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Asks which activities can view audio data; the ringtone URI only gives the intent a
        // concrete data value for matching.
        intent.setDataAndType(Settings.System.DEFAULT_RINGTONE_URI, "audio/*");
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        Intent spotifyIntent = new Intent();
        spotifyIntent.setPackage("com.spotify.music");
        List<ResolveInfo> spotifyApps = packageManager.queryIntentActivities(spotifyIntent, 0);
        // Adds that package's activities in query order and stops after the first whose class name
        // contains MainActivity, which is itself still added.
        if (spotifyApps.size() != 0) {
            for (ResolveInfo resolveInfo : spotifyApps) {
                apps.add(resolveInfo);
                Log.v(TAG, "Spotify: " + resolveInfo.activityInfo.name);
                if (resolveInfo.activityInfo.name.contains("MainActivity")) {
                    break;
                }
            }
        }
        musicAppPackages.clear();
        appIcons.clear();
        for (ResolveInfo resolveInfo : apps) {
            musicAppPackages.add(resolveInfo.activityInfo.packageName);
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(resolveInfo.activityInfo.loadIcon(packageManager));
            imageView.setTag(resolveInfo.activityInfo.packageName);
            imageView.setOnClickListener(new AppIconClickListener(this));
            appIcons.add(imageView);
        }
    }

    /**
     * Queries daily-bucket usage stats for the last hour and returns the package with the latest
     * last-used time, or null when the query returns no stats.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getForegroundAppFromUsage() {
        String topPackageName = null;
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60 * 60, time);
        if (stats != null && stats.size() > 0) {
            // A reverse-order key puts the newest timestamp first; packages sharing one timestamp
            // overwrite each other, and the last one read is kept.
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>(Collections.reverseOrder());
            for (UsageStats usageStats : stats) {
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (!mySortedMap.isEmpty()) {
                topPackageName = mySortedMap.get(mySortedMap.firstKey()).getPackageName();
            }
        }
        return topPackageName;
    }

    /**
     * Takes the top entry of a one-item running-task list; get(0) throws if that list is empty.
     */
    private String getTopTaskPackage() {
        ActivityManager.RunningTaskInfo info = activityManager.getRunningTasks(1).get(0);
        ComponentName topActivity = info.topActivity;
        return topActivity.getPackageName();
    }

    /**
     * Must run before updateScreenSize and loadPreferences, which read windowManager and
     * packageSuffix. substring(30) keeps the package name from index 30 on and throws if the name
     * is shorter.
     */
    private void initServices() {
        context = this;
        handler = new Handler();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = getPackageManager();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        display = windowManager.getDefaultDisplay();
        resources = getResources();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageSuffix = getPackageName().substring(30);
        freeLabel = getString(R.string.free);
        proLabel = getString(R.string.pro);
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME);
        homeActivityInfo = homeIntent.resolveActivityInfo(packageManager, 0);
    }

    /**
     * The display duration is stored in half-second steps: the default 10 gives 5000 ms. Excluded
     * apps are replaced by the stored set. Music controls need both a nonzero edition mode and
     * the preference. The theme string must parse as an int.
     */
    public void loadPreferences() {
        // Multi-process mode makes the file be reread here, so values written by the activity
        // process are picked up on each call.
        prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        Set<String> packages = prefs.getStringSet(getString(R.string.pref_exclude_apps), null);
        excludedApps.clear();
        if ( packages != null ) {
            excludedApps.addAll(packages);
        }
        int displayDurationInputValue = prefs.getInt(getString(R.string.pref_display_duration), 10);
        displayDuration = displayDurationInputValue * 500;
        musicControlsEnabled = getEditionMode() != 0 && prefs.getBoolean(getString(R.string.pref_music_controls), false);
        headsetPlugEnabled = prefs.getBoolean(getString(R.string.pref_headset_plug), true);
        outsideTouchEnabled = prefs.getBoolean(getString(R.string.pref_outside_touch), true);
        theme = Integer.valueOf(prefs.getString(getString(R.string.pref_theme), "0"));
        // Restores the stored started flag; registerRemote later overwrites it from the
        // registration result.
        serviceStarted = prefs.getBoolean(getString(R.string.pref_service_started), false);
    }

    /**
     * Sends a down and then an up event for the key. The up event is sent even if the down fails,
     * and the result is true only if both sends succeed.
     */
    public boolean sendMediaKey(int keyCode) {
        boolean result = remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        result &= remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return result;
    }

    /**
     * On success it requests 100x100 artwork, marks the service started and, in a nonzero edition
     * mode, runs the license check. On refusal or any exception it sends message 1 and clears the
     * flag.
     */
    public void registerRemote() {
        try {
            if (audioManager.registerRemoteController(remoteController)) {
                remoteController.setArtworkConfiguration(100, 100);
                serviceStarted = true;
                if ( getEditionMode() != 0 ) {
                    dismissOverlay();
                }
            } else {
                sendMessage(1);
                serviceStarted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(1);
            serviceStarted = false;
        }
    }

    public void unregisterRemote() {
        audioManager.unregisterRemoteController(remoteController);
        serviceStarted = false;
        // Storing false as well makes loadPreferences read the service as stopped on the next
        // start.
        prefs.edit().putBoolean(getString(R.string.pref_service_started), false).apply();
    }

    /**
     * Compares each excluded package with the foreground package; a null foreground package
     * matches none and gives false.
     */
    public boolean isExcludedApp() {
        final String topPackage = this.getForegroundPackage();
        if ( excludedApps != null ) {
            Iterator excludedAppIterator = excludedApps.iterator();
            while (excludedAppIterator.hasNext()) {
                String appPackage = (String) excludedAppIterator.next();
                if (appPackage.equals(topPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks musicAppPackages, which only loadMusicApps fills; before any headphones card is shown
     * the list is empty and this returns false.
     */
    public boolean isListedApp() {
        final String topPackage = this.getForegroundPackage();
        for (Object musicAppPackage : musicAppPackages) {
            String appPackage = (String) musicAppPackage;
            if (appPackage.equals(topPackage)) {
                return true;
            }
        }
        return false;
    }

    public String getForegroundPackage() {
        // Lollipop and newer use usage stats; older versions use the running-task list.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getForegroundAppFromUsage() : getTopTaskPackage();
    }

    /**
     * Only the activity's custom bind action gets the messenger binder; any other intent goes to
     * the notification listener's own binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if ( intent.getAction().equals( "com.brasadex.android.nextsong.BIND_SERVICE_FROM_ACTIVITY" )) {
            return messenger.getBinder();
        }
        return super.onBind(intent);
    }

    @Override
    public void onClientChange(boolean clearing) {
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        // Skips cards while the service is not started or while the foreground app is a listed
        // music app or an excluded one.
        if ( ! serviceStarted || isListedApp() || isExcludedApp() ) {
            return;
        }

        // An attached card is updated in place with the new title, artist and artwork; otherwise
        // the else branch builds, attaches and slides in a fresh card.
        if (nowPlayingCard != null && nowPlayingCard.rootView.getParent() != null ) {
            String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                    getString(R.string.unknown_title));
            nowPlayingCard.setTextAnimated(nowPlayingCard.titleView, title, 0);
            String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                    getString(R.string.unknown_artist));
            nowPlayingCard.setTextAnimated(nowPlayingCard.artistView, artist, 100);
            nowPlayingCard.setImageAnimated(nowPlayingCard.artworkView, new BitmapDrawable(metadataEditor.getBitmap(100, null)), 0);
            if (!suppressNextCard) {
                rescheduleHide(nowPlayingCard);
            }
        } else {
            final Drawable artwork = new BitmapDrawable(metadataEditor.getBitmap(100, null));
            String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                    getString(R.string.unknown_title));
            String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                    getString(R.string.unknown_artist));
            nowPlayingCard = new NowPlayingCard(context, artwork, title, artist);
            OverlayLayoutParams layoutParams = new OverlayLayoutParams(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            addOverlay(nowPlayingCard, layoutParams.params);
            animateIn(nowPlayingCard);
            // A fresh card always starts with hide rescheduling switched on.
            suppressNextCard = false;
            nowPlayingCard.rootView.setTag(nowPlayingCard);
            nowPlayingCard.rootView.setOnTouchListener(cardTouchListener);
            nowPlayingCard.rootView.setOnClickListener(cardClickListener);
            // With edition mode 0 or the preference off, the control row is hidden and its buttons
            // get no listener.
            if (musicControlsEnabled) {
                nowPlayingCard.previousButton.setOnClickListener(cardClickListener);
                nowPlayingCard.nextButton.setOnClickListener(cardClickListener);
                nowPlayingCard.playPauseButton.setOnClickListener(cardClickListener);
            } else {
                nowPlayingCard.controlsView.setVisibility(View.GONE);
            }
            nowPlayingCard.actionButton.setOnClickListener(cardClickListener);
            scheduleHide(nowPlayingCard, displayDuration);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        // Any state other than PLAYSTATE_PLAYING, such as paused or buffering, counts as not
        // playing.
        if (state == RemoteControlClient.PLAYSTATE_PLAYING) {
            clientPlaying = true;
        } else {
            clientPlaying = false;
        }
        updatePlayIcon(clientPlaying);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        // Same result as the one-argument form; time, position and speed are not used.
        if (state == RemoteControlClient.PLAYSTATE_PLAYING) {
            clientPlaying = true;
        } else {
            clientPlaying = false;
        }
        updatePlayIcon(clientPlaying);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate() {
        super.onCreate();
        // The order is needed: initServices sets windowManager and packageSuffix, which
        // updateScreenSize and loadPreferences read.
        initServices();
        updateScreenSize();
        loadPreferences();
        messageHandler = new ServiceMessageHandler(this);
        // Created here so it exists before onBind hands out its binder.
        messenger = new Messenger(messageHandler);
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        overlayView = new OverlayBuilder(this);
        // The salt provider combines keyMaterial with the package name and this device's Android
        // ID.
        overlayController = new LicenseController(this, new LicensePolicy(this, new DeviceSaltProvider(keyMaterial, getPackageName(), android_id)),
                "LICENSE_PUBLIC_KEY_PLACEHOLDER");
        remoteController = new RemoteController(context, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // One receiver gets headset-plug, screen on/off and package add/remove broadcasts.
        screenReceiver = new ScreenEventReceiver(this);
        registerReceiver(screenReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stores started as false, clears the flag, then drops the receiver and clears the
        // message handler.
        unregisterRemote();
        unregisterReceiver(screenReceiver);
        messageHandler.clear();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        final String postedPackage = sbn.getPackageName();
        // Keeps the latest notification posted by any package in musicAppPackages.
        for (Object notificationPackage : musicAppPackages) {
            String appPackage = (String) notificationPackage;
            if (appPackage.equals(postedPackage)) {
                lastNotification = sbn.getNotification();
            }
        }
        if (lastNotification != null && ! lastNotification.extras.isEmpty()) {
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent, as on a sticky restart, or an intent without the start extra registers
        // the remote controller; only an explicit false skips it.
        if (intent == null || intent.getBooleanExtra(getString(R.string.start_service), true)) {
            registerRemote();
        }
        return Service.START_STICKY;
    }

}
