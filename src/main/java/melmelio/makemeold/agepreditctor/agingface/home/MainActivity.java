/*
 * Hosts the splash fragment full screen, requests camera and storage permissions, and drives a
 * Facebook interstitial. Each onResume plays the launch sound, creates and loads a fresh
 * interstitial, and posts the shared runnable to run 4 seconds later. onPause and the ad's dismiss
 * callback both remove that runnable, which shows the ad only while SecondStart_Activity.firstfb
 * is true; dismissal clears the flag. Back always leaves for SecondStart_Activity.
 */
package melmelio.makemeold.agepreditctor.agingface.home;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.SecondStart_Activity;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.newphoto.NewPhotoActivity;

import java.io.File;

import ly.appt.SoundEffects;

public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Set by imagesChanged, which PhotoListFragment calls after an OK result for request code 1.
     */
    private boolean haveImagesChanged = false;
    /**
     * Static, so it outlives any one activity instance; set true here and in PhotoListFragment
     * each time NewPhotoActivity is launched.
     */
    public static boolean shouldScrollToTop = false;

    SoundEffects mSoundEffects = null;
    Handler handler = new Handler();
    private InterstitialAd interstitialAdFB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate and the fragment transaction.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        getFragmentManager().addOnBackStackChangedListener(this);
        onBackStackChanged();

        // There is no setContentView; the fragment fills the window's root content view directly.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SplashScreenFragment()).commit();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (shouldAskCameraPermission()) {
            askCameraPermission();
        }

        // Left null if creation throws; onResume and onPause check for null before using it.
        if (mSoundEffects == null) {

            try {
                mSoundEffects = SoundEffects.create(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public boolean shouldAskCameraPermission() {

        // True if any one of the three is missing, so a single denied permission triggers the full
        // request again.
        return (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    public void askCameraPermission() {
        // Request code 99 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 99);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 99) {
            // Only the first two results, camera and write storage in request order, are checked.
            // The length guard covers the empty array delivered when the request is interrupted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                DataManager.mkdirsForUserData();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Example: if NewPhotoActivity returns OK while getAllImageDirs is null or empty, it is
        // launched again with code 5. Any non-OK result finishes this activity.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                File[] userImageDirs = DataManager.getAllImageDirs();
                if (userImageDirs == null || userImageDirs.length <= 0) {
                    shouldScrollToTop = true;
                    startActivityForResult(new Intent(MainActivity.this, NewPhotoActivity.class), 5);

                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSoundEffects != null) {
            mSoundEffects.playLaunchSound();
        }
        loadFBInterstitialAd();
        // Shows the ad after 4 seconds only if it loaded in time. The callback is removed on
        // dismiss and on pause, so leaving within 4 seconds does not fire it.
        handler.postDelayed(runnable, 4000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        if (mSoundEffects != null) {
            mSoundEffects.stopLaunchSound();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment back stack is never popped here; the activity is
        // replaced by SecondStart_Activity.
        startActivity(new Intent(MainActivity.this, SecondStart_Activity.class));
        finish();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    public void imagesChanged() {
        haveImagesChanged = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Below API 14 an untitled item is pinned to the action bar; on newer versions the menu
        // stays empty. Returning true lets the menu show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItem settingsMenuItem = menu.add("");
            settingsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public void onBackStackChanged() {
        getFragmentManager().getBackStackEntryCount();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // The dismiss callback sets firstfb false, so later resumes skip the ad until
            // something sets it true again.
            if (SecondStart_Activity.firstfb) {
                showFBInterstitial();
            }
        }
    };


    private void loadFBInterstitialAd() {
        // A new ad object replaces the previous one on every resume. The listener reads the field,
        // so its reload acts on the newest instance.
        interstitialAdFB = new InterstitialAd(this,
                getResources().getString(R.string.fb_interstitial2));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                SecondStart_Activity.firstfb = false;
                // Reloads after dismissal so an ad is ready again; removing the callback stops a
                // still-pending show.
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
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Check if interstitialAd has been loaded successfully
        if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
            return;
        }
        // Show the ad
        interstitialAdFB.show();
    }
}
