/*
 * Login screen for a web account. It prefills saved credentials, offers a login button and a
 * browser link to registration, and talks to the server over HTTP. onCreate shows a progress
 * dialog and starts two background threads, and the login button starts one more. checkLogin,
 * login and updateGcmId block on the network and reach the user only through runOnUiThread, so
 * they belong off the main thread; each returns false on any failure. A RESULT_OK from a launched
 * activity closes this screen.
 */
package com.dallevo.flashplayerpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.preferences.AppUtils;
import com.dallevo.flashplayerpro.preferences.HttpClientFactory;
import com.dallevo.flashplayerpro.preferences.HttpRequest;
import com.dallevo.flashplayerpro.preferences.ServerConfig;

import org.json.JSONObject;

public class UserLoginActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("portal.example");

        TextView description = (TextView) findViewById(R.id.description);
        description.setText(R.string.login);

        TextView textview = (TextView) findViewById(R.id.editTextName);
        // The fields are prefilled from stored preferences and fall back to an empty string when
        // nothing has been saved.
        textview.setText(AppUtils.getStringPreference(this, "dallevo_net_name", ""));

        textview = (TextView) findViewById(R.id.editTextPassword);
        textview.setText(AppUtils.getStringPreference(this, "dallevo_net_password", ""));

        findViewById(R.id.loginButton).setOnClickListener(this);
        findViewById(R.id.joinButton).setOnClickListener(this);

        // Dialog id 0 is the indeterminate progress dialog built in onCreateDialog, shown before
        // the background threads start.
        showDialog(0);
        new Thread(new CheckLoginRunnable(this)).start();

        new Thread(new UpdateGcmRunnable(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted, and only the result code decides whether this screen
        // closes.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.loginButton:
            new Thread(new LoginRunnable(this)).start();
            break;
        case R.id.joinButton:
            // Registration is not done in the app: the server's /register page opens in whatever
            // app handles web links.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.getServerUrl() + "/register"));
            startActivity(i);
            break;
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds the progress dialog with its cancel listener and id 1 the login-failed
        // alert; any other id returns null.
        Dialog dialog = null;
        AlertDialog alertDialog = null;
        switch (id) {
        case 0:
            dialog = new ProgressDialog(this);
            ProgressDialog progressDialog = (ProgressDialog) dialog;
            progressDialog.setTitle(getResources().getText(R.string.app_name));
            progressDialog.setIcon(getResources().getDrawable(R.drawable.app_icon));
            progressDialog.setMessage(getResources().getText(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new LoginDialogCancelListener(this));
            break;
        case 1:
            dialog = new AlertDialog.Builder(this).create();
            alertDialog = (AlertDialog) dialog;
            alertDialog.setTitle(R.string.error);
            alertDialog.setMessage(getString(R.string.login_failed));
            break;

        }
        return dialog;
    }

    /**
     * POSTs with no parameters and returns true only when the JSON reply has a non-null result
     * equal to true. Any message field is shown whatever the result, and any exception, including
     * unparseable JSON, shows a network error and yields false.
     */
    public final boolean checkLogin() {
        boolean result = false;
        try {
            HttpRequest request = HttpClientFactory.getInstance().newRequest();
            request.setUrl(ServerConfig.getServerUrl() + "/login/mLoginCheck");
            request.setMethod("POST");

            request.execute();

            // A null response leaves result false and shows nothing.
            if (request.getResponse() != null) {
                String responseBody = request.getResponseBody();

                JSONObject jsonObject = new JSONObject(responseBody);

                if (!jsonObject.isNull("message") && jsonObject.getString("message") != null) {
                    String message = jsonObject.getString("message");
                    runOnUiThread(new ShowMessageRunnable(this, message));
                }

                if (!jsonObject.isNull("result") && jsonObject.getBoolean("result")) {
                    result = jsonObject.getBoolean("result");
                }
            }

        } catch (Exception e) {
            runOnUiThread(new ShowNetworkErrorRunnable(this));
        }
        return result;
    }

    public final boolean login(String userName, String password) {
        boolean result = false;
        try {
            HttpRequest request = HttpClientFactory.getInstance().newRequest();
            // Credentials go out as the j_username and j_password form parameters with ajax set to
            // true, and the reply is parsed as JSON below.
            request.setUrl(ServerConfig.getServerUrl() + "/j_spring_security_check");
            request.addParameter("j_username", userName);
            request.addParameter("j_password", password);
            request.addParameter("ajax", "true");
            request.setMethod("POST");

            request.execute();
            if (request.getResponse() != null) {
                String responseBody = request.getResponseBody();
                JSONObject jsonObject = new JSONObject(responseBody);
                // A true success wins. Only when success is absent or false is an error field
                // shown, and a reply with neither leaves false without a message.
                if (!jsonObject.isNull("success") && jsonObject.getBoolean("success")) {
                    result = true;
                } else if (!jsonObject.isNull("error") && jsonObject.getString("error") != null) {
                    String error = jsonObject.getString("error");
                    runOnUiThread(new ShowLoginErrorRunnable(this, error));
                }
            }
        } catch (Exception e) {
            // Network or JSON failures here show a login-failure message, not the network error
            // that checkLogin uses.
            runOnUiThread(new ShowLoginFailureRunnable(this));
        }
        return result;
    }

    public final boolean updateGcmId() {
        boolean result = false;
        try {
            HttpRequest request = HttpClientFactory.getInstance().newRequest();
            request.setUrl(ServerConfig.getServerUrl() + "/user/updateGCM");
            // The stored registration id is read with a null default, so null is passed when no id
            // has been saved.
            request.addParameter("c2dmId", AppUtils.getStringPreference(this, "registration_id", null));
            request.setMethod("POST");

            request.execute();
            if (request.getResponse() != null) {
                String responseBody = request.getResponseBody();
                JSONObject jsonObject = new JSONObject(responseBody);
                if (!jsonObject.isNull("success") && jsonObject.getBoolean("success")) {
                    result = true;
                } else if (!jsonObject.isNull("error") && jsonObject.getString("error") != null) {
                    String error = jsonObject.getString("error");
                    runOnUiThread(new ShowGcmErrorRunnable(this, error));
                }
            }
        } catch (Exception e) {
            // The exception itself is handed to the UI runnable, unlike the other two methods,
            // which drop it.
            runOnUiThread(new ShowGcmExceptionRunnable(this, e));
        }
        return result;
    }
}
