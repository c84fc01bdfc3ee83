/*
 * Lists saved image files as tappable tiles with share and delete buttons, hiding the play icon of
 * the row layout it shares with the video list. A tap on a tile goes to the callback set through
 * setItemClickCallback. Delete opens a confirm dialog whose yes button removes the file from
 * storage and its entry from the list. Share first scans the file into the media store so that a
 * content Uri can be sent. The dialog field holds the dialog last shown so that deleteFile can
 * dismiss it.
 */
package melmelio.makemeold.agepreditctor.agingface.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import melmelio.makemeold.agepreditctor.agingface.Listner.SingleCallback;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.newphoto.MyCreationActivity;

import java.io.File;
import java.util.ArrayList;

public class CreationPhotoAdapter extends RecyclerView.Adapter<CreationPhotoAdapter.Holder> {

    /**
     * Receives the tapped view and its adapter position; onBindViewHolder calls it without a null
     * check, so it must be set before any tile is tapped.
     */
    public SingleCallback<View, Integer> mSingleCallback;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> allimage;
    private Dialog dialog;

    public CreationPhotoAdapter(Context context, ArrayList<String> allimage) {
        this.context = context;
        this.allimage = allimage;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.creationimage_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The video list shows this icon from the same layout, so rows here hide it on every bind.
        holder.play.setVisibility(View.GONE);
        Glide.with(context)
                .load(allimage.get(position))
                .into(holder.imageView);

        // Each listener captures the position at bind time; after a delete, notifyDataSetChanged
        // rebinds every row, so the captured positions line up with the shortened list again.
        holder.delete.setOnClickListener(view -> showdeletedialog(position));

        holder.share.setOnClickListener(view -> shareImage(new File(allimage.get(position)).getName(), allimage.get(position)));

        holder.content_view.setOnClickListener((view) -> {
            mSingleCallback.onSingleCallback(view, position);
        });
    }


    public void setItemClickCallback(final SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    public void showdeletedialog(int position) {
        // The dialog's window owner is the activity held in MyCreationActivity.activity, not the
        // adapter's context, and it is stored in a field so deleteFile can close it.
        dialog = new Dialog(MyCreationActivity.activity);
        dialog.setContentView(R.layout.deletealert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it, so only the yes or no button ends it.
        dialog.setCancelable(false);

        Button yes = dialog.findViewById(R.id.yes);
        View no = dialog.findViewById(R.id.no);

        //if decline button is clicked, close the custom dialog
        no.setOnClickListener(view -> dialog.dismiss());

        yes.setOnClickListener(view -> {
            deleteFile(allimage.get(position), position);
        });
        dialog.show();
    }

    public void deleteFile(String filepath, int position) {

        File file = new File(filepath);
        // A missing file or a failed delete leaves the list as it was, but the dialog is still
        // dismissed below in every case.
        if (file.exists()) {

            if (file.delete()) {
                allimage.remove(position);
                notifyDataSetChanged();
            }
        }
        dialog.dismiss();
    }

    @Override
    public int getItemCount() {
        return allimage.size();
    }

    public void shareImage(String filename, String filepath) {
        String[] paths = new String[]{filepath};
        // The scan registers the path with the media store and returns its content Uri in the
        // callback, which is where the share intent is built, because the intent carries that Uri
        // and not the raw file path.
        MediaScannerConnection.scanFile(context, paths, null, (path, uri) -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
        });
    }

    public class Holder extends RecyclerView.ViewHolder {
        RelativeLayout content_view, share, delete;
        CustomImageView imageView;
        ImageView play;

        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView2);
            play = itemView.findViewById(R.id.play);
            delete = itemView.findViewById(R.id.delete);
            share = itemView.findViewById(R.id.share);
            content_view = itemView.findViewById(R.id.content_view);
        }
    }
}
