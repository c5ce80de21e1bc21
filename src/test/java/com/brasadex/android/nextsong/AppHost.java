package com.brasadex.android.nextsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brasadex.android.nextsong.free.R;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device's part for the start and the tests: a real NextSongNotificationService, listed
 * as running, answers the activity's bind, and the activity opens as the launcher opens it.
 */
final class AppHost {

    static NextSongNotificationService service;

    static NextSongActivity launch(boolean firstRun) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean(app.getString(R.string.pref_first_time), firstRun).commit();
        Intent bind = new Intent(app, NextSongNotificationService.class)
                .setAction("com.brasadex.android.nextsong.BIND_SERVICE_FROM_ACTIVITY");
        ComponentName name = new ComponentName(app, NextSongNotificationService.class);
        service = Robolectric.buildService(NextSongNotificationService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        ActivityController<NextSongActivity> controller = Robolectric.buildActivity(NextSongActivity.class).setup();
        idle(1000);
        return controller.get();
    }

    /** Lets the main looper's clock run on by ms, running what falls due. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
