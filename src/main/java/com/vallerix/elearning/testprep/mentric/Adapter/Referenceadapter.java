/*
 * Binds each reference entry's name to a recycled row and sets a tap listener that opens its file
 * in PdfView.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.PdfView;
import com.vallerix.elearning.testprep.mentric.Data.ReferenceData;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.List;

/**
 * Grid of the course's reference PDFs; a tap opens the file in PdfView with its name as title.
 */
public class Referenceadapter extends BaseAdapter {
    private Context mContext;
    List<ReferenceData> data;

    /**
     * The list is held as given, not copied, so changes to it show on the next notify or bind.
     */
    public Referenceadapter(Context c, List<ReferenceData> data) {
        this.mContext = c;
        this.data = data;
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    /**
     * The item id is just the row position.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Contentholder holder;
        // Inflates a row only when no recycled view is given, keeping its views in a holder set as
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.reference_item, parent, false);
            holder = new Contentholder();
            holder.node = convertView.findViewById(R.id.node);
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Contentholder) convertView.getTag();
        }
        holder.name.setText(data.get(position).name);
        // Set again on each bind because a recycled row may have shown another position; the final
        // position picks the entry at tap time.
        holder.node.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pdfvieweractivity = new Intent(mContext, PdfView.class);
                pdfvieweractivity.putExtra("title", data.get(position).name);
                // The path goes in the "uri" extra, which PdfView opens as a file path.
                pdfvieweractivity.putExtra("uri", data.get(position).path);
                mContext.startActivity(pdfvieweractivity);
            }
        });
        return convertView;
    }

    public static class Contentholder {
        LinearLayout node;
        TextView name;
    }
}
