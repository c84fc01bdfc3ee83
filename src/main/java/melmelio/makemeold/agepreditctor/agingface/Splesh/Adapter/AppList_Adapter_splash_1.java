/*
 * Shows a list of app entries in a RecyclerView, each row with a name and an icon loaded from a
 * remote source, and opens the row's link in a viewing activity when the row is tapped. Three
 * parallel string lists supply the link, icon and name for each index, and the link list alone
 * sets the row count.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import melmelio.makemeold.agepreditctor.agingface.R;

import java.util.ArrayList;

public class AppList_Adapter_splash_1 extends RecyclerView.Adapter<AppList_Adapter_splash_1.MyViewHolder> {

    private Context context;
    ArrayList<String> dLink, dName, dIcon;
    SparseBooleanArray mSparseBooleanArray;

    /**
     * Keeps references to the caller's lists rather than copies; note that the parameters come in
     * link, icon, name order, unlike the field order.
     */
    public AppList_Adapter_splash_1(Context context, ArrayList<String> dLink, ArrayList<String> dIcon, ArrayList<String> dName) {
        this.context = context;
        this.dLink = dLink;
        this.dName = dName;
        this.dIcon = dIcon;
        mSparseBooleanArray = new SparseBooleanArray(this.dLink.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appstore_splash1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // dName and dIcon must hold at least as many entries as dLink, because getItemCount uses
        // dLink's size and get() throws IndexOutOfBoundsException past the end of a shorter list.
        holder.txtname.setText(dName.get(position));
        // Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll names
        // that are too long to fit.
        holder.txtname.setSelected(true);

        // The launcher icon stands in until the remote image has loaded, and the image then fades
        // in over it.
        Glide.with(context)
                .load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.imglogo);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(dLink.get(position));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // If no installed app can handle the link, ActivityNotFoundException is caught and
                // a long toast is shown, so the tap does not crash the app.
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return dLink.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtname;
        public ImageView imglogo;
        public int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            position = getAdapterPosition();
            imglogo = itemView.findViewById(R.id.imglogo);
            txtname = itemView.findViewById(R.id.txtname);

        }
    }
}
