/*
 * Binds each related app's name and remote icon to a recycled row, and sends a tap to the store's
 * details page for its package id.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallerix.elearning.testprep.mentric.Data.RelatedApp;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.List;

/**
 * Grid of related apps, each with its icon (loaded from its Android icon URL) and name; a tap
 * opens the app's store page.
 */
public class Relatedadapter extends BaseAdapter {
    private Context mContext;
    List<RelatedApp> data;

    /**
     * The list is kept as given, not copied.
     */
    public Relatedadapter(Context c, List<RelatedApp> data) {
        this.mContext = c;
        this.data = data;
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Contentholder holder;
        // Same holder pattern as the other grids: inflate once, then reuse the views stored in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.related_item, parent, false);
            holder = new Contentholder();
            holder.node = convertView.findViewById(R.id.node);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Contentholder) convertView.getTag();
        }
        holder.name.setText(data.get(position).getName());
        // Glide cancels any earlier load for the same ImageView, so a recycled row does not show
        // the icon of a row it showed before; dontAnimate skips the fade-in.
        Glide.with(mContext)
                .load(data.get(position).getAndroidIconUrl())
                .dontAnimate()
                .into(holder.icon);
        holder.node.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market: URI needs an app that handles it; with none, startActivity throws
                // ActivityNotFoundException.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.get(position).getAndroidBundleId())));
            }
        });
        return convertView;
    }

    public static class Contentholder {
        LinearLayout node;
        ImageView icon;
        TextView name;
    }
}
