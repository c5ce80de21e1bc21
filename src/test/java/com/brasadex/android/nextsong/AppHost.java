package com.brasadex.android.nextsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brasadex.android.nextsong.free.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the device's part for the start and the tests: a real NextSongNotificationService, listed
 * as running, answers the activity's bind, and the activity opens as the launcher opens it. The
 * app list's background loads wait in background until run.
 */
final class AppHost {

    static Application app;
    static final List<Runnable> background = new ArrayList<>();
    static NextSongNotificationService service;
    static ActivityController<NextSongActivity> controller;

    static NextSongActivity launch(boolean firstRun) {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean(app.getString(R.string.pref_first_time), firstRun).commit();
        Intent bind = new Intent(app, NextSongNotificationService.class)
                .setAction("com.brasadex.android.nextsong.BIND_SERVICE_FROM_ACTIVITY");
        ComponentName name = new ComponentName(app, NextSongNotificationService.class);
        service = Robolectric.buildService(NextSongNotificationService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        background.clear();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        return open();
    }

    /** Opens the screen again, as the launcher does, with the same service. */
    static NextSongActivity open() {
        controller = Robolectric.buildActivity(NextSongActivity.class).setup();
        idle(1000);
        return controller.get();
    }

    static void runBackground() {
        background.forEach(Runnable::run);
        background.clear();
        idle(0);
    }

    /** Lets the main looper's clock run on by ms, running what falls due. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Installs an app with a launcher entry that also opens audio. */
    static void installApp(String packageName) {
        ComponentName player = new ComponentName(packageName, packageName + ".Player");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(player);
        IntentFilter audio = IntentFilter.create(Intent.ACTION_VIEW, "audio/*");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(player, audio);
        shadowOf(packageManager).addIntentFilterForActivity(player, launcher);
    }
}
