/*
 * Lets the user pick a photo from the device's shared image store. It reads the file path of every
 * image from MediaStore, most recently taken first, and shows them in a three-column grid through
 * AllImageAdapter. A tap returns the chosen path to the calling activity under the extra key
 * "result" with RESULT_OK. Leaving through back sets no result, which the caller sees as
 * cancelled.
 */
package melmelio.makemeold.agepreditctor.agingface;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melmelio.makemeold.agepreditctor.agingface.Adapter.AllImageAdapter;
import melmelio.makemeold.agepreditctor.agingface.Listner.RecyclerTouchListener;

import java.util.ArrayList;

public class PhotoGalleryActivity extends AppCompatActivity {

    private static final String TAG = "PhotoGalleryActivity";

    ArrayList<String> imageList = new ArrayList<>();
    public AllImageAdapter allImageAdapter;
    RecyclerView recyclerphotos;
    Cursor cursor;
    Uri uri;
    ImageView back;
    String sortOrder, pathimage;
    int column_index;
    private static Bitmap mBitmap;
    String path = null;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerphotos = findViewById(R.id.recyclerphotos);
        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the id and the DATA column are requested; DATA holds each image's file path, which
        // both Glide and the caller use directly.
        String projection[] = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + "DESC";
        // Rows are sorted by DATE_TAKEN descending, so the newest photos come first in the grid.
        cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        try {
            // The query can return null; the list then stays empty and no grid is set up below.
            if (cursor != null) {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                while (cursor.moveToNext()) {
                    path = cursor.getString(column_index);
                    imageList.add(path);

                }
                cursor.close();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // With no images the recycler gets neither a layout manager nor an adapter, so the screen
        // stays blank.
        if (imageList.size() != 0) {
            Log.e(TAG, "onCreateView: " + imageList.size());
            recyclerphotos.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            allImageAdapter = new AllImageAdapter(getApplicationContext(), imageList);
            recyclerphotos.setAdapter(allImageAdapter);
            // Taps are detected by this touch listener rather than by the adapter; pos indexes
            // imageList directly because the adapter shows that same list in order.
            recyclerphotos.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerphotos, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    pathimage = imageList.get(pos);
                    Intent filePickerIntent = new Intent();
                    filePickerIntent.putExtra("result", pathimage);
                    // The caller reads the chosen path from the "result" extra, which finish
                    // delivers along with RESULT_OK.
                    setResult(RESULT_OK, filePickerIntent);
                    finish();
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
