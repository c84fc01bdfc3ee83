/*
 * Runs the start screen shown after the splash. Start opens the home screen, and the other buttons
 * open the app link, the privacy page or the account link, or share a banner image. On creation it
 * shows a native ad when online and fills a horizontal strip of other apps from a JSON list kept
 * in preferences; that list is fetched again once it is 6 or more hours old. The fetch callback
 * stores the answer and its time, then reruns the same age check so the new list is drawn. Each
 * resume loads an interstitial and tries to show it 4 seconds later.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Adapter.AppList_Adapter_splash_2;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.CallAPI;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.Glob;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondStart_Activity extends AppCompatActivity {

    ImageView start_btn, rate_us_btn, privacy_btn, share_btn, more_btn;
    private InterstitialAd interstitialAdFB;

    private RecyclerView grid_More_Apps;
    private static final int MY_REQUEST_CODE = 100;

    /**
     * Static lists, so they are shared by every instance and survive this screen. The three list*
     * lists are filled together, so index i holds the icon URL, name and link of the same app.
     */
    public static ArrayList<String> mResults = new ArrayList<>();
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();
    /**
     * Set to true when Start is tapped, just before the home screen opens.
     */
    public static boolean firstfb = false;
    PreferencesUtils pref;

    //FaceB Native
    private NativeAd nativeAd;
    LinearLayout nativeAdContainer;
    LinearLayout banner_layout;
    /**
     * Set once a fetch has ended in this instance. It stops an empty stored answer or "data" array
     * from triggering another fetch after every reload.
     */
    boolean isAlreadyCall = false;
    /**
     * Milliseconds and whole hours between now and the stored fetch time, written by setAppInList.
     */
    private long diffMills = 0;
    private int totalHours;
    Handler handler = new Handler();
    /**
     * Shows the interstitial only while MainActivity.startfb is true. Dismissing an interstitial
     * sets that flag false, so later attempts show nothing while it stays false.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (MainActivity.startfb) {
                showFBInterstitial();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadFbNativeAd();

        start_btn = findViewById(R.id.start_btn);
        start_btn.setOnClickListener(view -> {

            firstfb = true;
            startActivity(new Intent(SecondStart_Activity.this,
                    melmelio.makemeold.agepreditctor.agingface.home.MainActivity.class));
            // Finishing removes this screen from the back stack once the home screen is started.
            finish();
        });

        rate_us_btn = findViewById(R.id.rate_us_btn);
        rate_us_btn.setOnClickListener(view -> gotoStore());

        privacy_btn = findViewById(R.id.privacy_btn);
        privacy_btn.setOnClickListener(view -> {
            if (isOnline()) {
                startActivity(new Intent(getApplicationContext(), WebActivity.class));
            } else {
                Toast.makeText(SecondStart_Activity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }

        });

        share_btn = findViewById(R.id.share_btn);
        share_btn.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above the share needs storage permission: write below API 29,
                // where adding the image to the shared media needs it, else read. Without it, the
                // permission is requested and nothing is shared on this tap.
                String storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;
                if (checkSelfPermission(storage)
                        == PackageManager.PERMISSION_GRANTED) {
                    share();
                } else if (checkSelfPermission(storage)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] permission = {storage};
                    requestPermissions(permission, MY_REQUEST_CODE);
                }
            } else {
                share();
            }
        });

        more_btn = findViewById(R.id.more_btn);
        more_btn.setOnClickListener(view -> {
            if (isOnline()) {
                moreapp();
            } else {
                Toast.makeText(SecondStart_Activity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });

        // Only mResults is cleared here; the three app lists keep their old values until a stored
        // list with entries replaces them.
        mResults.clear();
        pref = PreferencesUtils.getInstance(this);
        grid_More_Apps = findViewById(R.id.grid_More_Apps);
        // One row scrolling horizontally, so the apps form a single strip.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        grid_More_Apps.setLayoutManager(layoutManager);

        // Decides between the stored list and a fresh fetch; it needs pref and grid_More_Apps,
        // which are set just above.
        setAppInList();

    }

    public boolean isOnline() {
        // A null active network counts as offline, and a connection that is still being set up
        // counts as online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    private void moreapp() {
        // Glob.acc_link may have been replaced by the stored JSON's ac_link in showMoreApps.
        Uri uri = Uri.parse(Glob.acc_link);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SecondStart_Activity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public void gotoStore() {
        Uri uri = Uri.parse(Glob.app_link);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SecondStart_Activity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By :" + Glob.app_link);
        // The banner drawable is written into the shared MediaStore on every share. The returned
        // content string becomes the attached stream; when the image can't be added, nothing is
        // shared.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
        String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
        if (pathofBmp == null) {
            Toast.makeText(SecondStart_Activity.this, "Could not share the image", Toast.LENGTH_SHORT).show();
            return;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathofBmp));
        startActivity(Intent.createChooser(shareIntent, "share Image using"));
    }

    private void loadFbNativeAd() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        banner_layout = findViewById(R.id.banner_layout);
        if (isOnline()) {
            // INVISIBLE keeps the banner's space in the layout while the native ad takes over;
            // offline, the ad container is GONE and the banner shows instead.
            banner_layout.setVisibility(View.INVISIBLE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("TAG", "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Only logs, so after a failed load the container stays visible and empty.
                    Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                    AdChoicesView adChoicesView;
                    nativeAdContainer = findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(SecondStart_Activity.this);

                    // Inflated without attaching, then added by hand, so the container's layout
                    // params apply to the ad view.
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                    nativeAdContainer.addView(adView);

                    adChoicesView = new AdChoicesView(SecondStart_Activity.this, nativeAd, true);
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    // Index 0 puts the AdChoices view first in its container.
                    adChoicesContainer.addView(adChoicesView, 0);
                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // With no call to action, the button is hidden but still takes its space.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Only the title and the button respond to clicks; the media and icon views
                    // are passed to registerViewForInteraction separately.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    nativeAd.registerViewForInteraction(
                            adView,
                            nativeAdMedia,
                            nativeAdIcon,
                            clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("TAG", "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("TAG", "Native ad impression logged!");
                }
            });

            nativeAd.loadAd();
        } else {
            banner_layout.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);

        }
    }

    //api app list
    final void setAppInList() {
        Calendar calendar = Calendar.getInstance();
        // This pattern must match the one in setTimeForApp, or parsing the stored time throws.
        SimpleDateFormat resultdate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String newtime = resultdate.format(calendar.getTime());

        // An empty or unparsable stored time makes parse throw. The catch then sets 0 hours, which
        // counts as fresh, and the empty-string check in showMoreApps starts the first fetch.
        String oldTime = pref.getPrefString("time_of_get_app_splash");

        // hours since the app list was last fetched
        try {
            Date date1 = resultdate.parse(newtime);
            Date date2 = resultdate.parse(oldTime);

            diffMills = date1.getTime() - date2.getTime();
            // Integer division truncates toward zero. For example, stored 10:00 and now 15:59 give
            // 5 hours, which is fresh; 16:00 gives 6. If the clock is set back an hour or more,
            // the count is negative, fails the check below and triggers a fetch when online.
            totalHours = (int) (diffMills / (1000 * 60 * 60));

        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }

        // Lists from 0 to 5 hours old are shown from storage. Older lists, or negative ages,
        // trigger a fetch when online; offline, the stored list is shown anyway.
        if (totalHours >= 0 && (totalHours < 6)) {
            showMoreApps();
        } else {
            if (isOnline()) {
                callApiForApplist();
            } else {
                showMoreApps();
            }
        }
    }

    private void showMoreApps() {
        // An empty stored string means nothing was fetched yet, or the answer was empty; a fetch
        // starts unless one has already ended.
        String oldResult = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(oldResult)) {
            try {
                JSONObject jsonObject = new JSONObject(oldResult);
                // These links replace the Glob values only when the stored JSON has a non-empty
                // value for them.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Glob.acc_link = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Glob.privacy_link = jsonObject.optString("privacy_link");
                }
                // A missing "data" key throws into the catch below, so nothing is shown and no
                // fetch starts.
                JSONArray data = jsonObject.getJSONArray("data");

                if (data.length() != 0) {
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    for (int i = 0; i < data.length(); i++) {
                        // Each entry needs all three keys. A missing key throws, which leaves the
                        // lists partly filled and sets no adapter.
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

                        // The icon field is a file name, joined here to a fixed image base URL.
                        listIcon.add("http://appsource.example/images/" + app_icon);
                        listName.add(app_name);
                        listUrl.add(app_link);
                    }
                    AppList_Adapter_splash_2 adapter = new AppList_Adapter_splash_2(SecondStart_Activity.this,
                            listUrl, listIcon, listName);
                    // showMoreApps also runs from the fetch callbacks on the worker thread, so the
                    // adapter is attached on the UI thread.
                    runOnUiThread(() -> grid_More_Apps.setAdapter(adapter));

                } else {
                    // An empty "data" array starts a fetch only if no fetch has ended yet in this
                    // instance.
                    if (!isAlreadyCall) {
                        callApiForApplist();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!isAlreadyCall) {
            callApiForApplist();
        }
    }

    private void callApiForApplist() {
        // The request runs on a new plain thread. Failure and cancellation store nothing, so the
        // old list and time stay as they were; after a failure the old list is shown.
        new Thread(() -> CallAPI.callGet("", "splash_24/" + Glob.appID,
                false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int code, String result) {
                        // The flag is set before the reload, so an empty answer can't start
                        // another fetch.
                        isAlreadyCall = true;
                        System.out.println("Response-" + result);
                        System.out.println("Code-" + code);
                        // The raw answer is stored unparsed. setAppInList then sees an age of 0
                        // hours and draws it through showMoreApps.
                        pref.setPrefString("splash1_json", result);
                        setTimeForApp();
                        setAppInList();
                    }

                    @Override
                    public void onFailure(int code, String result) {
                        isAlreadyCall = true;
                        // Shows whatever older list is stored. With none stored, the flag set
                        // above stops a retry.
                        showMoreApps();
                    }

                    @Override
                    public void onCancelled() {

                    }
                })).start();
    }

    /**
     * Stamps the current time in the format setAppInList parses; it is called only after a
     * successful fetch.
     */
    void setTimeForApp() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String datetime = simpleDateFormat.format(calendar.getTime());
        pref.setPrefString("time_of_get_app_splash", datetime);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackActivity is opened when leaving with Back, instead of returning to the previous
        // screen.
        startActivity(new Intent(this, BackActivity.class));
        finish();
    }

    public void onResume() {
        super.onResume();

        loadFBInterstitialAd();
        // Every resume loads a fresh interstitial and schedules one show attempt 4 seconds later.
        // If the ad is not loaded by then, nothing is shown. Pausing drops the attempt.
        handler.postDelayed(runnable, 4000);

    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    private void loadFBInterstitialAd() {
        // A new ad object replaces the previous one on each resume, and the delayed runnable shows
        // whichever object is current.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));
        InterstitialAdListener fbListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                MainActivity.startfb = false;
                // Loads the next interstitial right after dismissal and cancels any pending show
                // attempt.
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAdFB.setAdListener(fbListener);
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Does nothing when the ad isn't ready, so a slow or failed load shows nothing.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
}
