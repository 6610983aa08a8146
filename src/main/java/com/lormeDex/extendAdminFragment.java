/*
 * Base for the admin fragments. A subclass inflates into view before calling super.onCreateView,
 * which loads two fonts from assets and returns view. The static register fields hold registration
 * data across fragment instances for the life of the process.
 */
package com.lormeDex;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class extendAdminFragment extends Fragment {

    /**
     * Request codes handed to apiClass and echoed back to getJSON. They stay distinct from
     * apiClass's SERVER_ERROR (-1), which replaces the code when a request fails.
     */
    public static final int SERVER_GOOD_RESPONSE = 1;
    public static final int SERVER_FORGOT_GOOD_RESPONSE = 2;

    public static String registerUser, registerPass, registerType, registerName, registerCategory, registerAppName,
            registerWebsite, registerSource, registerAdminID, loginType, registerPhone, bizid, ownerid;

    public View view;
    public Typeface fontAvantGuard;
    public Typeface fontOpenSans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fontAvantGuard = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvantGuard.ttf");
        fontOpenSans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans.ttf");
        // If a subclass did not set view first, this returns null and the fragment has no UI.
        return view;
    }

    public void showAlert(String text) {
        new AlertDialog.Builder(getActivity()).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
