/*
 * Shows the saved videos from the export path's Video folder as a two-column grid, in the reverse
 * of the directory's listing order. Tapping a cell marks the share source as video rather than
 * image and opens ShareActivity with that file's path.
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

import melmelio.makemeold.agepreditctor.agingface.Adapter.CreationVideoAdapter;
import melmelio.makemeold.agepreditctor.agingface.Listner.SingleCallback;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.home.ShareActivity;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VideoFragmnet extends Fragment {
    private static final String TAG = "AlbumFragment";
    RecyclerView imagesrecyclerview;
    CreationVideoAdapter adapter;
    /**
     * Absolute paths of the video files, filled by getFromSdcard before the adapter is created
     * with this list.
     */
    public  ArrayList<String> photo = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v= inflater.inflate(R.layout.albumfragmnet_layout, container, false);
        imagesrecyclerview =v.findViewById(R.id.imagesrecyclerview);
        imagesrecyclerview.setLayoutManager(new GridLayoutManager(getActivity(),2));
        getFromSdcard();
        adapter = new CreationVideoAdapter(getActivity(),photo);
        imagesrecyclerview.setAdapter(adapter);
        adapter.setItemClickCallback((SingleCallback<View, Integer>) ( view,position ) -> {
            // The source flags are set before ShareActivity starts, so it treats the path as a
            // video.
            Constant.isfromvideo = true;
            Constant.isfromimage =false;
            Intent intent = new Intent(getContext(), ShareActivity.class);
            intent.putExtra("shareimagepath",photo.get(position));
            startActivity(intent);
        });
        return v;
    }

    public void getFromSdcard() {
        photo.clear();
        String path = DataManager.getExportPath();
        File file = new File(path + "/Video");
        // listFiles returns null when the folder is missing or unreadable, leaving the list empty.
        // Reversing flips whatever order listFiles returned, which is not guaranteed to be sorted.
        File[] listfile = file.listFiles();
        if (listfile != null) {
            for (File aListfile : listfile) {
                photo.add(aListfile.getAbsolutePath());
            }
            Collections.reverse(photo);
        }
        Log.e(TAG, "getFromSdcard: " +photo.size());
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
