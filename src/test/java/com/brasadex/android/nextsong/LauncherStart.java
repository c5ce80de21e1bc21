/*
 * Starts the app the way a launcher would and reports the result for a person to read instead of
 * asserting. The window is drawn with native graphics into a bitmap and written as a PNG, and then
 * the action bar title, the switch state, the intro text and every preference's title and summary
 * are printed.
 */
package com.brasadex.android.nextsong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: opens the app as a launcher does, saves its window as
 * target/screen.png and prints what the screen shows. Run: mvn test -Dtest=LauncherStart
 * (-Dfirst=true for a first start, with the intro).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        // The "first" system property chooses a first start with the intro; runBackground lets the
        // background work finish before the screen is drawn.
        NextSongActivity activity = AppHost.launch(Boolean.getBoolean("first"));
        AppHost.runBackground();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid out size, and a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png);
        System.out.println("Action bar: " + activity.getActionBar().getTitle() + ", switch "
                + (NextSongActivity.onOffSwitch.isChecked() ? "on" : "off")
                + (NextSongActivity.onOffSwitch.isEnabled() ? "" : " (disabled)"));
        // The intro text is printed only while the intro view is visible; otherwise "gone" is
        // printed.
        System.out.println("Intro: " + (activity.findViewById(com.brasadex.android.nextsong.free.R.id.intro).getVisibility() == View.VISIBLE
                ? activity.introDescription.getText() : "gone"));
        for (int i = 0; i < NextSongActivity.prefScreen.getPreferenceCount(); i++) {
            Preference p = NextSongActivity.prefScreen.getPreference(i);
            System.out.println("  " + p.getTitle() + (p.getSummary() == null ? "" : ": " + p.getSummary()));
        }
    }
}
