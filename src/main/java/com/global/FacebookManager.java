/*
 * Runs a Facebook login through SimpleFacebook and reports the outcome to one shared callback. On
 * success the email and id are stored in the static appObject before the handler gets true. On
 * failure only false is sent, so values from an earlier login stay in place. setCompletionHandler
 * has to run before loginToFacebook, because both login callbacks call the handler directly.
 */
package com.global;

import android.app.Activity;

import com.sromku.simple.fb.SimpleFacebook;

public class FacebookManager {

    public static AppObject appObject = new AppObject();
    /**
     * Static, so one handler serves every login, and each later set replaces it.
     */
    static OnResultListener completionHandler;

    public static void setCompletionHandler(OnResultListener handler) {
        completionHandler = handler;
    }

    public static void loginToFacebook(Activity activity) {
        SimpleFacebook.getInstance(activity).login(new SimpleFacebook.OnLoginListener() {
            @Override
            public void onLogin(String email, String id) {
                appObject.facebookEmail = email;
                appObject.facebookId = id;
                completionHandler.handle(true);
            }

            @Override
            public void onFail() {
                completionHandler.handle(false);
            }
        });
    }

    public static class AppObject {
        /**
         * Starts as "login", and nothing in this class changes it.
         */
        String source = "login";
        String facebookEmail;
        String facebookId;

        public String getSource() { return source; }
        public String getFacebookEmail() { return facebookEmail; }
        public String getFacebookId() { return facebookId; }
    }
}
