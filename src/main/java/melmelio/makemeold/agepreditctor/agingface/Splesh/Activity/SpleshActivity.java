/*
 * Shows the splash screen while a full-screen AdMob ad loads. After 6 seconds it either shows that
 * ad or, if the ad hasn't loaded, opens MainActivity and finishes. When a shown ad is closed, its
 * listener opens MainActivity, so both paths end the splash there.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import melmelio.makemeold.agepreditctor.agingface.R;

public class SpleshActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAdMob;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splesh);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registers the test device id from resources with the Facebook ads settings.
        AdSettings.addTestDevice(getResources().getString(R.string.Test_Device));

        // The field must be set before loadAdmobAd runs, because that method loads into it.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the ad has not loaded after 6 seconds, it is skipped and the next screen
                // opens at once.
                if (mInterstitialAdMob.isLoaded()) {
                    showAdmobInterstitial();
                } else {
                    Intent intent = new Intent(SpleshActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 6000);
    }

    private InterstitialAd createAdmobFullAd() {
        InterstitialAd mInterstitialAdMob = new InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Requests another ad, then opens MainActivity and finishes the splash.
                loadAdmobAd();
                Intent intent = new Intent(SpleshActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        return mInterstitialAdMob;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {
        // Checks the load state again, so a call made before the ad is ready does nothing.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the 6 seconds drops the pending start of the next screen.
        handler.removeCallbacksAndMessages(null);
    }
}
