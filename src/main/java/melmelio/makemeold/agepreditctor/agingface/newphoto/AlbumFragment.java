/*
 * Lists the files in the export folder's Image subfolder in a two-column grid. On a tap it sets
 * the shared Constant flags and opens ShareActivity with the tapped file's absolute path. The list
 * is read once, when the view is created.
 */
package melmelio.makemeold.agepreditctor.agingface.newphoto;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melmelio.makemeold.agepreditctor.agingface.Adapter.CreationPhotoAdapter;
import melmelio.makemeold.agepreditctor.agingface.Listner.SingleCallback;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.home.ShareActivity;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Image tab of MyCreationActivity: the exported images, as VideoFragmnet lists the videos.
 */
public class AlbumFragment extends Fragment {
    private static final String TAG = "AlbumFragment";
    RecyclerView imagesrecyclerview;
    CreationPhotoAdapter adapter;
    /**
     * The adapter is given this same list object, so the list must be changed in place, because
     * assigning a new list would leave the adapter on the old one.
     */
    public ArrayList<String> photo = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.albumfragmnet_layout, container, false);
        imagesrecyclerview = v.findViewById(R.id.imagesrecyclerview);
        imagesrecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        getFromSdcard();
        adapter = new CreationPhotoAdapter(getActivity(), photo);
        imagesrecyclerview.setAdapter(adapter);
        // The share screen shows an image when isfromvideo is false.
        adapter.setItemClickCallback((SingleCallback<View, Integer>) (view, position) -> {
            Constant.isfromimage = true;
            Constant.isfromvideo = false;
            Intent intent = new Intent(getContext(), ShareActivity.class);
            // position indexes the same list the adapter shows, so the path matches the tapped
            // cell.
            intent.putExtra("shareimagepath", photo.get(position));
            startActivity(intent);
        });
        return v;
    }

    public void getFromSdcard() {
        photo.clear();
        String path = DataManager.getExportPath();
        File file = new File(path + "/Image");
        // listFiles gives null when the folder is missing or is not a directory, and the list then
        // stays empty.
        File[] listfile = file.listFiles();
        if (listfile != null) {
            // Every entry is added with no check on its type, so a subfolder would appear as an
            // item too.
            for (File aListfile : listfile) {
                photo.add(aListfile.getAbsolutePath());
            }
            // Reverses the order listFiles returned, which File does not promise to be sorted.
            Collections.reverse(photo);
        }
        Log.e(TAG, "getFromSdcard: " + photo.size());
    }
}
