/*
 * Preview and share screen for an exported file. onCreate takes the file path from the
 * "shareimagepath" extra. Depending on the static Constant.isfromvideo flag, it either plays the
 * file in the VideoView or decodes it into the ImageView. The share button wraps the same path in
 * a FileProvider content URI whose authority is the package name plus ".fileprovider", grants read
 * access and opens a chooser. The home button returns to MainActivity.
 */
package melmelio.makemeold.agepreditctor.agingface.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;

import java.io.File;

/**
 * Shows a saved image, or a saved video when Constant.isfromvideo is set, with a share button and
 * a button back to the home screen.
 */
public class ShareActivity extends BaseActivity {

    String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        path = getIntent().getStringExtra("shareimagepath");
        ImageView shareImage = findViewById(R.id.share_image);
        VideoView shareVideo = findViewById(R.id.share_video);

        // The kind of file comes from static state rather than from the intent, so the flag has to
        // match the file at path before this screen opens.
        if (Constant.isfromvideo) {
            shareImage.setVisibility(View.GONE);
            shareVideo.setVisibility(View.VISIBLE);
            shareVideo.setVideoPath(path);
            shareVideo.start();
        } else {
            // decodeFile returns null for a missing or unreadable file, which leaves the image
            // view empty.
            shareImage.setImageBitmap(BitmapFactory.decodeFile(path));
        }

        findViewById(R.id.share_button).setOnClickListener(view -> share());
        findViewById(R.id.home_button).setOnClickListener(view -> goHome());
    }

    private void share() {
        // getUriForFile throws IllegalArgumentException when the path is not in a folder
        // configured for this provider authority.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The wildcard MIME type lets any app that accepts images, or any app that accepts videos,
        // appear in the chooser.
        shareIntent.setType(Constant.isfromvideo ? "video/*" : "image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant, the receiving app could not open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    private void goHome() {
        // Returns to the running home screen and closes the screens above it.
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP hands the intent to the existing MainActivity instance instead of creating a
        // new one on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
