package com.vallerix.elearning.testprep.mentric.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Data.SearchData;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.List;

/**
 * Lists search results (or bookmarked questions) by their question text. The list is filtered in
 * place by the caller, so every row is bound again on each getView. A tap is handled by the
 * caller's item click listener, which opens SearchQues at that position.
 */
public class Searchadapter extends BaseAdapter {
    private Context mContext;
    List<SearchData> data;

    public Searchadapter(Context c, List<SearchData> data) {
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

    /**
     * No click listener is set here, so position need not be final.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Contentholder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_item, parent, false);
            holder = new Contentholder();
            holder.question = convertView.findViewById(R.id.question);
            convertView.setTag(holder);
        } else {
            holder = (Contentholder) convertView.getTag();
        }
        // Bound again on every call, since the caller changes the list under the adapter.
        holder.question.setText(data.get(position).questionStr);
        return convertView;
    }

    public static class Contentholder {
        TextView question;
    }
}
