/*
 * Start screen. It asks for storage and network permissions, sends an app token until one send has
 * been started, and shows a three-column grid of other apps. The grid is loaded from JSON cached
 * under "splash1_json" and refreshed from the "splash_24" endpoint. setAppInList compares the
 * stored fetch time with now, then shows the cache or fetches on a new thread. A successful fetch
 * stores the JSON and the time and reruns setAppInList. showMoreApps also copies the "ac_link" and
 * "privacy_link" values into Glob. Tapping llStart opens SecondStart_Activity, and the back key
 * does nothing.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Adapter.AppList_Adapter_splash_1;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.CallAPI;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.Glob;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.PreferencesUtils;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.SendAppToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout llStart;
    public static ArrayList<String> mResults = new ArrayList<String>();
    public static ArrayList<String> listIcon = new ArrayList<String>();
    public static ArrayList<String> listName = new ArrayList<String>();
    public static ArrayList<String> listUrl = new ArrayList<String>();
    /**
     * Raised when llStart is tapped, before SecondStart_Activity starts.
     */
    public static boolean startfb = false;
    private SharedPreferences sp;
    static SharedPreferences.Editor editor;
    private String gm;
    int i = 0;
    /**
     * Milliseconds between now and the last stored fetch, kept from the latest setAppInList.
     */
    private long diffMills = 0;
    private PreferencesUtils pref;
    /**
     * Set to true once a non-empty app array has been parsed.
     */
    private boolean dataAvailable = false;
    /**
     * Becomes true once a fetch succeeds or fails. While it is true, showMoreApps stops starting
     * fetches for a missing or empty cache.
     */
    private boolean isAlreadyCall = false;
    private int totalHours;
    public RecyclerView app_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bind();

        // Runtime permission checks apply only from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED|| ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED|| ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {

                // If any one of the five permissions is missing, all five are requested at once
                // with request code 10.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE}, 10);

            }
        }

        // Local Data Initialize
        mResults.clear();
        // Must be set before setAppInList, which reads and writes through it.
        pref = PreferencesUtils.getInstance(this);
        // The app name from resources is what SendAppToken receives.
        setStoreToken(getResources().getString(R.string.app_name));

        setAppInList();
    }

    /**
     * Bind all Views to fields
     */
    private void bind() {
        llStart = findViewById(R.id.llStart);
        llStart.setOnClickListener(this);
        app_list = findViewById(R.id.grid_More_Apps);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 3, GridLayoutManager.VERTICAL, false);
        // Three columns, scrolling vertically, not reversed.
        app_list.setLayoutManager(layoutManager);
    }


    /**
     * Shows the cached app list, or refreshes it from the API when it is stale
     */
    private void setAppInList() {

        /***
         * Fetch Time for Current Time
         */
        Calendar cal1 = Calendar.getInstance();
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDate = outputFormat.format(cal1.getTime());
        String lastDate = pref.getPrefString("time_of_get_app_splash");
        Date fromDate = null;
        Date toDate = null;

        try {
            fromDate = outputFormat.parse(currentDate);
            toDate = outputFormat.parse(lastDate);
            diffMills = fromDate.getTime() - toDate.getTime();
            // Integer division truncates; for example, 18,000,000 ms gives 5, which is still
            // fresh. Values 0 to 5 show the cache; 6 or more, or a negative value, fetch when
            // online.
            totalHours = (int) (diffMills / (60 * 60 * 1000));

        } catch (Exception e) {
            // A stored time that cannot be parsed counts as 0 hours, which is fresh, so
            // showMoreApps runs and fetches only if the cache is empty.
            e.printStackTrace();
            totalHours = 0;
        }
        /***
         * Show data or call API
         */
        if (totalHours >= 0 && totalHours < 6)
            showMoreApps();
        else if (isOnline())
            callApiForApplist();
        else
            showMoreApps();

    }

    /**
     * Populates the grid adapter with the cached app list
     */
    private void showMoreApps() {
        // Its own key, separate from the one BackActivity caches under.
        final String appsData = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(appsData)) {
            try {
                JSONObject obj = new JSONObject(appsData);
                // optString gives an empty string for a missing key, so Glob keeps its current
                // links unless the JSON carries non-empty ones.
                if (obj.optString("ac_link") != null && !TextUtils.isEmpty(obj.optString("ac_link"))) {
                    Glob.acc_link = obj.optString("ac_link");
                }
                if (obj.optString("privacy_link") != null && !TextUtils.isEmpty(obj.optString("privacy_link"))) {
                    Glob.privacy_link = obj.optString("privacy_link");
                }
                // The links are copied before this call, so they still apply when "data" is
                // missing and this throws.
                JSONArray data = obj.getJSONArray("data");

                // An empty array leaves the earlier static list untouched. It fetches only if no
                // fetch has ended yet.
                if (data.length() != 0) {
                    dataAvailable = true;
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject app = data.getJSONObject(i);
                        String app_name = app.getString("application_name");
                        String app_link = app.getString("application_link");
                        String app_icon = app.getString("icon");
                        System.out.println("app_name -" + app_name);
                        System.out.println("app_link -" + app_link);
                        System.out.println("app_icon -" + app_icon);
                        Log.e(" data ", "app_name -" + app_name);
                        Log.e(" data ", "app_link -" + app_link);
                        Log.e(" data ", "app_icon -" + app_icon);

                        // The icon field holds only a file name; the image URL is built by
                        // prefixing it with the fixed path.
                        listIcon.add("http://apps.example/images/" + app_icon);
                        listName.add(app_name);
                        listUrl.add(app_link);
                    }
                    // This can run from a fetch callback on the background thread, so the adapter
                    // is attached on the UI thread.
                    final AppList_Adapter_splash_1 adapterApp = new AppList_Adapter_splash_1(MainActivity.this, listUrl, listIcon, listName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            app_list.setAdapter(adapterApp);
                        }
                    });
                } else {
                    if (!isAlreadyCall) {
                        callApiForApplist();
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        } else if (!isAlreadyCall) {
            // No cached JSON triggers a fetch without an online check, unless a fetch has already
            // ended.
            callApiForApplist();
        }
    }

    private void callApiForApplist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The endpoint path is "splash_24/" followed by the app id.
                CallAPI.callGet("", "splash_24/" + Glob.appID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int code, String responseStr) {
                        isAlreadyCall = true;
                        System.out.println("Response-" + responseStr);
                        System.out.println("Code-" + code);
                        pref.setPrefString("splash1_json", responseStr);
                        // The time is stamped first, so the rerun of setAppInList sees 0 hours and
                        // shows the list instead of fetching again.
                        setTimeForApp();
                        setAppInList();
                    }

                    @Override
                    public void onFailure(int code, String responseStr) {
                        // The cached list, however old, is shown; no further fetch is made.
                        isAlreadyCall = true;
                        showMoreApps();
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        }).start();
    }

    void setTimeForApp() {
        Calendar cal1 = Calendar.getInstance();
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formatted_date = outputFormat.format(cal1.getTime());
        // Its own key, so this screen and BackActivity age their caches separately.
        pref.setPrefString("time_of_get_app_splash", formatted_date);
    }

    /**
     * Without a call to super, pressing back leaves this screen open.
     */
    @Override
    public void onBackPressed() {

    }


    private void setStoreToken(String string) {
        // Preferences file named after the package, private to the app.
        sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gm = sp.getString("gm", "");
        // The first run finds no "gm" value and seeds it with "0".
        if (i == 0 && gm.equals("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("gm", "0");
            editor.commit();
            gm = sp.getString("gm", "");
        }
        // When offline, "gm" stays "0", so the next onCreate tries again.
        if (isOnline()) {
            try {

                // "gm" is set to "1" as soon as execute returns, so later launches do not send
                // again.
                if (gm.equals("0")) {
                    SendAppToken sendAppToken = new SendAppToken(getApplicationContext());
                    sendAppToken.execute(string);

                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only llStart is registered with this listener.
        if (v.getId() == R.id.llStart) {
            startfb = true;

            Intent action = new Intent(MainActivity.this, SecondStart_Activity.class);
            startActivity(action);

        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up also counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
