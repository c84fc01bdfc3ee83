/*
 * Lists saved video files as tiles built from the same row layout as the photo list, showing the
 * play icon to mark them as videos while Glide draws a frame of each file as its thumbnail.
 * Tapping a tile reports its position through the callback given to setItemClickCallback. The
 * delete button asks for confirmation before removing the file and its list entry. Share sends the
 * file as a video after a media scan supplies its content Uri.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import melmelio.makemeold.agepreditctor.agingface.Listner.SingleCallback;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.newphoto.MyCreationActivity;

import java.io.File;
import java.util.ArrayList;

public class CreationVideoAdapter extends RecyclerView.Adapter<CreationVideoAdapter.Holder> {

    /**
     * Set through setItemClickCallback, which takes a raw SingleCallback; onBindViewHolder calls
     * it without a check, so it must be set before tiles can be tapped.
     */
    private SingleCallback<View, Integer> mSingleCallback;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> allimage;
    private Dialog dialog;

    public CreationVideoAdapter(Context context, ArrayList<String> allimage) {
        this.context = context;
        this.allimage = allimage;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.creationimage_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Holders are recycled from the layout shared with the photo list, so visibility is set on
        // every bind rather than once.
        holder.play.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(allimage.get(position))
                .into(holder.imageView);

        holder.delete.setOnClickListener(view -> showdeletedialog(position));

        holder.share.setOnClickListener(view -> shareVideo(new File(allimage.get(position)).getName(), allimage.get(position)));

        holder.content_view.setOnClickListener(view -> {
            mSingleCallback.onSingleCallback(view, position);
        });
    }


    public void setItemClickCallback(final SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    public void showdeletedialog(int position) {
        // The dialog uses the static activity on MyCreationActivity as its window owner and is
        // kept in a field so deleteFile can dismiss the one currently open.
        dialog = new Dialog(MyCreationActivity.activity);
        dialog.setContentView(R.layout.deletealert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        Button yes = dialog.findViewById(R.id.yes);
        View no = dialog.findViewById(R.id.no);

        //if decline button is clicked, close the custom dialog
        no.setOnClickListener(view -> dialog.dismiss());

        // Example: with three videos and position 1 confirmed, the file at index 1 is deleted, the
        // list shrinks to two entries and every row rebinds, so the former index 2 now binds as
        // position 1.
        yes.setOnClickListener(view -> deleteFile(allimage.get(position), position));
        dialog.show();
    }

    public void deleteFile(String filepath, int position) {

        File file = new File(filepath);
        // Only a file that exists and is actually deleted loses its entry; otherwise the row
        // stays, yet the dialog is still closed below.
        if (file.exists()) {

            if (file.delete()) {
                allimage.remove(position);
                notifyDataSetChanged();
            }
        }
        dialog.dismiss();
    }

    public void shareVideo(String filename, String filepath) {
        String[] paths = new String[]{filepath};
        // The media scan completes before sharing and hands back a content Uri for the path; the
        // chooser is started from that callback with the Uri as the stream.
        MediaScannerConnection.scanFile(context, paths, null, (path, uri) -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
        });
    }

    @Override
    public int getItemCount() {
        return allimage.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        RelativeLayout content_view, share, delete;
        CustomImageView imageView;
        ImageView play;

        Holder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView2);
            play = itemView.findViewById(R.id.play);
            delete = itemView.findViewById(R.id.delete);
            share = itemView.findViewById(R.id.share);
            content_view = itemView.findViewById(R.id.content_view);
        }
    }
}
