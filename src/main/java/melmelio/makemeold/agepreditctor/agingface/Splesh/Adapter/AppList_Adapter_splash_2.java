/*
 * Builds the same kind of link list as the first splash adapter, with rows that open their link on
 * tap and icons loaded by Glide, but gives each row one of four rotating looks. The row's
 * background image, download image and name color come from the position modulo four, so
 * consecutive rows cycle through the four styles and every fifth row repeats the first. The three
 * parallel lists are read by the same index, and the link list sets the row count.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class AppList_Adapter_splash_2 extends RecyclerView.Adapter<AppList_Adapter_splash_2.MyViewHolder> {

    private Context context;
    ArrayList<String> dLink, dName, dIcon;
    SparseBooleanArray mSparseBooleanArray;

    /**
     * Keeps the caller's lists by reference; the parameters come in link, icon, name order.
     */
    public AppList_Adapter_splash_2(Context context, ArrayList<String> dLink, ArrayList<String> dIcon, ArrayList<String> dName) {
        this.context = context;
        this.dLink = dLink;
        this.dName = dName;
        this.dIcon = dIcon;
        mSparseBooleanArray = new SparseBooleanArray(this.dLink.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appstore_splash2, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Reads dName and dIcon with the same position as dLink, so both lists must be at least as
        // long as dLink or get() throws IndexOutOfBoundsException.
        holder.txt_explore_app_name.setText(dName.get(position));
        holder.txt_explore_app_name.setSelected(true);
        // The launcher icon stands in while the remote image loads.
        Glide.with(context).
                load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.img_explore_app_icon);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(dLink.get(position));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // A link that no installed app can handle raises ActivityNotFoundException, which
                // is caught and shown as a long toast instead.
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });


        // Each of the four cases sets all three styled views, so a recycled holder does not keep
        // the style of the item it showed before. For example, position 6 gives 6 % 4 = 2, which
        // takes back3, d_3 and the third color.
        switch (position%4) {
            case 0:
                holder.ivToBack.setImageResource(R.drawable.splash_ad_exit_back1);
                holder.download.setImageResource(R.drawable.splash_ad_today_d_4);
                holder.txt_explore_app_name.setTextColor(Color.parseColor("#ff4569"));

                break;
            case 1:
                holder.ivToBack.setImageResource(R.drawable.splash_ad_exit_back2);
                holder.download.setImageResource(R.drawable.splash_ad_today_d_2);
                holder.txt_explore_app_name.setTextColor(Color.parseColor("#19d3d3"));
                break;
            case 2:
                holder.ivToBack.setImageResource(R.drawable.splash_ad_exit_back3);
                holder.download.setImageResource(R.drawable.splash_ad_today_d_3);
                holder.txt_explore_app_name.setTextColor(Color.parseColor("#895dd1"));

                break;
            case 3:
                holder.ivToBack.setImageResource(R.drawable.splash_ad_exit_back4);
                holder.download.setImageResource(R.drawable.splash_ad_today_d_6);
                holder.txt_explore_app_name.setTextColor(Color.parseColor("#00c468"));
                break;
            default:
                return;
        }

        System.gc();
    }

    @Override
    public int getItemCount() {
        return dLink.size();
    }

    /**
     * Looks up the four row views once for each inflated row, so that binding reuses them instead
     * of searching the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_explore_app_name;
        public ImageView img_explore_app_icon, ivToBack, download;
        public int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            position = getAdapterPosition();
            img_explore_app_icon = itemView.findViewById(R.id.img_explore_app_icon);
            txt_explore_app_name = itemView.findViewById(R.id.txt_explore_app_name);
            ivToBack = itemView.findViewById(R.id.ivToBack);
            download = itemView.findViewById(R.id.download);
        }
    }
}
