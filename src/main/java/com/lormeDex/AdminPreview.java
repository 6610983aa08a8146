/*
 * Hosts the admin screens in one container that swaps fragments by class name. It also gives
 * fragments a shared progress dialog, a login-result toast and a Back handler. didLogin reads
 * responseData, so that field has to be set before it is called. fragmentPreventBack is read and
 * cleared on the next Back press. On first creation the server URL is seeded into the session and
 * LoginFragment is shown.
 */
package com.lormeDex;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;

import com.global.OnBackPressedListener;
import com.talnonor.R;

import devTools.appHelpers;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminPreview extends Activity {

    public boolean fragmentPreventBack = false;
    public JSONObject responseData;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_preview);
        // Only an empty value is replaced, so a URL that is already stored survives; getSession
        // gives "" for a key that was never set.
        if (appHelpers.getSession("talnonorUrl", this).isEmpty()) {
            appHelpers.setSession("talnonorUrl", getString(R.string.talnonorUrl), this);
        }
        // Skipped after a recreate, because the fragment manager restores the existing fragment,
        // and a second login screen would replace it.
        if (savedInstanceState == null) {
            openFragment("LoginFragment", false, 0, 0, 0, 0);
        }
    }

    public void showPB(String text) {
        progressDialog = ProgressDialog.show(this, "", text);
    }

    public void closePB() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void openFragment(String name, boolean addToBackStack, int enter, int exit, int popEnter, int popExit) {
        try {
            // name is a simple class name in com.lormeDex and needs a no-argument constructor. A
            // class that cannot be found is only printed, and the current fragment stays.
            Fragment fragment = (Fragment) Class.forName("com.lormeDex." + name).newInstance();
            FragmentTransaction transaction = getFragmentManager().beginTransaction()
                    .setCustomAnimations(enter, exit, popEnter, popExit)
                    .replace(R.id.fragmentContainer, fragment);
            // With the name on the back stack, Back returns to the previous fragment; without it,
            // the replace cannot be undone by Back.
            if (addToBackStack) transaction.addToBackStack(name);
            transaction.commit();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public void didLogin() {
        try {
            // Fails when there is no response or its "response" field is "0". For example,
            // {"response":"0","responseMessage":"X"} shows an error toast with X, and null shows
            // the communication error. A missing field throws JSONException, so no toast is shown.
            boolean failed = responseData == null || responseData.getString("response").equals("0");
            appHelpers.mess(this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), !failed ? getString(R.string.login_success)
                    : responseData == null ? getString(R.string.comunication_error) : responseData.getString("responseMessage"), failed ? "error" : "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof OnBackPressedListener) ((OnBackPressedListener) fragment).doBack();
        // The flag lets doBack swallow exactly one press and is then cleared. Otherwise the back
        // stack is popped, and only an empty stack finishes the activity.
        if (fragmentPreventBack) {
            fragmentPreventBack = false;
        } else if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
