/*
 * Builds the app's settings screen in code rather than from XML. onCreate creates a root
 * PreferenceScreen and fills it through a fixed sequence of builder methods, then installs it and
 * sets up the action bar. Each builder appends a PreferenceCategory to the shared root field and
 * adds checkbox, list or clickable entries keyed by the PREF_ constants. The preference framework
 * stores the user's choices under those keys. Clickable entries start other activities: an about
 * page in a browser, the key setting screen, or an email composer pre-filled with device details.
 * The root field must be assigned before any builder runs, because each builder adds directly to
 * it.
 */
package com.dallevo.flashplayer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.setting.KeySetting;
import com.meenyo.log.L;

/**
 * This activity is responsible to show change application settings.
 * 앱 설정을 바꾸는 컨트롤창
 */

@SuppressWarnings("deprecation")
public class SettingsActivity extends AppCompatPreferenceActivity {
    /**
     * Obtained in onCreate before the preference hierarchy is built.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    //XML에 사용할 Tag 모음
    private final static String PREF_SHOW_NOTIFICATION = "show_notification";
    private final static String PREF_VIBRATE = "vibrate";
    private final static String PREF_CHANGENOTE = "changenote_preference";
    private final static String PREF_COPY_SAMPLE = "copy_sample_preference";
    private final static String PREF_ABOUT = "about_preference";
    private final static String PREF_NEED_TO_REVIEW = "need_to_review_preference";
    private final static String PREF_BACKGROUND_COLOR = "backgroundcolor_preference";
    private final static String PREF_BORDER_COLOR = "bordercolor_preference";
    private final static String PREF_QUALITY = "quality_preference";
    private final static String PREF_WMODE = "wmode_preference";
    /**
     * Keys are the names under which each setting's value is stored, so renaming one makes earlier
     * saved values unreachable under the new name.
     */
    private final static String PREF_SCALE = "scale2_preference";
    private final static String PREF_ORIENTATION = "orientation_preference";
    private final static String PREF_WAKELOCK = "wakelock_preference";
    private final static String PREF_DENSITY = "density_preference";
    private static final String PREF_USE_RECENT_FILES = "use_recent_files_preference";
    private static final String PREF_OPEN_MODE = "open_mode_preference";
    private static final String PREF_BUG_REPORT = "bug_report_preference";
    /**
     * Stored value is one of the R.array.default_directory strings themselves, because that array
     * is used for both the labels and the values.
     */
    private static final String PREF_DEFAULT_DIRECTORY = "default_directory";
    private static final String PREF_DO_NOT_OPEN_EXIT_DIALOG = "do_not_open_exit_dialog";
    private static final String PREF_DO_NOT_OPEN_OPTION_DIALOG = "do_not_open_option_dialog";


    /**
     * 이메일은 여기에 하드 코딩으로 넣습니다.
     */
    private static final String EMAIL_ADMIN = "support@swfplayer.example";

    /**
     * Shared by every builder method; it stays null until createPreferenceHierarchy assigns it, so
     * a builder called earlier would throw a NullPointerException.
     */
    PreferenceScreen root;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The whole hierarchy is built and installed before the action bar is set up, so a failure
        // in setupActionbar cannot leave the list empty.
        setPreferenceScreen(createPreferenceHierarchy());
        setupActionbar();
    }

    /* (non-Javadoc)
     * @see android.preference.PreferenceActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Set the actionbar title and subtitle
     */
    private void setupActionbar() {
        // A single catch covers every step below, including getSupportActionBar returning null
        // when the theme has no action bar. The error is logged and the settings list still shows,
        // only without the custom bar.
        try {
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowHomeEnabled(true);
            // The platform title is hidden because the custom view below shows its own title and
            // subtitle.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setCustomView(R.layout.actionbar_view);
            ab.setIcon(R.drawable.app_icon);
            ((TextView) ab.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.settings);
            ((TextView) ab.getCustomView().findViewById(R.id.actionbar_subtitle)).setText(R.string.setting_description);
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * create the preferenceHierarchy.
     *
     * @return the root preference screen
     */
    private PreferenceScreen createPreferenceHierarchy() {
        //루트 환경설정 화면
        root = getPreferenceManager().createPreferenceScreen(this);

        // Call order sets the on-screen order of categories: screen, Flash player, SWF player
        // (which adds two categories), about, then feedback.
        createScreenSetting();
        createFlashPlayerSetting();
        createSWFPlayerSetting();
        createAbout();
        createFeedBack();

        return root;
    }

    /* (non-Javadoc)
     * @see android.preference.PreferenceActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true after finishing the activity, which gives the up arrow back-like
        // behavior. Every other item is passed to the superclass, which decides whether it was
        // handled.
        boolean handled = false;
        L.v("onOptionsItemSelected()");
        switch (item.getItemId()) {
            case android.R.id.home:
                handled = true;
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Create the about menu
     */
    private void createAbout() {

        // One category holding a single clickable entry that opens the about page.
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.about);
        root.addPreference(inlinePrefCat);

        // A child screen is used only as a clickable row; it has no children, so the listener is
        // its only effect.
        PreferenceScreen screenPref = getPreferenceManager().createPreferenceScreen(this);
        screenPref.setKey(PREF_ABOUT);
        screenPref.setTitle(R.string.about_swfplayer);
        screenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // 인텐트로 연결
                String url = "http://www.swfplayer.example/about";
                // ACTION_VIEW with an http URI is resolved by the system to a browser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // With no browser installed, the address is shown instead.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SettingsActivity.this, url, Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the click unconsumed, so the framework continues its
                // default handling; no intent is attached to this entry.
                return false;
            }
        });
        inlinePrefCat.addPreference(screenPref);
    }

    /**
     * SWF Player specific setting
     */
    private void createSWFPlayerSetting() {
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.swf_player_setting);
        root.addPreference(inlinePrefCat);

        // Defaults to true, so a fresh install reads this option as enabled until the user unticks
        // it.
        CheckBoxPreference togglePref = new CheckBoxPreference(this);
        togglePref.setKey(PREF_COPY_SAMPLE);
        togglePref.setDefaultValue(true);
        togglePref.setTitle(R.string.allow_sample_install);
        inlinePrefCat.addPreference(togglePref);


        //default folder setting
        ListPreference listPref = new ListPreference(this);
        // Labels and values come from the same array, so the stored string equals the label shown.
        // For example, picking the second label stores exactly that label text.
        listPref.setEntries(R.array.default_directory);
        listPref.setEntryValues(R.array.default_directory);
        listPref.setDialogTitle(R.string.default_directory);
        // The default is the array's first element, so that array must have at least one element
        // or this line throws an index error.
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.default_directory)[0]);
        listPref.setKey(PREF_DEFAULT_DIRECTORY);
        listPref.setTitle(R.string.default_directory);
        inlinePrefCat.addPreference(listPref);


        // The variable is reused for each new checkbox; every instance is added before the next
        // assignment, so nothing is lost.
        togglePref = new CheckBoxPreference(this);
        togglePref.setKey(PREF_DO_NOT_OPEN_EXIT_DIALOG);
        // False by default, so this dialog keeps appearing until the user ticks the box; the same
        // holds for the option dialog toggle below.
        togglePref.setDefaultValue(false);
        togglePref.setTitle(R.string.do_not_open_exit_dialog);
        inlinePrefCat.addPreference(togglePref);


        togglePref = new CheckBoxPreference(this);
        togglePref.setKey(PREF_DO_NOT_OPEN_OPTION_DIALOG);
        togglePref.setDefaultValue(false);
        togglePref.setTitle(R.string.do_not_open_option_dialog);
        inlinePrefCat.addPreference(togglePref);


        //DIVIDE
        PreferenceCategory inlinePrefCat1 = new PreferenceCategory(this);
        // A second category opened in this same method, so its rows appear directly after the SWF
        // player rows.
        inlinePrefCat1.setTitle(R.string.dallevo_net);
        root.addPreference(inlinePrefCat1);

        // Vibrate and notification toggles both default to true.
        togglePref = new CheckBoxPreference(this);
        togglePref.setKey(PREF_VIBRATE);
        togglePref.setDefaultValue(true);
        togglePref.setTitle(R.string.vibrate);
        inlinePrefCat1.addPreference(togglePref);

        togglePref = new CheckBoxPreference(this);
        togglePref.setKey(PREF_SHOW_NOTIFICATION);
        togglePref.setDefaultValue(true);
        togglePref.setTitle(R.string.show_notification);
        inlinePrefCat1.addPreference(togglePref);
    }

    /**
     * Flash Player specific setting
     */
    private void createFlashPlayerSetting() {
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.flash_player_setting);
        root.addPreference(inlinePrefCat);

        // Labels come from open_mode while stored values come from open_mode_value at the same
        // index. Both arrays must have the same length and order, or a label would save the wrong
        // value.
        ListPreference listPref = new ListPreference(this);
        listPref.setEntries(R.array.open_mode);
        listPref.setEntryValues(R.array.open_mode_value);
        listPref.setDialogTitle(R.string.open_mode);
        // The default is the first stored value, which pairs with the first label, so a fresh
        // install shows the first label as selected.
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.open_mode_value)[0]);
        listPref.setKey(PREF_OPEN_MODE);
        listPref.setTitle(R.string.open_mode);
        inlinePrefCat.addPreference(listPref);

        // Orientation follows the same pattern: labels from orientation, stored values from
        // orientation_value, default at index 0.
        listPref = new ListPreference(this);
        listPref.setEntries(R.array.orientation);
        listPref.setEntryValues(R.array.orientation_value);
        listPref.setDialogTitle(R.string.orientation);
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.orientation_value)[0]);
        listPref.setKey(PREF_ORIENTATION);
        listPref.setTitle(R.string.orientation);
        inlinePrefCat.addPreference(listPref);

        CheckBoxPreference togglePref = new CheckBoxPreference(this);
        // Keeps the wakelock option on by default.
        togglePref.setKey(PREF_WAKELOCK);
        togglePref.setDefaultValue(true);
        togglePref.setTitle(R.string.wakelock);
        inlinePrefCat.addPreference(togglePref);

        // No key is set, so nothing is stored for this row; it only acts as a launcher for
        // KeySetting.
        PreferenceScreen screenPref = getPreferenceManager().createPreferenceScreen(this);
        screenPref.setTitle(R.string.key_settings);
        screenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //--- call keysettings
                Intent intent = new Intent(SettingsActivity.this, KeySetting.class);
                startActivity(intent);
                return false;
            }
        });
        inlinePrefCat.addPreference(screenPref);
    }


    /**
     * Air Player specific setting
     */
    private void createAirSetting() {
        // Uses the same keys as createFlashPlayerSetting for open mode, orientation and wakelock.
        // Its rows would therefore read and write the same stored values as the Flash player rows.
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.air_setting);
        root.addPreference(inlinePrefCat);

        ListPreference listPref = new ListPreference(this);
        listPref.setEntries(R.array.open_mode);
        listPref.setEntryValues(R.array.open_mode_value);
        listPref.setDialogTitle(R.string.open_mode);
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.open_mode_value)[0]);
        listPref.setKey(PREF_OPEN_MODE);
        listPref.setTitle(R.string.open_mode);
        inlinePrefCat.addPreference(listPref);

        listPref = new ListPreference(this);
        listPref.setEntries(R.array.orientation);
        listPref.setEntryValues(R.array.orientation_value);
        listPref.setDialogTitle(R.string.orientation);
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.orientation_value)[0]);
        listPref.setKey(PREF_ORIENTATION);
        listPref.setTitle(R.string.orientation);
        inlinePrefCat.addPreference(listPref);

        CheckBoxPreference togglePref = new CheckBoxPreference(this);
        togglePref.setKey(PREF_WAKELOCK);
        togglePref.setDefaultValue(true);
        togglePref.setTitle(R.string.wakelock);
        inlinePrefCat.addPreference(togglePref);

        // Same launcher row as in the Flash player category, again without a key.
        PreferenceScreen screenPref = getPreferenceManager().createPreferenceScreen(this);
        screenPref.setTitle(R.string.key_settings);
        screenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //--- call keysettings
                Intent intent = new Intent(SettingsActivity.this, KeySetting.class);
                startActivity(intent);
                return false;
            }
        });
        inlinePrefCat.addPreference(screenPref);
    }

    /**
     * Create screen setting
     */
    private void createScreenSetting() {
        // Every list here takes labels from one array and stored values from its matching *_value
        // array, with the default at index 0.
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.screen_setting);
        root.addPreference(inlinePrefCat);

        ListPreference listPref = new ListPreference(this);
        listPref.setEntries(R.array.background_color);
        listPref.setEntryValues(R.array.background_color_value);
        listPref.setDialogTitle(R.string.choose_background_color);
        // The background default is the first entry of background_color_value; the border,
        // quality, wmode, scale and density lists below follow the same rule.
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.background_color_value)[0]);
        listPref.setKey(PREF_BACKGROUND_COLOR);
        listPref.setTitle(R.string.background_color);
        inlinePrefCat.addPreference(listPref);

        listPref = new ListPreference(this);
        listPref.setEntries(R.array.border_color);
        listPref.setEntryValues(R.array.border_color_value);
        listPref.setDialogTitle(R.string.choose_border_color);
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.border_color_value)[0]);
        listPref.setKey(PREF_BORDER_COLOR);
        listPref.setTitle(R.string.border_color);
        inlinePrefCat.addPreference(listPref);

        listPref = new ListPreference(this);
        listPref.setEntries(R.array.quality);
        listPref.setEntryValues(R.array.quality_value);
        listPref.setDialogTitle(R.string.quality);
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.quality_value)[0]);
        listPref.setKey(PREF_QUALITY);
        listPref.setTitle(R.string.quality);
        inlinePrefCat.addPreference(listPref);

        listPref = new ListPreference(this);
        listPref.setEntries(R.array.wmode);
        listPref.setEntryValues(R.array.wmode_value);
        listPref.setDialogTitle(R.string.wmode);
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.wmode_value)[0]);
        listPref.setKey(PREF_WMODE);
        listPref.setTitle(R.string.wmode);
        // Only the wmode entry has a fixed summary; the other lists show no summary text.
        listPref.setSummary(R.string.wmode_summary);
        inlinePrefCat.addPreference(listPref);

        listPref = new ListPreference(this);
        listPref.setEntries(R.array.scale);
        listPref.setEntryValues(R.array.scale_value);
        listPref.setDialogTitle(R.string.scale);
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.scale_value)[0]);
        listPref.setKey(PREF_SCALE);
        listPref.setTitle(R.string.scale);
        inlinePrefCat.addPreference(listPref);

        // Density is the last row of the screen category, so it sits just above the Flash player
        // category.
        listPref = new ListPreference(this);
        listPref.setEntries(R.array.density);
        listPref.setEntryValues(R.array.density_value);
        listPref.setDialogTitle(R.string.density);
        listPref.setDefaultValue(this.getResources().getStringArray(R.array.density_value)[0]);
        listPref.setKey(PREF_DENSITY);
        listPref.setTitle(R.string.density);
        inlinePrefCat.addPreference(listPref);
    }


    /**
     * Create feedback
     */
    private void createFeedBack() {
        // Category with one clickable row that starts the feedback email.
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.bug_report);
        root.addPreference(inlinePrefCat);

        //*********** 이부분에 해당 버젼에 문제가 있다면 이메일로 연결하는 Preference를 추가합니다
        PreferenceScreen screenPref = getPreferenceManager().createPreferenceScreen(this);
        // The key identifies the row, but it has no value to store, so nothing is saved under it.
        screenPref.setKey(PREF_BUG_REPORT);
        screenPref.setTitle(R.string.feedback);
        screenPref.setSummary(R.string.reporting_bugs_or_suggestions);
        screenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // All of the email work happens in sendEmail; the row only passes the click on to
                // it.
                sendEmail();
                return false;
            }
        });
        inlinePrefCat.addPreference(screenPref);
    }

    /**
     * Send email feedback
     */
    private void sendEmail() {
        //**** 메일 쓰기 **** //////////////////////////// *************************
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The RFC 822 message type limits the candidate handlers to apps that accept mail
        // messages.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL expects a String array of recipients, even for a single address.
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{EMAIL_ADMIN});

        String version;
        try {
            // Reads this app's own versionName through PackageManager. For example, version 1.2
            // gives the subject "SWF Player 1.2".
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SWF Player " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the subject still goes out with a fixed unknown-version
            // text, so the message is never sent without a subject.
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SWF Player unknown version");
        }

        // The body opens with blank lines so the user can type above the device block. Model, OS
        // release and build fingerprint come from android.os.Build at send time.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, ""
                + "\n\n" +
                "\n" +
                "-----------------------" + "\n" +
                "device infomation" + "\n" +
                "-----------------------" + "\n" +
                "model : " + Build.MODEL + "\n" +
                "version : " + Build.VERSION.RELEASE + "\n" +
                "fingerprint : " + Build.FINGERPRINT + "\n" +
                "-----------------------" + "\n"
        );
        // If no app can handle the send intent, a toast shows the address so the user can write to
        // it by hand.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Can not send report! please send to email " + EMAIL_ADMIN, Toast.LENGTH_LONG).show();
        }
    }
}
