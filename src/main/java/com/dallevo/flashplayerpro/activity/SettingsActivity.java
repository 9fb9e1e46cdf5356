/*
 * Builds the settings screen entirely in code and handles the few actions it offers. onCreate
 * assembles one PreferenceScreen of titled categories holding list rows, checkbox rows and
 * tappable rows, installs it, and then fills the action bar with a custom title view. The
 * framework stores each chosen value under its row's key. Analytics tracking starts in onResume
 * and stops in onPause, and the Up button closes the screen. sendBugReport is a static helper that
 * writes a feedback e-mail.
 */
package com.dallevo.flashplayerpro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.dallevo.flashplayerpro.R;
import com.meenyo.activity.MenuuPreferenceActivity;

public class SettingsActivity extends MenuuPreferenceActivity {

    /**
     * Root of the hierarchy built in onCreate and handed to setPreferenceScreen; every category is
     * added directly to it.
     */
    PreferenceScreen preferenceScreen;

    // Opens an e-mail client with a feedback message containing app version and device details
    static void sendBugReport(SettingsActivity activity) {
        // ACTION_SEND with the MIME type message/rfc822 narrows the chooser to apps that declare
        // they handle e-mail style messages, not every share target.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        // EXTRA_EMAIL is defined as a String[] extra, so the single recipient is wrapped in an
        // array.
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
        try {
            // The subject carries the installed versionName of this app's own package; for version
            // 2.1 it reads "SWF Player 2.1".
            intent.putExtra("android.intent.extra.SUBJECT",
                    "SWF Player "
                    + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package lookup fails, so the mail still goes out with a
            // generic subject instead of aborting.
            intent.putExtra("android.intent.extra.SUBJECT", "SWF Player unknown version");
        }
        // The body opens with blank lines so the user types above a fenced block that lists the
        // device model, OS release and build fingerprint from Build.
        intent.putExtra("android.intent.extra.TEXT",
                "\n\n\n-----------------------\ndevice infomation\n-----------------------\nmodel : " + Build.MODEL
                + "\nversion : " + Build.VERSION.RELEASE + "\nfingerprint : " + Build.FINGERPRINT + "\n-----------------------\n");
        try {
            // startActivity throws ActivityNotFoundException when no installed app accepts the
            // intent, such as on a device with no mail client; the catch turns that into a toast
            // instead of a crash.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // LENGTH_LONG keeps the fallback address on screen long enough to copy.
            Toast.makeText(activity, "Can not send report! please send to email feedback@mail.example", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform throws if an Activity subclass skips the superclass onCreate.
        super.onCreate(savedInstanceState);

        // The root screen is created by this activity's preference manager, so rows added beneath
        // it save their values through that manager.
        preferenceScreen = this.getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory screenPreferenceCategory = new PreferenceCategory(this);
        screenPreferenceCategory.setTitle(R.string.screen_setting);
        preferenceScreen.addPreference(screenPreferenceCategory);

        // Each list row follows one pattern: labels from one array, stored values from a parallel
        // array at the same index, and the first value as the default. Picking the second label
        // stores the second string of background_color_value under backgroundcolor_preference.
        ListPreference backgroundColorPreference = new ListPreference(this);
        backgroundColorPreference.setEntries(R.array.background_color);
        backgroundColorPreference.setEntryValues(R.array.background_color_value);
        backgroundColorPreference.setDialogTitle(R.string.choose_background_color);
        // The default is read from resources at runtime, so reordering background_color_value
        // changes the colour used when nothing is stored yet.
        backgroundColorPreference.setDefaultValue(this.getResources().getStringArray(R.array.background_color_value)[0]);
        // Values are saved under the key string, so changing a key leaves earlier choices stranded
        // under the old name.
        backgroundColorPreference.setKey("backgroundcolor_preference");
        backgroundColorPreference.setTitle(R.string.background_color);
        screenPreferenceCategory.addPreference(backgroundColorPreference);

        ListPreference bordeColorPreference = new ListPreference(this);
        bordeColorPreference.setEntries(R.array.border_color);
        bordeColorPreference.setEntryValues(R.array.border_color_value);
        bordeColorPreference.setDialogTitle(R.string.choose_border_color);
        bordeColorPreference.setDefaultValue(this.getResources().getStringArray(R.array.border_color_value)[0]);
        bordeColorPreference.setKey("bordercolor_preference");
        bordeColorPreference.setTitle(R.string.border_color);
        screenPreferenceCategory.addPreference(bordeColorPreference);

        ListPreference qualityPreference = new ListPreference(this);
        qualityPreference.setEntries(R.array.quality);
        qualityPreference.setEntryValues(R.array.quality_value);
        qualityPreference.setDialogTitle(R.string.quality);
        qualityPreference.setDefaultValue(this.getResources().getStringArray(R.array.quality_value)[0]);
        qualityPreference.setKey("quality_preference");
        qualityPreference.setTitle(R.string.quality);
        screenPreferenceCategory.addPreference(qualityPreference);

        ListPreference wmodePreference = new ListPreference(this);
        wmodePreference.setEntries(R.array.wmode);
        wmodePreference.setEntryValues(R.array.wmode_value);
        wmodePreference.setDialogTitle(R.string.wmode);
        wmodePreference.setDefaultValue(this.getResources().getStringArray(R.array.wmode_value)[0]);
        wmodePreference.setKey("wmode_preference");
        wmodePreference.setTitle(R.string.wmode);
        // This is the only list row with a summary, so it alone shows explanatory text under its
        // title.
        wmodePreference.setSummary(R.string.wmode_summary);
        screenPreferenceCategory.addPreference(wmodePreference);

        ListPreference scalePreference = new ListPreference(this);
        scalePreference.setEntries(R.array.scale);
        scalePreference.setEntryValues(R.array.scale_value);
        scalePreference.setDialogTitle(R.string.scale);
        scalePreference.setDefaultValue(this.getResources().getStringArray(R.array.scale_value)[0]);
        // The key is scale2_preference, and the value is stored and read under exactly that
        // string.
        scalePreference.setKey("scale2_preference");
        scalePreference.setTitle(R.string.scale);
        screenPreferenceCategory.addPreference(scalePreference);

        ListPreference densityPreference = new ListPreference(this);
        densityPreference.setEntries(R.array.density);
        densityPreference.setEntryValues(R.array.density_value);
        densityPreference.setDialogTitle(R.string.density);
        densityPreference.setDefaultValue(this.getResources().getStringArray(R.array.density_value)[0]);
        densityPreference.setKey("density_preference");
        densityPreference.setTitle(R.string.density);
        screenPreferenceCategory.addPreference(densityPreference);

        PreferenceCategory flashPlayerPreferenceCategory = new PreferenceCategory(this);
        flashPlayerPreferenceCategory.setTitle(R.string.flash_player_setting);
        preferenceScreen.addPreference(flashPlayerPreferenceCategory);

        ListPreference openModePreference = new ListPreference(this);
        openModePreference.setEntries(R.array.open_mode);
        openModePreference.setEntryValues(R.array.open_mode_value);
        openModePreference.setDialogTitle(R.string.open_mode);
        openModePreference.setDefaultValue(this.getResources().getStringArray(R.array.open_mode_value)[0]);
        openModePreference.setKey("open_mode_preference");
        openModePreference.setTitle(R.string.open_mode);
        flashPlayerPreferenceCategory.addPreference(openModePreference);

        ListPreference orientationPreference = new ListPreference(this);
        orientationPreference.setEntries(R.array.orientation);
        orientationPreference.setEntryValues(R.array.orientation_value);
        orientationPreference.setDialogTitle(R.string.orientation);
        orientationPreference.setDefaultValue(this.getResources().getStringArray(R.array.orientation_value)[0]);
        orientationPreference.setKey("orientation_preference");
        orientationPreference.setTitle(R.string.orientation);
        flashPlayerPreferenceCategory.addPreference(orientationPreference);

        CheckBoxPreference wakelockPreference = new CheckBoxPreference(this);
        wakelockPreference.setKey("wakelock_preference");
        // A checkbox default is a boolean; true means the row starts checked until the user
        // changes it.
        wakelockPreference.setDefaultValue(true);
        wakelockPreference.setTitle(R.string.wakelock);
        flashPlayerPreferenceCategory.addPreference(wakelockPreference);

        // A nested PreferenceScreen with a click listener serves as a plain tappable row; it is
        // given no key.
        PreferenceScreen key_settings = this.getPreferenceManager().createPreferenceScreen(this);
        key_settings.setTitle(R.string.key_settings);
        key_settings.setOnPreferenceClickListener(new KeySettingsClickListener(this));
        flashPlayerPreferenceCategory.addPreference(key_settings);

        PreferenceCategory etcPreferenceCategory = new PreferenceCategory(this);
        etcPreferenceCategory.setTitle(R.string.swf_player_setting);
        preferenceScreen.addPreference(etcPreferenceCategory);

        CheckBoxPreference copySamplePreference = new CheckBoxPreference(this);
        copySamplePreference.setKey("copy_sample_preference");
        copySamplePreference.setDefaultValue(true);
        copySamplePreference.setTitle(R.string.allow_sample_install);
        etcPreferenceCategory.addPreference(copySamplePreference);

        ListPreference defaultDirectoryPreference = new ListPreference(this);
        defaultDirectoryPreference.setEntries(R.array.default_directory);
        // Entries and entry values come from the same array, so the stored value is the exact
        // label the user picked.
        defaultDirectoryPreference.setEntryValues(R.array.default_directory);
        defaultDirectoryPreference.setDialogTitle(R.string.default_directory);
        defaultDirectoryPreference.setDefaultValue(this.getResources().getStringArray(R.array.default_directory)[0]);
        defaultDirectoryPreference.setKey("default_directory");
        defaultDirectoryPreference.setTitle(R.string.default_directory);
        etcPreferenceCategory.addPreference(defaultDirectoryPreference);

        CheckBoxPreference doNotOpenExitDialogPreference = new CheckBoxPreference(this);
        doNotOpenExitDialogPreference.setKey("do_not_open_exit_dialog");
        // These two checkboxes start unchecked, unlike the other checkbox rows here, which default
        // to true.
        doNotOpenExitDialogPreference.setDefaultValue(false);
        doNotOpenExitDialogPreference.setTitle(R.string.do_not_open_exit_dialog);
        etcPreferenceCategory.addPreference(doNotOpenExitDialogPreference);

        CheckBoxPreference doNotOpenOptionDialogPreference = new CheckBoxPreference(this);
        doNotOpenOptionDialogPreference.setKey("do_not_open_option_dialog");
        doNotOpenOptionDialogPreference.setDefaultValue(false);
        doNotOpenOptionDialogPreference.setTitle(R.string.do_not_open_option_dialog);
        etcPreferenceCategory.addPreference(doNotOpenOptionDialogPreference);

        PreferenceCategory dallevoPreferenceCategory = new PreferenceCategory(this);
        dallevoPreferenceCategory.setTitle(R.string.dallevo_net);
        preferenceScreen.addPreference(dallevoPreferenceCategory);

        CheckBoxPreference vibratePreference = new CheckBoxPreference(this);
        vibratePreference.setKey("vibrate");
        vibratePreference.setDefaultValue(true);
        vibratePreference.setTitle(R.string.vibrate);
        dallevoPreferenceCategory.addPreference(vibratePreference);

        CheckBoxPreference showNotificationPreference = new CheckBoxPreference(this);
        showNotificationPreference.setKey("show_notification");
        showNotificationPreference.setDefaultValue(true);
        showNotificationPreference.setTitle(R.string.show_notification);
        dallevoPreferenceCategory.addPreference(showNotificationPreference);

        PreferenceCategory aboutPreferenceCategory = new PreferenceCategory(this);
        aboutPreferenceCategory.setTitle(R.string.about);
        preferenceScreen.addPreference(aboutPreferenceCategory);
        // The about and feedback rows are keyed screens whose click listeners take this activity
        // as their constructor argument.
        PreferenceScreen about_preference_screen = this.getPreferenceManager().createPreferenceScreen(this);
        about_preference_screen.setKey("about_preference");
        about_preference_screen.setTitle(R.string.about_swfplayer);
        about_preference_screen.setOnPreferenceClickListener(new AboutClickListener(this));
        aboutPreferenceCategory.addPreference(about_preference_screen);

        PreferenceCategory bugReportPreferenceCategory = new PreferenceCategory(this);
        bugReportPreferenceCategory.setTitle(R.string.bug_report);
        preferenceScreen.addPreference(bugReportPreferenceCategory);
        PreferenceScreen bugreport_preference_screen = this.getPreferenceManager().createPreferenceScreen(this);
        bugreport_preference_screen.setKey("bug_report_preference");
        bugreport_preference_screen.setTitle(R.string.feedback);
        bugreport_preference_screen.setSummary(R.string.reporting_bugs_or_suggestions);
        bugreport_preference_screen.setOnPreferenceClickListener(new BugReportClickListener(this));
        bugReportPreferenceCategory.addPreference(bugreport_preference_screen);

        // Installing the root screen renders every category and row added above.
        setPreferenceScreen(preferenceScreen);
        ActionBar actionbar = getSupportActionBar();
        // Enables the Up affordance; taps on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        actionbar.setDisplayHomeAsUpEnabled(true);

        actionbar.setDisplayUseLogoEnabled(false);
        actionbar.setDisplayShowHomeEnabled(true);
        // The built-in title is hidden because the title and subtitle come from the custom view
        // set next.
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        // setCustomView must run before getCustomView below; without it there is no view, and
        // findViewById would be called on null.
        actionbar.setCustomView(R.layout.actionbar_view);
        actionbar.setIcon(R.drawable.app_icon);
        // actionbar_view must contain actionbar_title and actionbar_subtitle, or these lookups
        // return null and setText throws.
        TextView actionbar_title = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_title);
        actionbar_title.setText(R.string.settings);
        TextView actionbar_subtitle = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_subtitle);
        actionbar_subtitle.setText(R.string.setting_description);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking is tied to resume and pause, and each activityStart is matched by activityStop
        // in onPause.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up only finishes this activity, which returns to whatever activity lies below it in
            // the task.
            finish();
            return true;
        default:
            // Other items fall through to the superclass, so its menu handling still runs.
            return super.onOptionsItemSelected(item);
        }
    }

}
