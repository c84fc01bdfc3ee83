/*
 * Performs a blocking HTTP GET and reports the outcome through ResultCallBack. callGet builds the
 * URL from base, or from Glob.base_link when base is null or empty, followed by endPoint. It reads
 * the body from the input stream for codes below 400 and from the error stream otherwise. Only 2xx
 * codes reach onSuccess. Any other status, and any IOException while connecting or reading, goes
 * to onFailure. onCancelled is not called by this class.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests to the "more apps" service. callGet blocks, so callers run it on a worker thread;
 * the callback runs on that same thread.
 */
public class CallAPI {
    private static final String TAG = "CallAPI";

    public interface ResultCallBack {
        void onSuccess(int code, String result);

        void onFailure(int code, String result);

        void onCancelled();
    }

    /**
     * An empty base means the service's base link kept in Glob.
     */
    public static void callGet(String base, String endPoint, boolean useCache, ResultCallBack callBack) {
        String url = (TextUtils.isEmpty(base) ? Glob.base_link : base) + endPoint;
        int code;
        String result;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(useCache);
            code = connection.getResponseCode();
            // getErrorStream can return null when the server sent no body, which is why a null
            // stream becomes an empty result below.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            result = in == null ? "" : readString(in);
            connection.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "Could not get " + url, e);
            // Code 0 tells the caller that no HTTP status was received at all.
            callBack.onFailure(0, e.toString());
            return;
        }
        if (code >= 200 && code < 300) {
            callBack.onSuccess(code, result);
        } else {
            callBack.onFailure(code, result);
        }
    }

    private static String readString(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so the
            // loop stops only when the stream is exhausted.
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
