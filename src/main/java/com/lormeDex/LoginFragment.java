/*
 * Runs the admin start screen: a landing view with create-app, login and Facebook buttons, and a
 * hidden login panel that bounces in over it. Both login paths end in sendLogin: the email form
 * sends type "1" with the typed password, and the Facebook flow sends type "0" with the Facebook
 * id in the password slot. Replies arrive later in getJSON, routed by request code, which hands
 * the parsed reply to the hosting AdminPreview, saves the credentials to the session and calls
 * didLogin. The inherited register fields are shared state: sendLogin writes them and getJSON
 * reads them back, so a login reply saves whatever the most recent sendLogin stored.
 */
package com.lormeDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.FacebookManager;
import com.global.OnBackPressedListener;
import com.global.OnResultListener;
import com.talnonor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sromku.simple.fb.SimpleFacebook;

import devTools.apiClass;
import devTools.appHelpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.MyBounceInterpolator;

public class LoginFragment extends extendAdminFragment implements View.OnClickListener, apiClass.OnJsonComplete, OnBackPressedListener {

    /**
     * Set in onCreateView and read by onClick for validation, login and the forgot-password
     * request.
     */
    EditText emailText;
    EditText passwordText;
    /**
     * Picasso holds Target objects only weakly, so these fields keep the two background loads
     * alive until their bitmaps arrive.
     */
    Target backTarget, categoryBackTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates into the inherited view field, which the Target callbacks and the show and
        // close methods read later.
        view = inflater.inflate(R.layout.admin_preview_login_fregment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);




            // Background image
            Picasso.with(getActivity()).load("file:///android_asset/graphics/admin_back.jpg").into(backTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The bitmap goes on the activity's fragmentContainer rather than on this
                    // fragment's view, so it fills the whole container.
                    RelativeLayout back = (RelativeLayout)getActivity().findViewById(R.id.fragmentContainer);
                    back.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
                }
                @Override public void onBitmapFailed(Drawable errorDrawable) { }
                @Override public void onPrepareLoad(Drawable placeHolderDrawable) { }
            });

            // -------- FACEBOOK INIT ----------
            SimpleFacebook.getInstance(getActivity());

            Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into((ImageView)view.findViewById(R.id.adminIcon));
            Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into((ImageView)view.findViewById(R.id.adminIconIn));

            ((TextView)view.findViewById(R.id.bobileText)).setTypeface(fontAvantGuard);
            ((TextView)view.findViewById(R.id.bobileTextIn)).setTypeface(fontAvantGuard);

            Picasso.with(getActivity()).load("file:///android_asset/graphics/admin_back_category.jpg").into(categoryBackTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    view.findViewById(R.id.loginInnerWrapper).setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
                }
                @Override public void onBitmapFailed(Drawable errorDrawable) { }
                @Override public void onPrepareLoad(Drawable placeHolderDrawable) { }
            });

            // These clicks, and the three wired below, all go to onClick, which tells them apart
            // by view id.
            view.findViewById(R.id.createAppButton).setOnClickListener(this);
            view.findViewById(R.id.loginButton).setOnClickListener(this);
            view.findViewById(R.id.closeIconWrapper).setOnClickListener(this);

            emailText = (EditText)view.findViewById(R.id.emailText);
            emailText.setHint(getResources().getString(R.string.menu_label_437));
            emailText.setTypeface(fontOpenSans);
            // Prefills the email saved under "AdminEmail" by getJSON after an earlier login reply;
            // an empty value leaves only the hint.
            if(!appHelpers.getSession("AdminEmail", getActivity()).isEmpty()){
                emailText.setText(appHelpers.getSession("AdminEmail", getActivity()));
            }
            passwordText = (EditText)view.findViewById(R.id.passwordText);
            passwordText.setHint(getResources().getString(R.string.menu_label_438));
            passwordText.setTypeface(fontOpenSans);

            TextView forgotButton = (TextView)view.findViewById(R.id.adminForgotButton);
            forgotButton.setText(getResources().getString(R.string.menu_label_327));
            forgotButton.setOnClickListener(this);

            view.findViewById(R.id.loginAppButton).setOnClickListener(this);

            view.findViewById(R.id.loginWithFB).setOnClickListener(this);

        return view;
    }

    /****************** OPEN LOGIN WINDOW *******************/
    boolean loginOpen = false;
    /**
     * Sets loginOpen so that closeLoginWindow, from the close icon, the back key or a login reply,
     * knows there is a panel to hide.
     */
    private void showLoginWindow(){
        loginOpen = true;

        // If we are in lollipop set the status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect once translucent status is cleared and the
            // window draws system bar backgrounds; the darker colour matches the overlay, and
            // closeLoginWindow sets it back to transparent10black.
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.transparent80black));
        }

        view.findViewById(R.id.loginWrapper).setVisibility(View.VISIBLE);
        appHelpers.changePngColor(((ImageView)view.findViewById(R.id.closeIcon)), ContextCompat.getColor(getActivity(), R.color.adminBlue));




        //Show the view using a bounce animation
        LinearLayout loginInnerWrapper = (LinearLayout)view.findViewById(R.id.loginInnerWrapper);


        Animation myAnim;
        MyBounceInterpolator interpolator;
        myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        // The bounce resource supplies the animation, and this interpolator replaces its timing
        // curve.
        interpolator = new MyBounceInterpolator(0.2, 10);
        myAnim.setInterpolator(interpolator);
        loginInnerWrapper.startAnimation(myAnim);
    }

    /**
     * Does nothing when the panel is not open, so repeated closes and back presses are harmless.
     * Only the back-key path, doBack, passes true and sets the activity's fragmentPreventBack
     * flag; the close icon and login replies pass false.
     */
    private void closeLoginWindow(boolean backButton){
        if(loginOpen == true){
            loginOpen = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.transparent10black));
            }
            view.findViewById(R.id.loginWrapper).setVisibility(View.GONE);

            if(backButton)
            ((AdminPreview)getActivity()).fragmentPreventBack = true;

        }
    }


    // Login
    public void sendLogin(String username, String password, String type){

        // Kept in fields because the reply arrives asynchronously in getJSON, which writes exactly
        // these three values to the session.
        registerUser = username;
        registerPass = password;
        loginType = type;

        if(appHelpers.isOnline(getContext())) {
            // SERVER_GOOD_RESPONSE is the request code getJSON uses to tell this reply from a
            // forgot-password reply.
            apiClass api = new apiClass(SERVER_GOOD_RESPONSE, this, getContext());

            try {
                String encodedUser = registerUser == null ? null : URLEncoder.encode(registerUser, "utf-8");
                String apiURL = String.format("%s/api/app_admin.php?action=login&username=%s&type=%s", appHelpers.getSession("talnonorUrl", getContext()),  encodedUser, type);
                // post parameters
                String parameter_string = "password=" + URLEncoder.encode(password, "utf-8");

                api.execute(apiURL, parameter_string);

            } catch (UnsupportedEncodingException e) {
                // "utf-8" is always supported, so the catch only meets the checked-exception
                // requirement of URLEncoder.encode.
                e.printStackTrace();
            }
        } else {
            appHelpers.mess(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Shows either the server's responseMessage or the fallback text chosen in getJSON.
     */
    public void didSendPasswordReminder(String textToShow){
        ((AdminPreview)getActivity()).closePB();
        appHelpers.mess(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), textToShow, "error");
    }


    public void forgotPassword(String email){
        if(appHelpers.isOnline(getContext())) {
            // SERVER_FORGOT_GOOD_RESPONSE routes the reply to the forgot-password branch of
            // getJSON.
            apiClass api = new apiClass(SERVER_FORGOT_GOOD_RESPONSE, this, getContext());
            try {
                String apiURL = String.format("%s/api/forgot_password.php?username=%s&", appHelpers.getSession("talnonorUrl", getContext()), URLEncoder.encode(email, "utf-8"));
                // Passes null where sendLogin passes its POST parameters; the email rides only in
                // the query string.
                api.execute(apiURL, null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            appHelpers.mess(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
        }
    }


    // Login with facebook
    public void loginWithFacebook(){
        // Set completion handler
        FacebookManager.setCompletionHandler(new OnResultListener() {
            // Runs once FacebookManager finishes. On success, a "login" source logs in with the
            // Facebook email as the username and the Facebook id as the password, using type "0".
            // Any other source closes the progress bar and shows an alert. On failure nothing
            // happens here.
            @Override
            public void handle(boolean success) {
                if(success) {
                    // User is connected
                    // If we are on the log in phase
                    if (FacebookManager.appObject.getSource().equals("login")) {
                        sendLogin(FacebookManager.appObject.getFacebookEmail(), FacebookManager.appObject.getFacebookId(), "0");

                    } else {
                        ((AdminPreview) getActivity()).closePB();
                        showAlert(getResources().getString(R.string.menu_label_441));
                    }
            }

            }
        });

        // The handler is registered first so it is already in place when the Facebook result comes
        // back.
        FacebookManager.loginToFacebook(getActivity());
    }




    @Override
    public void onClick(View v) {

        // The keyboard is hidden for every click before the id checks, so each action starts with
        // it dismissed.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Create app
        if(v.getId() == R.id.createAppButton) {

            //Reset all values for the next registration cycle
            registerUser = "";
            // Clears the shared registration and login fields so the register flow starts empty;
            // registerSource is marked "register" for the fragments that follow.
            registerPass = "";
            registerType = "";
            registerName = "";
            registerCategory = "";
            registerAppName = "";
            registerWebsite = "";
            registerSource = "register";
            registerAdminID = "";
            loginType = "";
            registerPhone = "";
            bizid = "";
            ownerid = "";

            appHelpers.analyticsEvent("create_app", "N/A", "User", "Click");

            ((AdminPreview)getActivity()).openFragment("RegisterNameFragment", true, R.anim.slide_in_left_animation, R.anim.slide_out_right_animation, R.anim.slide_in_right_animation, R.anim.slide_out_left_animation);

        }

        // Show login window
        if(v.getId() == R.id.loginButton) {
            showLoginWindow();
        }

        // Close login window
        if(v.getId() == R.id.closeIconWrapper) {
            closeLoginWindow(false);
        }

        // Forgot password
        if(v.getId() == R.id.adminForgotButton){

            ((AdminPreview)getActivity()).showPB("");
            // The trimmed email goes out with no empty or format check, unlike the login button
            // below.
            forgotPassword(emailText.getText().toString().trim());
        }


        // Login
        if(v.getId() == R.id.loginAppButton){

            // Checks run in order: empty fields, then email format, and only then the progress bar
            // and request. For example, a password of only spaces trims to empty and shows the
            // all-fields-required message.
            if (emailText.getText().toString().trim().isEmpty() || passwordText.getText().toString().trim().isEmpty()) {
                appHelpers.mess(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.all_fields_reqwired), "error");
            } else {
                if (!appHelpers.checkEmail(emailText.getText().toString().trim())) {
                    appHelpers.mess(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_mail_format), "error");
                } else {

                    ((AdminPreview)getActivity()).showPB("");
                    // The password is trimmed as well, so leading and trailing spaces are never
                    // sent.
                    sendLogin(emailText.getText().toString().trim(), passwordText.getText().toString().trim(), "1");
                }
            }
        }

        // Login with facebook
        if(v.getId() == R.id.loginWithFB) {
            ((AdminPreview)getActivity()).showPB("");
            loginWithFacebook();
        }
    }

    /**
     * Every reply closes the progress bar first. The branches below are independent ifs keyed on
     * the request code.
     */
    @Override
    public void getJSON(int requestCode, String json) {
        ((AdminPreview)getActivity()).closePB();


        // A communication failure only shows a toast; neither the session nor the activity is
        // touched.
        if(requestCode==SERVER_ERROR) {
            appHelpers.mess(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
        }

        // Grab login details response
        if(requestCode==SERVER_GOOD_RESPONSE) {
            JSONObject jsMain = null;
            try{
                jsMain = new JSONObject(json);

                // A response of "0" leaves the login panel open and any other value closes it.
                // Whatever the value, the steps after the try block still run: the reply is handed
                // over, the session is written and didLogin is called.
                if(!jsMain.getString("response").equals("0")){
                    closeLoginWindow(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Send the response data to main activity
            ((AdminPreview)getActivity()).responseData = jsMain;

            // Save users login session for long term login
            appHelpers.setSession("AdminEmail", registerUser, getContext());           // USER EMAIL
            // These are the values the last sendLogin stored, so the next onCreateView can prefill
            // the email from "AdminEmail".
            appHelpers.setSession("AdminPassword", registerPass, getContext());        // USER PASSWORD
            appHelpers.setSession("AdminLoginType", loginType, getContext());          // USER TYPE

            ((AdminPreview)getActivity()).didLogin();
        }

        // Grab forgot password response
        if(requestCode==SERVER_FORGOT_GOOD_RESPONSE) {
            JSONObject jsMain = null;
            try{
                jsMain = new JSONObject(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Send the response data to main activity
            ((AdminPreview)getActivity()).responseData = jsMain;
            // The communication-error text stays as the message when parsing failed or
            // responseMessage is missing.
            String result = getResources().getString(R.string.comunication_error);
            try {
                if (jsMain != null) result = jsMain.getString("responseMessage");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            didSendPasswordReminder(result);

        }


    }

    @Override
    public void doBack() {
        // The back key closes the panel only if it is open, passing true so the activity's
        // fragmentPreventBack flag is set.
        closeLoginWindow(true);
    }
}
