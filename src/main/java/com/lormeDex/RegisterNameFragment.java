/*
 * Shows the register-name screen. It inflates its layout into the shared view field, then calls
 * the base class, which loads fonts and returns that view.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnonor.R;

public class RegisterNameFragment extends extendAdminFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.register_name_fragment, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
