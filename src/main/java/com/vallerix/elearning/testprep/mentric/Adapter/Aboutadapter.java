/*
 * Builds the rows of a list of AboutData items and turns a tap on a row into an outside action: a
 * support email carrying device diagnostics, a share sheet, the store listing, or an in-app PDF or
 * web page viewer. Each row is inflated once for its position and keeps its click listener,
 * because the view-type methods give every position its own type. The static storage helpers read
 * the data partition with StatFs and pass byte counts to formatFileSize, whose text goes into the
 * email body. Course details are read from SaveSharedPreference when a row is tapped, so the
 * selected course must already be stored there.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallerix.elearning.testprep.mentric.Activity.AboutWebView;
import com.vallerix.elearning.testprep.mentric.Activity.PdfView;
import com.vallerix.elearning.testprep.mentric.Data.AboutData;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class Aboutadapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept as passed, not copied; getCount, getItem and the click handlers all read this same
     * list.
     */
    List<AboutData> data;
    private LayoutInflater mInflater;

    public Aboutadapter(Context c, List<AboutData> data) {
        this.mContext = c;
        this.data = data;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
     * One view type per row, with a floor of 1 because ListView rejects a count below one, means
     * the recycler only hands back a view built for the same position; getView relies on this to
     * skip rebinding.
     */
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    /**
     * The type equals the position, so with 5 items the types are 0 to 4, each below the count of
     * 5 that getViewTypeCount reports.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a new view is filled in; a non-null convertView is the one already built for this
        // position and is returned unchanged, listener included.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.node_about, null);
            final Contentholder Holder = new Contentholder();
            convertView.setTag(Holder);
            Holder.title = convertView.findViewById(R.id.title);
            Holder.detail = convertView.findViewById(R.id.detail);
            Holder.duration = convertView.findViewById(R.id.duration);
            Holder.correct = convertView.findViewById(R.id.correct);
            Holder.options = convertView.findViewById(R.id.options);
            Holder.node = convertView.findViewById(R.id.node);

            // Row label is the item name with ".html" removed, e.g. a name of Terms.html shows
            // Terms.
            Holder.duration.setText(data.get(position).about_name.replace(".html",""));

            // The name is captured once here and compared with the Global constants on each tap to
            // pick the action; a name matching none of them opens the item's page.
            final String check = data.get(position).about_name;
            Holder.node.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (check.equals(Global.contact_us)) {
                        // Without a network the email is not composed and only a toast is shown.
                        if (AppHelper.isNetAvailable(mContext)) {
                            String userIdentityId = AppHelper.getCredProvider(mContext).getIdentityId();
                            String email = SaveSharedPreference.getUserData(mContext).useremail;
                            String username = SaveSharedPreference.getUserData(mContext).username;
                            String appname = mContext.getResources().getString(R.string.app_name);

                            // ACTION_SENDTO with a mailto URI limits the handlers to email apps;
                            // subject and body are URI-encoded so spaces, newlines and ampersands
                            // in user or course data don't break the query string.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(
                                    Uri.parse("mailto:"
                                            + Uri.encode("support@mail.example")
                                            + "?subject=" + Uri.encode(SaveSharedPreference.getPrefData(mContext, "selectedcoursehead")) +
                                            "&body=" + Uri.encode("The Following details are used by our team to troubleshoot any issues you are reporting. Please do not remove this information,thanks!\n------------\nApp:"+appname+" 1.0.6\nUser Name:" + username + "\nEmail Address:" + email + "\nUser Identity pool id:" + userIdentityId + "\nCourse Name" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + "\nDevice:" + Build.MODEL + "\nOS version:" + Build.VERSION.RELEASE + "\nDevice drive Capacity:" + getTotalInternalMemorySize() + "\nDevice drive Free:" + getAvailableInternalMemorySize() + "\nDevice drive Used:" + usedspace() + "" + "\n\n\nSent from my Android") // body
                            ));
                            // Wrapped in a chooser so the user picks the mail app on each tap.
                            Intent chooser = Intent.createChooser(intent, "Send Email...");
                            mContext.startActivity(chooser);

                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                        }

                    } else if (check.equals(Global.share)) {
                        // Plain-text share of the app's store page, built from this app's own
                        // package name.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check it out!!\n\n" + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        sendIntent.setType("text/plain");
                        mContext.startActivity(sendIntent);

                    } else if (check.equals(Global.rate_app)) {

                        // The market scheme is handed to whatever app handles it; with no app store
                        // the store's web page opens instead.
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                        }
                    } else {
                        // The page key picks the viewer: a key ending in .pdf opens PdfView on a
                        // local file, and any other key is handed to AboutWebView as file_name.
                        String pageKey = data.get(position).about_pageS3Key;
                        if (pageKey.endsWith(".pdf")) {

                            String coursesPath = "/assets/raw/Elearning/";
                            File filesDir = mContext.getFilesDir();

                            // Path is files dir + /assets/raw/Elearning/ + selected course name +
                            // key; e.g. course abc and key intro.pdf give
                            // <filesDir>/assets/raw/Elearning/abc/intro.pdf.
                            File file = new File(filesDir.getAbsolutePath() + coursesPath + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + pageKey);
                            Intent pdfvieweractivity = new Intent(mContext, PdfView.class);
                            pdfvieweractivity.putExtra("title", data.get(position).about_name.replace(".html",""));
                            pdfvieweractivity.putExtra("uri", file.getAbsolutePath());
                            mContext.startActivity(pdfvieweractivity);
                        } else {
                            Intent intent = new Intent(mContext, AboutWebView.class);
                            intent.putExtra("file_name", data.get(position).about_pageS3Key);
                            intent.putExtra("title", data.get(position).about_name.replace(".html",""));
                            mContext.startActivity(intent);
                        }
                    }


                }
            });

        }


        return convertView;
    }

    /**
     * Free space on the data partition: available blocks times block size, multiplied as longs
     * before formatting.
     */
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return formatFileSize(availableBlocks * blockSize);
    }

    /***
     * Calculates total internal memory
     *
     * @return total internal memory
     */
    public static String getTotalInternalMemorySize() {
        // Block count times block size on the same data partition the other two helpers read.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatFileSize(totalBlocks * blockSize);
    }

    /**
     * Computed as total minus available, so blocks the system holds back from apps count as used.
     */
    public static String usedspace() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long freeBlocks = stat.getAvailableBlocksLong();
        return formatFileSize(totalBlocks * blockSize - freeBlocks * blockSize);
    }

    /**
     * Formats the given size as a String in Bytes, KB, MB, GB or TB.
     */
    public static String formatFileSize(long size) {
        // Binary units: each step is 1024 times the one before.
        long kB = 1024;
        long MB = kB * 1024;
        long GB = MB * 1024;
        long TB = GB*1024;
        double ftb = ((double) size / TB);
        double fgb = ((double) size / GB);
        double fmb = ((double) size / MB);
        double fkb = ((double) size / kB);
        double fbt = size;
        // Pattern 00.00 pads to at least two integer digits and two decimals, e.g. 5.5 becomes
        // 05.50 and a size of 0 becomes 00.00 Bytes.
        DecimalFormat dec = new DecimalFormat("00.00");

        // The largest unit whose quotient is strictly above 1 wins, so exactly one unit falls to
        // the next smaller one: 1024 bytes prints as 1024.00 Bytes, 1536 as 01.50 KB.
        if (ftb > 1) {
            return dec.format(ftb).concat(" TB");
        } else if (fgb > 1) {
            return dec.format(fgb).concat(" GB");
        } else if (fmb > 1) {
            return dec.format(fmb).concat(" MB");
        } else if (fkb > 1) {
            return dec.format(fkb).concat(" KB");
        } else {
            return dec.format(fbt).concat(" Bytes");
        }

    }

    /**
     * Set as the row's tag; only the fields looked up in getView are assigned.
     */
    public static class Contentholder {
        public LinearLayout node;
        public TextView title, detail, duration, correct, datetime, skipped, wrong;
        public CardView testhistorynode;
        ImageView options, lock;

        public ListView testlist;
    }
}
