/*
 * Performs one HTTP request off the main thread and hands the body back on it. execute takes the
 * URL and a POST body, or null for a GET. doInBackground reads the whole response as text.
 * onPostExecute then calls the listener with the caller's request code, or with SERVER_ERROR and
 * null when anything failed.
 */
package devTools;

import android.content.Context;
import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class apiClass extends AsyncTask<String, Void, String> {

    public interface OnJsonComplete {
        int SERVER_ERROR = -1;
        void getJSON(int requestCode, String json);
    }

    int requestCode;
    OnJsonComplete listener;

    public apiClass(int requestCode, OnJsonComplete listener, Context context) {
        this.requestCode = requestCode;
        this.listener = listener;
    }

    // params: the URL, then the POST parameters (null for a GET)
    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            if (params[1] != null) {
                // With doOutput set, HttpURLConnection sends a POST instead of a GET, and the body
                // goes out as UTF-8 bytes.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params[1].getBytes("utf-8"));
                }
            }
            try (Scanner body = new Scanner(connection.getInputStream(), "utf-8")) {
                // \A matches only at the start of the input, so next() returns the whole body as
                // one token. An empty body throws NoSuchElementException, which the catch below
                // handles.
                return body.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String json) {
        listener.getJSON(json == null ? OnJsonComplete.SERVER_ERROR : requestCode, json);
    }
}
