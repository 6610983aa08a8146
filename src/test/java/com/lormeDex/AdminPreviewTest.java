package com.lormeDex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talnonor.R;

import devTools.appHelpers;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AdminServer;

@RunWith(RobolectricTestRunner.class)
public class AdminPreviewTest {

    AdminPreview activity;
    LoginFragment login;
    HttpServer server;

    void start() {
        // setupActivity runs onCreate, which commits the login fragment. settle lets that
        // transaction run before the fragment is looked up.
        activity = Robolectric.setupActivity(AdminPreview.class);
        settle();
        login = (LoginFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    void startWithServer() throws Exception {
        // Port 0 makes AdminServer take a free port, which getAddress then reports.
        server = AdminServer.start(0, "admin@shop.com:secret:fb42");
        // Stored before start(), since onCreate only seeds its default URL when this key is empty.
        appHelpers.setSession("talnonorUrl", "http://localhost:" + server.getAddress().getPort(), RuntimeEnvironment.getApplication());
        start();
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Clearing only facebook.email is enough, because SimpleFacebook.login fails when either
        // property is missing.
        System.clearProperty("facebook.email");
    }

    // Background work and Picasso deliver on the main looper
    void settle() {
        // Each of the thirty rounds idles the main looper for 100 ms of virtual time, then parks
        // the real thread for 20 ms. That gives about 600 ms of real time for AsyncTask and server
        // threads to post their results back.
        for (int i = 0; i < 30; i++, LockSupport.parkNanos(20_000_000)) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void click(int id) {
        // Clicks go through login.view, so they only reach the login fragment's views.
        login.view.findViewById(id).performClick();
        settle();
    }

    String toast() {
        // Reads the text of the custom toast built by appHelpers.mess, not the default toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    int loginWindow() {
        return login.view.findViewById(R.id.loginWrapper).getVisibility();
    }

    /**
     * Opens the login window first, then submits the typed email and password with loginAppButton.
     */
    void logIn(String email, String password) {
        click(R.id.loginButton);
        login.emailText.setText(email);
        login.passwordText.setText(password);
        click(R.id.loginAppButton);
    }

    @Test
    public void startShowsLoginScreen() {
        appHelpers.setSession("AdminEmail", "admin@shop.com", RuntimeEnvironment.getApplication());
        start();
        assertEquals("http://localhost:8080", appHelpers.getSession("talnonorUrl", activity));
        // The stored AdminEmail is expected to prefill the email field.
        assertEquals("admin@shop.com", login.emailText.getText().toString());
        assertEquals("Password", login.passwordText.getHint());
        assertEquals("Forgot password?", ((TextView) login.view.findViewById(R.id.adminForgotButton)).getText());
        assertSame(login.fontAvantGuard, ((TextView) login.view.findViewById(R.id.bobileText)).getTypeface());
        assertNotNull(login.fontOpenSans);
        assertEquals(View.GONE, loginWindow());
    }

    @Test
    public void loginWindowOpensClosesAndBack() {
        start();
        click(R.id.loginButton);
        assertEquals(View.VISIBLE, loginWindow());
        assertEquals(activity.getColor(R.color.transparent80black), activity.getWindow().getStatusBarColor());
        click(R.id.closeIconWrapper);
        assertEquals(View.GONE, loginWindow());
        click(R.id.loginButton);
        // With the window open, Back is expected only to close it. With the window closed and no
        // back stack, the next Back finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, loginWindow());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginChecks() {
        start();
        logIn("", "secret");
        assertEquals("All fields are required", toast());
        logIn("admin.shop.com", "secret");
        assertEquals("Wrong email format", toast());
        // A null active network makes appHelpers.isOnline return false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        logIn("admin@shop.com", "secret");
        assertEquals("No internet connection", toast());
    }

    @Test
    public void createAppOpensRegistrationAndBackReturns() {
        start();
        // The stale value shows whether createAppButton clears registerUser before opening
        // registration.
        extendAdminFragment.registerUser = "old@shop.com";
        click(R.id.createAppButton);
        assertEquals("", extendAdminFragment.registerUser);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof RegisterNameFragment);
        // Registration is expected to be on the back stack, so Back pops to the login screen
        // instead of finishing.
        activity.onBackPressed();
        settle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoginFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginWithPassword() throws Exception {
        startWithServer();
        // A wrong password gets response "0" from the server, so the window stays open and shows
        // the server's message.
        logIn("admin@shop.com", "wrong");
        assertEquals(View.VISIBLE, loginWindow());
        assertEquals("Wrong email or password", toast());
        // A matching account gives response "1", its position in the account list, which counts as
        // success.
        logIn("admin@shop.com", "secret");
        assertEquals(View.GONE, loginWindow());
        assertEquals("You are logged in", toast());
        assertEquals("admin@shop.com", appHelpers.getSession("AdminEmail", activity));
        assertEquals("1", appHelpers.getSession("AdminLoginType", activity));
        // Non-JSON text under a success code has to give the communication-error toast, not a
        // crash.
        login.getJSON(extendAdminFragment.SERVER_GOOD_RESPONSE, "<html>");
        assertEquals("Communication error, please try again", toast());
    }

    @Test
    public void forgotPassword() throws Exception {
        startWithServer();
        click(R.id.loginButton);
        login.emailText.setText("admin@shop.com");
        click(R.id.adminForgotButton);
        assertEquals("A password reminder was sent to admin@shop.com", toast());
        // The progress dialog has to be dismissed once the answer arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        login.getJSON(extendAdminFragment.SERVER_FORGOT_GOOD_RESPONSE, "<html>");
        assertEquals("Communication error, please try again", toast());
    }

    @Test
    public void facebookLogin() throws Exception {
        // SimpleFacebook.login reports this email and id as signed in. For any type but "1", the
        // server compares the password with the account's third field, fb42.
        System.setProperty("facebook.email", "admin@shop.com");
        System.setProperty("facebook.id", "fb42");
        startWithServer();
        click(R.id.loginButton);
        click(R.id.loginWithFB);
        assertEquals("You are logged in", toast());
        assertEquals("fb42", appHelpers.getSession("AdminPassword", activity));
    }

    @Test
    public void unreachableServer() throws Exception {
        startWithServer();
        // With the server stopped, the connection fails, so apiClass reports SERVER_ERROR.
        server.stop(0);
        logIn("admin@shop.com", "secret");
        assertEquals("Communication error, please try again", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
