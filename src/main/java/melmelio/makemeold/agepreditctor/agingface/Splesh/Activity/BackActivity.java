/*
 * Shows a three-column grid of other apps when the user leaves. The list comes from JSON cached in
 * preferences under "exit_json" and is refreshed from the "exit_24" endpoint when the cache is
 * stale. onCreate calls setAppInList, which compares the stored fetch time with now and then
 * either calls showMoreApps or starts callApiForApplist. A successful fetch stores the JSON and
 * the time and runs setAppInList again, and that second run finds the cache fresh. The parsed
 * lists are static, so every instance shares them.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Adapter.AppList_Adapter_splash_1;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.CallAPI;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.Glob;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {

    RecyclerView grid_More_Apps;
    /**
     * Static, so the lists outlive the activity; each showMoreApps that finds a non-empty array
     * clears and refills them.
     */
    public static ArrayList<String> listIcon = new ArrayList<String>();
    public static ArrayList<String> listName = new ArrayList<String>();
    public static ArrayList<String> listUrl = new ArrayList<String>();
    public static boolean exitfb = false;
    private PreferencesUtils pref;
    /**
     * Becomes true once a fetch succeeds or fails; onCancelled leaves it false. While it is true,
     * showMoreApps stops starting fetches for a missing or empty cache.
     */
    private boolean isAlreadyCall = false;
    /**
     * Whole hours since the last stored fetch, written by setAppInList.
     */
    private int totalHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pref = PreferencesUtils.getInstance(this);
        grid_More_Apps = findViewById(R.id.grid_More_Apps);
        // Three columns, scrolling vertically, not reversed.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(BackActivity.this,3,GridLayoutManager.VERTICAL, false);
        grid_More_Apps.setLayoutManager(layoutManager);
        setAppInList();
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

    /**
     * Call API for app list
     */
    private void callApiForApplist() {
        // The request is made from a new thread rather than from the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The endpoint path is "exit_24/" followed by the app id, with an empty first
                // argument.
                CallAPI.callGet("", "exit_24/" + Glob.appID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int code, String responseStr) {
                        isAlreadyCall = true;
                        System.out.println("Response-" + responseStr);
                        System.out.println("Code-" + code);
                        pref.setPrefString("exit_json", responseStr);
                        // The time is stamped before setAppInList runs, so its age check yields 0
                        // hours and it shows the new list instead of fetching again.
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
        String lastDate = pref.getPrefString("time_of_get_app_EXIT");
        Date fromDate = null;
        Date toDate = null;

        try {
            fromDate = outputFormat.parse(currentDate);
            toDate = outputFormat.parse(lastDate);
            long dateDifference = fromDate.getTime() - toDate.getTime();
            // Integer division truncates. A difference of 7,200,000 ms gives 2, and 21,599,999 ms
            // gives 5. Values 0 to 5 count as fresh; 6 or more, or a negative value (stored time
            // ahead of the clock), trigger a fetch when online.
            totalHours = (int) (dateDifference / (60 * 60 * 1000));

        } catch (Exception e) {
            // A stored time that cannot be parsed lands here and counts as 0 hours, which is
            // fresh. showMoreApps then runs, and with no cached JSON it fetches.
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
        final String appsData = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(appsData)) {
            try {
                JSONObject obj = new JSONObject(appsData);
                // A missing "data" key throws and is caught below, so nothing is shown and no
                // fetch starts.
                JSONArray data = obj.getJSONArray("data");

                // An empty array leaves the earlier static list untouched. It fetches only if no
                // fetch has ended yet.
                if (data.length() > 0) {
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

                        // The icon field holds only a file name; the image URL is built by
                        // prefixing it with the fixed path.
                        listIcon.add("http://apps.example/images/" + app_icon);
                        listName.add(app_name);
                        listUrl.add(app_link);
                    }
                    // showMoreApps can run from a fetch callback on the background thread, so the
                    // adapter is attached on the UI thread.
                    final AppList_Adapter_splash_1 adapterApp = new AppList_Adapter_splash_1(BackActivity.this, listUrl, listIcon, listName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            grid_More_Apps.setAdapter(adapterApp);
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
            // No cached JSON triggers a fetch, with no online check here, unless one has already
            // ended, so an empty answer is not fetched again and again.
            callApiForApplist();
        }
    }

    /**
     * Stores the time of the last successful fetch
     */
    void setTimeForApp() {
        Calendar cal1 = Calendar.getInstance();
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formatted_date = outputFormat.format(cal1.getTime());
        // Uses the same pattern that setAppInList parses with; a different pattern would make
        // every later parse fail and count as fresh.
        pref.setPrefString("time_of_get_app_EXIT", formatted_date);
    }


    @Override
    public void onBackPressed() {
        // Raised before Exit_Activity starts.
        exitfb = true;
        startActivity(new Intent(this, Exit_Activity.class));

        // Finishing means back from Exit_Activity does not return here.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
