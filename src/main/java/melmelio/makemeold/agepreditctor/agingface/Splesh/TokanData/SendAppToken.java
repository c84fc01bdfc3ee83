/*
 * Background task that posts a form-encoded body to Glob.GSM_link. doInBackground takes the app
 * name from the first execute argument and adds this app's package name. It writes both
 * URL-encoded as UTF-8, then logs the response code. Any IOException is only logged, and the task
 * returns null, so the caller learns nothing of success or failure.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers the app with the "more apps" service: execute(appName) posts the app's name and
 * package to Glob.GSM_link.
 */
public class SendAppToken extends AsyncTask<String, Void, Void> {
    private static final String TAG = "SendAppToken";

    private Context context;

    public SendAppToken(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // execute must be given at least one argument. With none, params[0] throws
            // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
            String body = "app_name=" + URLEncoder.encode(params[0], "UTF-8")
                    + "&package_name=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(Glob.GSM_link).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // getResponseCode blocks until the server's reply arrives, so the request has
            // completed before the connection is dropped.
            Log.i(TAG, "Token sent: " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "Could not send the token", e);
        }
        return null;
    }
}
