/*
 * Shows image file paths as thumbnails, loading each path into a rounded CustomImageView with
 * Glide. The adapter keeps the caller's list object rather than a copy, so the row count and
 * content follow that list, and changes to it appear only once the caller notifies the adapter.
 */
package melmelio.makemeold.agepreditctor.agingface.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import melmelio.makemeold.agepreditctor.agingface.R;

import java.util.ArrayList;

public class AllImageAdapter extends RecyclerView.Adapter<AllImageAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> allimage;

    public AllImageAdapter(Context context, ArrayList<String> allimage) {
        this.context = context;
        this.allimage = allimage;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.allimage_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide loads the file path in the background and replaces any earlier request on this
        // recycled view, so a reused holder does not show a previous row's image.
        Glide.with(context)
                .load(allimage.get(position))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return allimage.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        CustomImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView2);

        }
    }
}
