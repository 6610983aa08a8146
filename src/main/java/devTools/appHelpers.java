/*
 * Static helpers shared by the screens: a string session kept in the private "session"
 * SharedPreferences file, a network check, a coloured custom toast, an email-format check, an icon
 * tint and an analytics log line. None of them holds state; each works through the Context or view
 * it is given.
 */
package devTools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnonor.R;

public class appHelpers {

    public static String getSession(String key, Context context) {
        // A key that was never set reads as "". AdminPreview relies on this to detect a missing
        // server URL.
        return context.getSharedPreferences("session", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSession(String key, String value, Context context) {
        // apply() updates the in-memory values at once and writes to disk later, so a getSession
        // right after already sees the new value.
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void mess(Activity activity, ViewGroup root, String text, String type) {
        // root only supplies layout parameters; with attachToRoot false, the toast view is not
        // added to the screen.
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_toast, root, false);
        // Only "error" picks the error colour; any other type, such as "success", gets the success
        // colour.
        layout.setBackgroundColor(activity.getColor(type.equals("error") ? R.color.error : R.color.success));
        ((TextView) layout.findViewById(R.id.toastText)).setText(text);
        Toast toast = new Toast(activity);
        toast.setView(layout);
        toast.show();
    }

    public static void changePngColor(ImageView image, int color) {
        image.setColorFilter(color);
    }

    public static boolean checkEmail(String email) {
        // For example, "admin.shop.com" fails because it has no @ part.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // The analytics service is not rebuilt here: the event is logged
    public static void analyticsEvent(String action, String label, String category, String type) {
        Log.i("analytics", category + " " + action + " " + label + " " + type);
    }
}
