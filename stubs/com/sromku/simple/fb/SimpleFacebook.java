// Stand-in for the SimpleFacebook sign-in library: Facebook's sign-in service is not rebuilt here.
// It signs in the account named by the system properties facebook.email and facebook.id,
// and reports a failed login when they are unset.
package com.sromku.simple.fb;

import android.app.Activity;

public class SimpleFacebook {

    public interface OnLoginListener {
        void onLogin(String email, String id);
        void onFail();
    }

    static SimpleFacebook instance = new SimpleFacebook();

    public static SimpleFacebook getInstance(Activity activity) {
        return instance;
    }

    public void login(OnLoginListener listener) {
        String email = System.getProperty("facebook.email"), id = System.getProperty("facebook.id");
        if (email == null || id == null) listener.onFail();
        else listener.onLogin(email, id);
    }
}
