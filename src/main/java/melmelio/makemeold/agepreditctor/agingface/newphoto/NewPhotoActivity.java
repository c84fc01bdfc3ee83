/*
 * Gets a face photo and hands it on as a square bitmap, or, when started with an image extra,
 * shows the effects screen straight away. A photo comes from the device camera, which writes into
 * a temporary file shared through a FileProvider, or from the in-app gallery, whose file is first
 * cropped with uCrop. onActivityResult dispatches on the request code: 1 for the camera, 2 for the
 * gallery, UCrop.REQUEST_CROP for the cropper and 10001 for a purchase. Both photo paths end in
 * addNextFragment, which stores the bitmap and swaps in the eyes-and-mouth fragment. Fragments
 * reach the shared state, the current bitmap, its ARGB_8888 copy and the face vectors, through the
 * public accessors and the static activity reference.
 */
package melmelio.makemeold.agepreditctor.agingface.newphoto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import melmelio.makemeold.agepreditctor.agingface.ALAppController;
import melmelio.makemeold.agepreditctor.agingface.ApptlyApplication;
import melmelio.makemeold.agepreditctor.agingface.PhotoGalleryActivity;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectView;
import melmelio.makemeold.agepreditctor.agingface.helper.ByteImageToSquareBitmapConverter;
import melmelio.makemeold.agepreditctor.agingface.home.BaseActivity;
import melmelio.makemeold.agepreditctor.agingface.home.MainActivity;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;
import melmelio.makemeold.agepreditctor.agingface.model.FaceVectors;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;
import melmelio.makemeold.agepreditctor.agingface.model.PrefrenceADS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ly.appt.SoundEffects;

public class NewPhotoActivity extends BaseActivity {
    private static final String TAG = "NewPhotoActivity";
    /**
     * Cleared at the end of every onCreate; nothing in this class sets it to true.
     */
    public static boolean shouldGoHome = false;

    /**
     * Only the presence of this extra is checked, never its value; the same holds for the share
     * and store keys below.
     */
    public static final String EXTRA_KEY_IMAGE = "load_image";
    public static final String EXTRA_KEY_SHARE = "share_image";
    public static final String EXTRA_KEY_STORE = "show_store";
    /**
     * Effect unlocked after a successful purchase result; when it is null only a log line is
     * written.
     */
    private Effect mEffect;
    private EffectView mEffectView;
    private boolean mIsMale;
    /**
     * Current working bitmap. setCurrentBitmap recycles the previous one, and it is saved across
     * recreation while it is not recycled.
     */
    private Bitmap mBitmap;
    /**
     * ARGB_8888 version decoded from the same bytes as the bitmap handed to addNextFragment, kept
     * for fragments that need that pixel format.
     */
    public Bitmap mBitmap_tmp;
    ProgressBar progressBar;
    private FaceVectors mFaceVectors;
    public EffectsFragment mEffectsFragment;
    /**
     * Set by createImageFile before the camera starts and cleared once the camera result has been
     * handled; a camera result that arrives while it is null is ignored.
     */
    String mCurrentPhotoPath;
    File photoFile;
    String result;
    Uri uri;
    /**
     * One-shot flag, so the first window focus alone picks the store or the selected effect.
     */
    boolean didJustLoad = true;
    public static Activity activity;
    public static PrefrenceADS preferenc;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);



        super.onCreate(savedInstanceState);
        activity =this;
        // A bitmap restored here makes the camera and gallery launch below skip, because that
        // branch runs only while mBitmap is null.
        if ( savedInstanceState != null )
        {
            if ( savedInstanceState.containsKey( "bitmap" ) ) {
                  mBitmap = savedInstanceState.getParcelable( "bitmap" );
            }

            if ( savedInstanceState.containsKey( "coordinates" ) ) {
                  mFaceVectors = (FaceVectors) savedInstanceState.getSerializable( "coordinates" );
            }
        }

        preferenc = new PrefrenceADS(getApplicationContext());

        // An image extra means an image is already available, so the effects screen is shown
        // directly. Otherwise a photo is first taken or picked, unless one was restored above.
        if ( getIntent().hasExtra( EXTRA_KEY_IMAGE ) ) {
            mEffectsFragment = new EffectsFragment();

            if ( getIntent().hasExtra( EXTRA_KEY_SHARE ) )  {
                mEffectsFragment.shouldLaunchShareMenu = true;
            }

            getFragmentManager().beginTransaction().replace( android.R.id.content, mEffectsFragment ).commit();
        } else if ( mBitmap == null ) {
            // The gallery opens only when both the device-camera flag and shouldLaunchPhotoGallery
            // are set; every other case takes the camera path.
            if (ALAppController.shouldLaunchDeviceCamera()) {
                if (ALAppController.shouldLaunchPhotoGallery) {
                    galleryClicked();
                } else {
                    // Before API 23 permissions are granted at install time, so the camera starts
                    // at once. From API 23 on, missing permissions are requested first, and the
                    // camera is then started from onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        dispatchTakePictureIntent();

                    } else {
                        if (shouldAskCameraPermission()) {
                            askCameraPermission();
                        } else {
                            dispatchTakePictureIntent();
                        }
                    }
                }


            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    dispatchTakePictureIntent();

                } else {
                    if (shouldAskCameraPermission()) {
                        askCameraPermission();
                    } else {
                        dispatchTakePictureIntent();
                    }
                }

            }
        }

        shouldGoHome = false;
    }



    /**
     * True as soon as any one of camera, write-storage or read-storage permission is missing.
     */
    public boolean shouldAskCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }


    public void askCameraPermission(){
        // Request code 99 is the one matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 99);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 99) {
            // Only the first two results, camera and write storage in the order requested, are
            // checked. If either is denied, nothing further is started.
            if(grantResults.length>1){
                if (grantResults[0]== PackageManager.PERMISSION_GRANTED&&grantResults[1]==PackageManager.PERMISSION_GRANTED){
                    // Permission granted.
                    DataManager.mkdirsForUserData();
                    if ( ALAppController.shouldLaunchDeviceCamera() ) {
                        dispatchTakePictureIntent();
                    } else {
                        dispatchTakePictureIntent();
                    }

                }
            }
        }
    }
    public void galleryClicked() {

        // Request code 2. A successful result carries a file path in the "result" extra, handled
        // in onActivityResult.
        Intent mainIntent = new Intent(this,PhotoGalleryActivity.class);
        startActivityForResult(mainIntent, 2);

    }
    /**
     * Does nothing when no app can handle image capture. Otherwise the result comes back to
     * onActivityResult with request code 1.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The same authority string is used again to wrap gallery file paths in
                // onActivityResult.
                Uri photoURI = FileProvider.getUriForFile(this,
                        ApptlyApplication.context().getPackageName() + ".fileprovider",
                        photoFile);

                Context context = ApptlyApplication.context();
                // Grants read and write access on the URI to every activity matching the capture
                // intent, so whichever camera app runs can write into the file.
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // With EXTRA_OUTPUT the camera stores the full-size image in the file rather than
                // returning a small thumbnail in the result.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * createTempFile inserts a unique part between prefix and suffix, so two shots taken in the
     * same second still get distinct files in the app's external pictures directory. It also sets
     * mCurrentPhotoPath as a side effect.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    private void sendToEyesAndMouthView() {

        BitmapFactory.Options options = new BitmapFactory.Options();

        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( mCurrentPhotoPath, options );

        int photo_w = options.outWidth;
        int photo_h = options.outHeight;
        int attempted_max_size = 1024;

        // Integer division picks the largest whole downscale that keeps both sides at or above
        // 1024. For example, 5000x4500 gives min(4,4)=4 and decodes to 1250x1125. Any side under
        // 1024 gives 0, which the decoder treats as 1, meaning full size.
        int scaleFactor = Math.min( photo_w/attempted_max_size, photo_h/attempted_max_size );
        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;

        try {
            Bitmap bitmap = BitmapFactory.decodeFile( mCurrentPhotoPath, options );
            // Rotation reads the EXIF tag from the file, so it must run before the file is deleted
            // below. A failed decode is not rotated and stops at the null check.
            if ( bitmap != null ) {
                bitmap = rotateImageIfRequired( bitmap, mCurrentPhotoPath );
            }

            if ( bitmap == null ) {
                Log.d( TAG, "ERROR: bitmap is null" );
                return;
            }

            // After the decode and rotation the temporary camera file is no longer needed; only
            // the in-memory bitmap remains.
            new File( mCurrentPhotoPath ).delete();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect. The byte array is converted
            // twice below: once into the bitmap that is shown and once into the ARGB_8888 copy.
            bitmap.compress( Bitmap.CompressFormat.PNG, 100, stream );


            byte[] byteArray = stream.toByteArray();
            // The angle is 0 because EXIF rotation has already been applied to the pixels.
            Bitmap scaledBitmap = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes( 0.f, byteArray );
            mBitmap_tmp = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_ARGB8888( 0.f, byteArray );
            addNextFragment( scaledBitmap );

        } catch ( IOException e ) {
            e.printStackTrace();
            showMessage( "Failed to get image." );
        }
    }

    /**
     * Posting defers the fragment swap to a later main-thread message, so it is not committed
     * inside the current callback, such as onActivityResult.
     */
    private void addNextFragment( Bitmap bitmap ) {
        setCurrentBitmap( bitmap );

        new Handler().post(() ->{
            getFragmentManager().beginTransaction().replace(android.R.id.content, new EyesAndMouthFragment()).commit();
        });
    }


    /**
     * A missing orientation tag counts as normal. Flipped and transposed orientations also fall to
     * the default and come back unrotated. For example, ROTATE_90 yields a bitmap turned 90
     * degrees with width and height swapped.
     */
    private static Bitmap rotateImageIfRequired( Bitmap bitmap, String filePath ) throws IOException {
        ExifInterface exifInterface = new ExifInterface( filePath );
        int orientation = exifInterface.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
        switch ( orientation ) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage( bitmap, 90 );
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage( bitmap, 180 );
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage( bitmap, 270 );
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return bitmap;
        }
    }



    /**
     * The source is recycled after the rotated copy is made, so callers must use only the returned
     * bitmap.
     */
    private static Bitmap rotateImage( Bitmap source, int angle ) {
        Matrix matrix = new Matrix();
        matrix.postRotate( angle );
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true );
        source.recycle();
        return bitmap;
    }

    public void setEffectsFragment( EffectsFragment fragment ) {
        mEffectsFragment = fragment;
    }

    /**
     * Both views must be present in the current layout; findViewById returning null would throw
     * here and in finishWolfifyTransformation, which reverses this.
     */
    public void prepareWolfifyTransformation() {
        View view = findViewById( R.id.effects_scroll_view );
        view.setVisibility( View.INVISIBLE);
        view = findViewById( R.id.effect_tab );
        view.setVisibility( View.INVISIBLE);
    }

    public void finishWolfifyTransformation() {
        View view = findViewById( R.id.effects_scroll_view );
        view.setVisibility( View.VISIBLE);
        view = findViewById( R.id.effect_tab );
        view.setVisibility( View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Older devices get an empty always-shown menu item
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
            MenuItem menuItem = menu.add( "" );
            menuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );

            return true;
        }

        return true;
    }

    @Override
    public void onSaveInstanceState( Bundle savedInstanceState ) {
        super.onSaveInstanceState(savedInstanceState);

        // The bitmap and face vectors are saved together under the keys that onCreate restores.
        if ( mBitmap != null && !mBitmap.isRecycled() ) {
            savedInstanceState.putParcelable( "bitmap", mBitmap );
            savedInstanceState.putSerializable( "coordinates", mFaceVectors );
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        if (requestCode == 1) {

            // On a camera cancel the activity finishes as cancelled and tells MainActivity not to
            // scroll to the top.
            if ( resultCode != RESULT_OK ) {
                MainActivity.shouldScrollToTop = false;
                setResult( RESULT_CANCELED, new Intent() );
                finish();
                return;
            }
            if (mCurrentPhotoPath != null) {
                sendToEyesAndMouthView();
                // Clearing the path means a repeated result cannot reprocess the file that
                // sendToEyesAndMouthView deleted.
                mCurrentPhotoPath = null;
            }
        }else if (requestCode == 2) {

            if (resultCode == RESULT_OK) {

                if (resultCode == RESULT_OK) {
                    // The gallery returns a plain file path, which is wrapped in a FileProvider
                    // URI before it is stored in Constant.cropuri and sent to the cropper.
                    result = data.getStringExtra("result");
                    uri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+".fileprovider", new File(result));
                    Log.e(TAG, "onClick: "+uri );
                }
                // Marks the image as coming from the gallery rather than the camera.
                ALAppController.isImageCaptured = false;
                Constant.cropuri = uri;
                cropImage(Constant.cropuri);

            } else {
                // A gallery cancel closes the activity only when the gallery was the launch
                // choice; otherwise the activity stays open.
                if ( ALAppController.shouldLaunchDeviceCamera() && ALAppController.shouldLaunchPhotoGallery) {
                    MainActivity.shouldScrollToTop = false;
                    setResult( RESULT_CANCELED, new Intent() );
                    finish();
                    return;
                }
            }
        }

        else if ( requestCode == 10001 ) {
            // Consumables are added on every successful purchase, whether or not an effect was
            // waiting to be unlocked. Both calls need mEffectsFragment to be set.
            if ( resultCode == RESULT_OK ) {
                Log.e( TAG, "purchase success" );
                if (mEffect != null) {
                    try {
                        mEffectsFragment.getModel().unlockEffect(mEffect);
                    } catch (FreeEffectException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e( TAG, "No item to unlock" );
                }
                mEffectsFragment.getModel().addCousumables();
            }
        }else if ( requestCode == UCrop.REQUEST_CROP ) {
            if ( resultCode == RESULT_OK ) {
                handleUCropResult( data );
            } else {
                setResultCancelled();
            }
        }
    }

    /**
     * A crop result without data counts as cancelled; otherwise the cropped file's URI is loaded.
     */
    private void handleUCropResult( Intent data ) {
        if ( data == null ) {
            setResultCancelled();
        } else {
            final Uri resultUri = UCrop.getOutput( data );
            setResultOk( resultUri );
        }
    }

    private void setResultCancelled() {
        setResult( RESULT_CANCELED, new Intent() );
        finish();
    }

    private void setResultOk( Uri selectedImage ) {
        // If opening the stream throws, the bytes stay an empty array and are still passed on for
        // conversion. A stream that fails while it is read gives no bytes, and the screen closes.
        byte[] bytesFile = new byte[0];
        try {
            bytesFile = ByteImageToSquareBitmapConverter.readBytesFromInputStream( getContentResolver().openInputStream(selectedImage) );
        } catch ( Throwable e ) {
            e.printStackTrace();
        }
        if ( bytesFile == null ) {
            showMessage( "Failed to get image." );
            setResultCancelled();
            return;
        }
        // The shown bitmap and the ARGB_8888 copy come from the same bytes, mirroring the camera
        // path.
        Bitmap original = ByteImageToSquareBitmapConverter.scaleAndCropBytes( bytesFile );
        mBitmap_tmp = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_SelectedImage_ARGB8888( bytesFile );
        addNextFragment( original );
    }

    private void cropImage(Uri selectedImage) {
        // The crop output goes into the cache directory under the source's display name, so
        // cropping a file with the same name again overwrites the earlier output.
        Uri mDestinationUri = Uri.fromFile( new File( getCacheDir(), queryName( getContentResolver(), selectedImage ) ) );
        UCrop.Options options = new UCrop.Options();
        // JPEG quality 80 for the cropped output. The toolbar, status bar and active widgets all
        // take the theme colour, and the cropper reports back with UCrop.REQUEST_CROP.
        options.setCompressionQuality(80);
        int activeWidgetColor = ContextCompat.getColor(this, R.color.themecolor);
        int statusBarColor = ContextCompat.getColor(this, R.color.themecolor);
        int toolbarColor = ContextCompat.getColor(this, R.color.themecolor);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusBarColor);
        options.setActiveWidgetColor(activeWidgetColor);
        UCrop.of(selectedImage, mDestinationUri)
                .withOptions(options)
                .start(this);
    }

    /**
     * Reads the display-name column from the first row the provider returns, then closes the
     * cursor.
     */
    private static String queryName( ContentResolver resolver, Uri uri ) {
        Cursor returnCursor = resolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();

        return name;
    }


    @Override
    public void onBackPressed() {
        // Back presses unwind one layer at a time: an open detail strip closes first, then an
        // active edit is cancelled. Only after that does the fragment navigate back.
        if(mEffectsFragment!=null) {

            if ( mEffectsFragment.mDetailHorizontalScrollView.getVisibility() == View.VISIBLE ) {
                mEffectsFragment.getModel().closeDetailView();
                return;
            }

            if ( findViewById( R.id.edit_control_view ) != null && findViewById( R.id.edit_control_view ).getVisibility() == View.VISIBLE ) {
                mEffectsFragment.getModel().getEngine().getGl2jniLib().cancelEditResult();
                mEffectsFragment.getModel().exitEditMode();
                return;
            }
        }
        // The interstitial flag is raised before the fragment goes back, and lowered again when
        // there is no fragment and the activity simply finishes as cancelled.
        ALAppController.shouldShowInterstitial = true;
        if(mEffectsFragment!=null) {
            mEffectsFragment.goBack();
        }else {
            ALAppController.shouldShowInterstitial = false;
            MainActivity.shouldScrollToTop = false;
            setResult( RESULT_CANCELED, new Intent() );
            finish();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops any playing sound effect once the activity is no longer visible.
        SoundEffects.stopSound();
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged( hasFocus );

        // Runs only on the first focus gain while the effects fragment exists. With the store
        // extra it scrolls to the store; otherwise it selects the current effect.
        if ( mEffectsFragment != null && didJustLoad && hasFocus ) {
            didJustLoad = false;
            if ( getIntent().hasExtra( EXTRA_KEY_STORE ) ) {
                mEffectsFragment.getModel().scrollToStore();
            } else {
                mEffectsFragment.getModel().setSelectedEffect();
            }
        }
    }

    public void setCurrentFaceVectors( FaceVectors faceVectors ) {
        mFaceVectors = faceVectors;
    }

    public FaceVectors getCurrentFaceVectors() {
        return mFaceVectors;
    }

    /**
     * The previous bitmap is recycled, so any other holder of it must stop using it after this
     * call.
     */
    public void setCurrentBitmap( Bitmap bitmap ) {
        if ( mBitmap != null ) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
    }

    public Bitmap getCurrentBitmap() {
        return mBitmap;
    }

    public void setIsMale( boolean isMale ) {
        mIsMale = isMale;
    }

    public boolean isMale() {
        return mIsMale;
    }

    /**
     * Must be called once the layout that holds the progress bar is showing; until then the show
     * and hide calls do nothing.
     */
    public void createProgressBar(){
        progressBar = findViewById(R.id.progressbarLoadFace);
    }
    public void showProgressBar(){
        if(progressBar !=null)
            progressBar.setVisibility(View.VISIBLE);
    }
    public void hideProgressBar(){
        if(progressBar!=null)
        progressBar.setVisibility(View.INVISIBLE);
    }

    public int getEffectViewHeight(){
        // Needs the effects fragment to be set, and gives 0 until its placeholder has been laid
        // out.
        return mEffectsFragment.mPlaceHolder.getHeight();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
