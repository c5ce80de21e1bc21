/*
 * Runs the settings screen for a notification service: it loads the preference XML, attaches
 * shared click and change listeners, and starts either a first-time load task or a refresh task.
 * On the first launch it plays a three-step intro whose single button moves through each step. On
 * later launches onStart binds to NextSongNotificationService and onStop unbinds, and sendMessage
 * passes integer codes to the service with a reply Messenger. Most state is held in static fields
 * that onCreate assigns, so the menu, lifecycle callbacks and dialogs depend on onCreate having
 * run first.
 */
package com.brasadex.android.nextsong;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.brasadex.android.nextsong.free.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NextSongActivity extends PreferenceActivity implements View.OnClickListener {

  private static final String logTag = NextSongActivity.class.getSimpleName();
  /**
   * Most of these static fields are assigned in onCreate, so each new instance of the activity
   * overwrites what an earlier one set; onOffSwitch is set in onCreateOptionsMenu and
   * activityManager in isServiceRunning.
   */
  static SharedPreferences prefs;
  static Context context;
  static boolean licenseChecked = false;
  static PackageManager packageManager;
  static Set packageSet;
  static List pendingPackages = new ArrayList();
  static List runningPackages = new ArrayList();
  static List listedPackages = new ArrayList();
  static boolean firstTime;
  static boolean serviceStarted;
  static boolean showUsageAccessDialog;
  static PreferenceScreen prefScreen;
  static MessageHandler messageHandler;
  /**
   * sendMessage skips sending while this is null.
   */
  static Messenger serviceMessenger = null;
  static Messenger messenger;
  static Switch onOffSwitch;
  private static String edition;
  private static String freeLabel;
  private static String proLabel;
  private static ActivityManager activityManager;
  private static Handler handler;
  RelativeLayout introLayout;
  ImageView introLogo;
  TextView introTitle;
  TextView introDescription;
  Button introNextButton;
  TextView introBubble;
  Preference durationPref;
  ListPreference themePref;
  CheckBoxPreference musicControlsPref;
  MultiSelectListPreference excludeAppsPref;
  private CheckBoxPreference headsetPlugPref;
  private CheckBoxPreference outsideTouchPref;
  Preference sharePref;
  Preference helpPref;
  Preference getProPref;
  ProgressBar progressBar;
  /**
   * Each listener gets this instance, so the listeners are created per activity rather than shared
   * through the static fields.
   */
  private Preference.OnPreferenceClickListener clickListener = new PreferenceClickListener(this);
  private Preference.OnPreferenceChangeListener changeListener = new PreferenceChangeListener(this);
  private ServiceConnection serviceConnection = new ServiceConnectionListener(this);
  /**
   * Reset to false in onStop after unbinding; sendMessage sends only while it is true.
   */
  boolean serviceBound;

  /**
   * Returns the flat position of the preference with the given key, counting each category and
   * each of its children. For [A, Cat{B, C}, D], key "C" gives 3. If no key matches, the result is
   * the total entry count minus one.
   */
  private int getPreferenceIndex(String key) {
    int i = 0;
    for(int j = 0; j < prefScreen.getPreferenceCount(); j++) {
      Preference p = prefScreen.getPreference(j);
      i++;
      if(p.getKey().equals(key)) {
        break;
      }
      // Only an exact PreferenceCategory is searched; a subclass of it is counted as a single
      // entry and its children are skipped.
      if(p.getClass().equals(PreferenceCategory.class)) {
        for(int k = 0; k < ((PreferenceCategory)p).getPreferenceCount(); k++) {
          Preference pref = ((PreferenceCategory)p).getPreference(k);
          i++;
          if(pref.getKey().equals(key)) {
            return i - 1;
          }
        }
      }
    }
    return i - 1;
  }

  /**
   * The runnable is posted only while the service is running. Otherwise it is dropped, and the code
   * is never delivered.
   */
  final void scheduleServiceCheck(int code, long delay) {
    // The running check happens once, at scheduling time, and not again when the delay ends.
    Runnable r = new DelayedMessageRunnable(this, code);
    if(isServiceRunning()) {
      handler.postDelayed(r, delay);
    }
  }

  final void showLicenseDialog(int i) {
    String dialogMessage;
    String buttonText;
    // Code 3 shows the retry text and leaves the switch alone; any other code shows the buy text,
    // turns the switch off and queues code 3 after 200.
    if (i == 3) {
      dialogMessage = getString(R.string.unlicensed_dialog_retry_body);
      buttonText = getString(R.string.retry_button);
    } else {
      dialogMessage = getString(R.string.unlicensed_dialog_body);
      buttonText = getString(R.string.buy_button);
      onOffSwitch.setChecked(false);
      scheduleServiceCheck(3, 200);
    }

    // Both buttons share one listener, which also receives the code.
    DialogInterface.OnClickListener listener = new PlayStoreDialogListener(this, i);

    new AlertDialog.Builder(this)
            .setTitle(getString(R.string.nextsong_license))
            .setMessage(dialogMessage)
            .setPositiveButton(buttonText, listener)
            .setNegativeButton(getString(R.string.cancel), listener)
            .show();
  }

  final void showDurationDialog() {
    View v = getLayoutInflater().inflate(R.layout.seekbar_dialog, null);
    final SeekBar seekBar = (SeekBar) v.findViewById(R.id.duration_seekbar);
    final TextView textView = (TextView) v.findViewById(R.id.duration_text);
    // The duration is stored in half-second units. The default 10 shows "5 seconds", 3 shows "1.5
    // seconds", 2 shows "1 second" and 0 shows "0 seconds".
    int halfSeconds = prefs.getInt(getString(R.string.pref_display_duration), 10);
    // The seek bar progress uses the same half-second units as the stored value.
    seekBar.setProgress(halfSeconds);
    textView.setText(
        Integer.toString(halfSeconds / 2) +
        (halfSeconds % 2 == 0
            ? (halfSeconds / 2 == 1
                ? " second"
                : " seconds")
            : ".5 seconds")
    );
    seekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(this, textView));
    // The listener gets the seek bar so it can read the chosen position when a button is pressed.
    DialogInterface.OnClickListener dialogListener = new DurationDialogListener(this, seekBar);
    new AlertDialog.Builder(this)
        .setView(v)
        .setTitle(getString(R.string.display_duration))
        .setPositiveButton(getString(R.string.ok), dialogListener)
        .setNegativeButton(getString(R.string.cancel), dialogListener)
        .show();
  }

  final int getProFlag() {
    // Returns 1 only when the package suffix equals the pro label and differs from the free label;
    // the free suffix or any other suffix gives 0.
    return (!edition.equals(freeLabel))
        ? (edition.equals(proLabel)
            ? 1
            : 0)
            : 0;
  }

  final void bindNotificationService() {
      Intent intent = new Intent(this, NextSongNotificationService.class);
      // The action string marks this bind as coming from the activity. BIND_AUTO_CREATE creates
      // the service if it is not already running.
      intent.setAction("com.brasadex.android.nextsong.BIND_SERVICE_FROM_ACTIVITY");
      bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  final void showNotificationAccessDialog() {
    DialogInterface.OnClickListener dialogListener = new NotificationAccessDialogListener(this);
    new AlertDialog.Builder(this)
        .setTitle(getString(R.string.notification_access))
        .setMessage(getString(R.string.notification_access_message))
        .setPositiveButton(getString(R.string.enable), dialogListener)
        .setNegativeButton(getString(R.string.cancel), dialogListener)
        .show();
  }

  final void showUsageAccessDialog() {
    View v = getLayoutInflater().inflate(R.layout.usage_access_dialog, null);
    CheckBox checkBox = (CheckBox) v.findViewById(R.id.chk_dont_show);
    // The checkbox view is handed to the listener, so its state can be read when either button is
    // clicked.
    DialogInterface.OnClickListener dialogListener = new UsageAccessDialogListener(this, checkBox);
    new AlertDialog.Builder(this)
        .setTitle(getString(R.string.usage_access))
        .setView(v)
        .setPositiveButton(getString(R.string.enable), dialogListener)
        .setNegativeButton(getString(R.string.cancel), dialogListener)
        .show();
  }

  private boolean isServiceRunning() {
    // Refreshes the cached static ActivityManager on each call.
    activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for every running service. A match requires the fully qualified class
    // name to be equal.
    for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
      if (NextSongNotificationService.class.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  private void setupIntroViews() {
    introLayout = (RelativeLayout) findViewById(R.id.intro);
    introLogo = (ImageView) findViewById(R.id.intro_logo);
    introTitle = (TextView) findViewById(R.id.intro_title);
    introDescription = (TextView) findViewById(R.id.intro_description);
    introNextButton = (Button) findViewById(R.id.intro_next);
    introBubble = (TextView) findViewById(R.id.intro_bubble);

    // This is the first of three listeners; each intro step replaces the button's listener, so the
    // same button leads to step two, then step three, then start.
    introNextButton.setOnClickListener(new IntroStepTwoClickListener(this));

    // All five views start fully transparent before the fades run. The bubble is not faded in
    // here; showIntroBubble shows it on a later launch.
    introLogo.setAlpha(0.0f);
    introTitle.setAlpha(0.0f);
    introDescription.setAlpha(0.0f);
    introNextButton.setAlpha(0.0f);
    introBubble.setAlpha(0.0f);

    // The four calls differ only in their last argument, which rises from 400 to 700 in steps of
    // 100.
    AnimationHelper.fadeIn(context, introLogo, 600L, 400L);
    AnimationHelper.fadeIn(context, introTitle, 600L, 500L);
    AnimationHelper.fadeIn(context, introDescription, 600L, 600L);
    AnimationHelper.fadeIn(context, introNextButton, 600L, 700L);
  }

  final void showIntroStepTwo() {
    AnimationHelper.changeText(context, introDescription, 600L, 0L, getString(R.string.intro_description2));
    introNextButton.setOnClickListener(new IntroStepThreeClickListener(this));
  }

  final void showIntroStepThree() {
    // The button label changes only at the last step, where its listener becomes the start action.
    introNextButton.setText("OKAY");
    AnimationHelper.changeText(context, introDescription, 600L, 0L, getString(R.string.intro_description3));
    introNextButton.setOnClickListener(new StartClickListener(this));
  }

  final void showIntroBubble() {
    // Looks the view up again, because on a launch that skips the intro setupIntroViews never runs
    // and introBubble would still be null.
    introBubble = (TextView) findViewById(R.id.intro_bubble);
    introBubble.setVisibility(View.VISIBLE);
    // Made transparent after being set visible, so the animation starts from nothing.
    introBubble.setAlpha(0.0F);
    AnimationHelper.animateBubble(context, introBubble, 700L, 300L);
  }

  /*
   * Sends a message to the bound service
   */
  public void sendMessage(int i) {
    // The message is dropped without error unless the service is bound and its Messenger is known.
    if (serviceBound) {
      Message msg = Message.obtain(null, i);
      // replyTo lets the service answer through messageHandler.
      msg.replyTo = messenger;
      if(serviceMessenger != null) {
        try {
          serviceMessenger.send(msg);
        } catch (RemoteException e) {
          // A failed send is only printed; the message is not retried.
          e.printStackTrace();
        }
      }
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nextsong);

    progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    /*
    Set up preferences window
     */
    addPreferencesFromResource(R.xml.preferences);

    /*
    Initialize members
     */
    context = this;
    handler = new Handler();
    messageHandler = new MessageHandler(this);
    messenger = new Messenger(messageHandler);
    packageManager = getPackageManager();
    // The file name matches the default shared preferences name that addPreferencesFromResource
    // writes to, so values edited on the screen are read here. MODE_MULTI_PROCESS makes this
    // instance reload changes written by another process.
    prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_MULTI_PROCESS);
    prefScreen = getPreferenceScreen();
    durationPref = findPreference(getString(R.string.pref_display_duration));
    themePref = (ListPreference) findPreference(getString(R.string.pref_theme));
    musicControlsPref = (CheckBoxPreference) findPreference(getString(R.string.pref_music_controls));
    excludeAppsPref = (MultiSelectListPreference) findPreference(getString(R.string.pref_exclude_apps));
    headsetPlugPref = (CheckBoxPreference) findPreference(getString(R.string.pref_headset_plug));
    outsideTouchPref = (CheckBoxPreference) findPreference(getString(R.string.pref_outside_touch));
    sharePref = findPreference(getString(R.string.pref_share));
    helpPref = findPreference(getString(R.string.pref_help));
    getProPref = findPreference(getString(R.string.pref_get_pro));
    int halfSeconds = prefs.getInt(getString(R.string.pref_display_duration), 10);
    // Uses the same half-second formatting as showDurationDialog. The default 10 gives "5
    // seconds".
    durationPref.setSummary(Integer.toString(halfSeconds / 2) + (halfSeconds % 2 == 0 ? (halfSeconds / 2 == 1 ? " second" : " seconds") : ".5 seconds"));
    // The theme is saved as a numeric string and used directly as an index into the entries. The
    // default "0" selects the first entry, and a non-numeric value throws NumberFormatException.
    int themeIndex = Integer.valueOf(prefs.getString(getString(R.string.pref_theme), "0"));
    themePref.setSummary(themePref.getEntries()[themeIndex]);
    // On versions before Lollipop the usage access dialog is always off, whatever the stored flag
    // says.
    showUsageAccessDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        ? prefs.getBoolean(getString(R.string.pref_show_usage_access_dialog), true)
        : false;
    // Needs a package name of at least 30 characters. "com.brasadex.android.nextsong.free"
    // gives "free".
    edition = getPackageName().substring(30); // Edition suffix of the package name

    /*
    Set preference click listeners
     */
    durationPref.setOnPreferenceClickListener(clickListener);
    excludeAppsPref.setOnPreferenceClickListener(clickListener);
    sharePref.setOnPreferenceClickListener(clickListener);
    helpPref.setOnPreferenceClickListener(clickListener);
    getProPref.setOnPreferenceClickListener(clickListener);

    /*
    Set preference change listeners
     */
    durationPref.setOnPreferenceChangeListener(changeListener);
    themePref.setOnPreferenceChangeListener(changeListener);
    musicControlsPref.setOnPreferenceChangeListener(changeListener);
    excludeAppsPref.setOnPreferenceChangeListener(changeListener);
    excludeAppsPref.setOnPreferenceChangeListener(changeListener);
    headsetPlugPref.setOnPreferenceChangeListener(changeListener);
    outsideTouchPref.setOnPreferenceChangeListener(changeListener);

    // These labels must be set before getProFlag runs, because it compares edition against them.
    freeLabel = getString(R.string.free);
    proLabel = getString(R.string.pro);
    // The value is null when no set has been saved yet.
    packageSet = prefs.getStringSet(getString(R.string.package_set), null);

    /*
    Choose the loading task depending on whether a package set has been saved
     */
    if (packageSet == null) {
      new InitialLoadTask(this).execute();
    } else {
      new RefreshTask(this).execute();
    }

    // Read here so onStart, onResume and onCreateOptionsMenu, which run after onCreate, see the
    // stored values.
    firstTime = prefs.getBoolean(getString(R.string.pref_first_time), true);
    serviceStarted = prefs.getBoolean(getString(R.string.pref_service_started), false);
  }

  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_nextsong, menu);
    onOffSwitch = (Switch) menu.findItem(R.id.on_off).getActionView().findViewById(R.id.on_off_switch);
    if (firstTime) {
      // The switch stays disabled during the first-run intro.
      onOffSwitch.setEnabled(false);
    }
    if (serviceStarted) {
      // The switch is set before its listener is attached, so restoring the saved state does not
      // trigger the listener. A started service queues check code 2 and a stopped one code 3, each
      // after 200.
      onOffSwitch.setChecked(true);
      scheduleServiceCheck(2, 200);
    } else {
      onOffSwitch.setChecked(false);
      scheduleServiceCheck(3, 200);
    }
    onOffSwitch.setOnCheckedChangeListener(new OnOffCheckedListener(this));
    return true;
  }

  public void onDestroy() {
    super.onDestroy();
    messageHandler.release();
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    item.getItemId();
    return super.onOptionsItemSelected(item);
  }

  protected void onPause() {
    super.onPause();
    // Saves the switch state so the next onCreate restores it. apply writes in the background.
    prefs.edit().putBoolean(getString(R.string.pref_service_started), serviceStarted).apply();
  }

  protected void onResume() {
    super.onResume();
    // When the service is started the bubble is hidden. When it is not started, the bubble is
    // shown only after the first run; during the first run neither branch changes it.
    if (serviceStarted) {
      introBubble = (TextView) findViewById(R.id.intro_bubble);
      introBubble.setVisibility(View.GONE);
    } else {
      if (!firstTime) {
        showIntroBubble();
      }
    }
  }

  protected void onStart() {
    super.onStart();
    if (firstTime) {
      // The stored flag is cleared at once, so the next launch skips the intro. The in-memory
      // firstTime stays true for the rest of this instance's life, and the service is not bound
      // during this first run.
      prefs.edit().putBoolean(getString(R.string.pref_first_time), false).apply();
      setupIntroViews();
    } else {
      introLayout = (RelativeLayout) findViewById(R.id.intro);
      introLayout.setVisibility(View.GONE);
      bindNotificationService();
    }
  }

  public void onStop() {
    if (serviceBound) {
      // Unbinding is guarded by the flag because unbindService throws IllegalArgumentException for
      // a connection that is not bound; clearing the flag keeps a later stop from unbinding twice.
      unbindService(serviceConnection);
      serviceBound = false;
    }
    super.onStop();
  }

  @Override
  public void onClick(View view) {}

}
