/*
 * Home screen with camera, gallery and saved-creations buttons, each routed through an optional
 * AdMob interstitial. A tap records pendingAction and, for camera and gallery, requests
 * permissions first. It then shows the ad if one is loaded or navigates at once; when the ad
 * closes, onAdClosed reloads it and performs the navigation pendingAction names. onActivityResult
 * reopens NewPhotoActivity for as long as no image directories exist.
 */
package melmelio.makemeold.agepreditctor.agingface.home;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import melmelio.makemeold.agepreditctor.agingface.ALAppController;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;
import melmelio.makemeold.agepreditctor.agingface.newphoto.MyCreationActivity;
import melmelio.makemeold.agepreditctor.agingface.newphoto.NewPhotoActivity;

import java.io.File;

public class PhotoListFragment extends Fragment {

    public static final String TAG = "PhotoListFragment";

    ImageView camera, gallery, creation;
    Context context;
    /**
     * The MyPrefs store, read by onResume for the firstrun2 flag.
     */
    SharedPreferences sharedpreferences;
    public InterstitialAd mInterstitialAdMob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_photo_list, container, false);

        // Taken from the container, so inflating without a parent container throws here.
        context = container.getContext();

        // Assigns the ad before loadAdmobAd, which reads it; reversing the order throws.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        camera = rootView.findViewById(R.id.camera);
        gallery = rootView.findViewById(R.id.gallery);
        creation = rootView.findViewById(R.id.creation);

        creation.setOnClickListener(v -> {
            // Set before the ad check so onAdClosed can finish the tap; 3 opens
            // MyCreationActivity.
            pendingAction = 3;
            if (mInterstitialAdMob.isLoaded()) {
                showAdmobInterstitial();
            } else {
                startActivity(new Intent(getActivity(), MyCreationActivity.class));
            }

        });

        camera.setOnClickListener(v -> {

            pendingAction = 1;

            // When a permission is missing, only the request is made and the tap ends. The user
            // must tap again after granting, because the result handlers shown do not resume
            // pendingAction.
            if (shouldAskCameraPermission()) {
                askCameraPermission();
                return;
            }

            if (mInterstitialAdMob.isLoaded()) {
                showAdmobInterstitial();
            } else {
                // Camera path: iscameraclick and isImageCaptured become true, the two gallery
                // flags false. The gallery button and onAdClosed set the mirror image, so all
                // three places must stay in step.
                Constant.iscameraclick = true;
                Constant.isgallerycilck = false;

                ALAppController.shouldLaunchPhotoGallery = false;
                ALAppController.isImageCaptured = true;
                MainActivity.shouldScrollToTop = true;
                startActivity(new Intent(getActivity(), NewPhotoActivity.class));
            }
        });


        gallery.setOnClickListener(v -> {
            pendingAction = 2;

            if (shouldAskCameraPermission()) {
                askCameraPermission();
                return;
            }

            if (mInterstitialAdMob.isLoaded()) {
                showAdmobInterstitial();
            } else {
                Constant.iscameraclick = false;
                Constant.isgallerycilck = true;

                ALAppController.shouldLaunchPhotoGallery = true;
                ALAppController.isImageCaptured = false;
                MainActivity.shouldScrollToTop = true;
                startActivity(new Intent(getActivity(), NewPhotoActivity.class));
            }


        });

        return rootView;

    }

    /**
     * Same three-permission test as MainActivity, checked against the host activity, so the
     * fragment must be attached.
     */
    public boolean shouldAskCameraPermission() {
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    public void askCameraPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 99);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 99) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                DataManager.mkdirsForUserData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cast assumes the host is MainActivity; any other host throws ClassCastException.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).imagesChanged();
        } else {
            // A cancelled or failed code 5 result closes the host activity instead of relaunching.
            if (requestCode == 5 && resultCode != Activity.RESULT_OK) {
                getActivity().finish();
                return;
            }
        }

        File[] userImageDirs = DataManager.getAllImageDirs();
        // Example: an OK result for code 1 with no image directories falls through to here and
        // opens NewPhotoActivity with code 5. Cancelling that screen then finishes the activity
        // via the branch above.
        if (userImageDirs.length == 0) {
            MainActivity.shouldScrollToTop = true;
            startActivityForResult(new Intent(getActivity(), NewPhotoActivity.class), 5);

        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // A missing key defaults to true, so only the first resume writes false, synchronously via
        // commit, and logs; later resumes skip this block.
        if (sharedpreferences.getBoolean("firstrun2", true)) {
            sharedpreferences.edit().putBoolean("firstrun2", false).commit();
            Log.e(TAG, "firstrun2: " + "first");
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    /**
     * onAdClosed replays pendingAction; onAdLoaded and onAdOpened do nothing.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));//admob
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Starts loading the next ad before navigating, so the following tap can show one.
                loadAdmobAd();

                // Continue with the action that was pending when the ad was shown
                if (pendingAction == 1) {
                    Constant.iscameraclick = true;
                    Constant.isgallerycilck = false;

                    ALAppController.shouldLaunchPhotoGallery = false;
                    ALAppController.isImageCaptured = true;
                    MainActivity.shouldScrollToTop = true;
                    startActivity(new Intent(getActivity(), NewPhotoActivity.class));
                } else if (pendingAction == 2) {
                    Constant.iscameraclick = false;
                    Constant.isgallerycilck = true;

                    ALAppController.shouldLaunchPhotoGallery = true;
                    ALAppController.isImageCaptured = false;
                    MainActivity.shouldScrollToTop = true;
                    startActivity(new Intent(getActivity(), NewPhotoActivity.class));
                } else if (pendingAction == 3) {
                    startActivity(new Intent(getActivity(), MyCreationActivity.class));
                }
            }
        });

        return interstitialAd;
    }


    private void loadAdmobAd() {

        AdRequest adRequestMob = new AdRequest.Builder().build();
        // Each call sends a fresh request into the same InterstitialAd object; isLoaded stays
        // false until that request completes.
        mInterstitialAdMob.loadAd(adRequestMob);

    }

    /**
     * 0 before any tap, 1 for camera, 2 for gallery, 3 for creations. It is never reset, so it
     * names the last tapped button, and 0 matches no branch in onAdClosed.
     */
    int pendingAction = 0;

    /**
     * Shows this fragment's ad, and its pendingAction runs on close.
     */
    public void showAdmobInterstitial() {
        // When the ad is absent or not loaded, nothing happens and the pending action does not run
        // either, since it only runs from onAdClosed.
        if ((mInterstitialAdMob != null) && (mInterstitialAdMob.isLoaded())) {
            mInterstitialAdMob.show();
        }
    }


}
