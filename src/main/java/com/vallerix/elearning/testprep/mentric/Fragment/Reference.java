/*
 * Shows the references tab, made of two one-row grids. The PDF grid is built from
 * Global.Referencedata, which is refilled from preferences when it is empty. The related-apps grid
 * comes from preferences when the device is offline, or from a background GET request for this
 * package when it is online. The fetched list is filtered and saved back to preferences for later
 * offline use. dynamicwidth widens each grid and sets its column count so that all items sit in a
 * single row.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Searchscreen;
import com.vallerix.elearning.testprep.mentric.Adapter.Referenceadapter;
import com.vallerix.elearning.testprep.mentric.Adapter.Relatedadapter;
import com.vallerix.elearning.testprep.mentric.Data.AboutData;
import com.vallerix.elearning.testprep.mentric.Data.ReferenceData;
import com.vallerix.elearning.testprep.mentric.Data.RelatedApp;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.Requesthandler;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*

This fragment is responsible for showing references tab with pdf list and related apps.
*/
public class Reference extends Fragment {
    Context mContext;
    /**
     * Pairs each reference's name with its full file path under the course folder; this list backs
     * pdflist.
     */
    List<ReferenceData> array;
    /**
     * The course folder under the app's files directory, ending with a separator so that relative
     * keys can be appended directly.
     */
    String root_path = "";
    String result_path = "";

    /**
     * A non-null related_adapter shows that this fragment instance has already displayed related
     * apps; onViewCreated uses it to choose between fetching and reusing.
     */
    Referenceadapter aboutadapter = null;
    Relatedadapter related_adapter = null;

    GridView pdflist;

    ProgressDialog progress;

    List<RelatedApp> related_array;

    GridView related_list;
    TextView related_title;
    ImageView search;

    /**
     * Public no-argument constructor, needed so the framework can re-create the fragment.
     */
    public Reference() {
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reference, container, false);
        return view;
    }

    /*

    This function is invoked after the view is created and get all the necessary objects by ids and
    filling the data into array. Related apps are loading using api to our server and pdf list
    is loaded from the stored reference data. If the related apps adapter is not set yet and internet is not connected
    then it will load data from shared preference.
    */

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getContext();
        pdflist = getActivity().findViewById(R.id.pdflist);
        related_list = getActivity().findViewById(R.id.related_list);
        related_title = getActivity().findViewById(R.id.related_title);

        SaveSharedPreference.setPrefData(mContext, "viewscreen", "Reference");

        // Fresh lists are created on each view creation, so related_array is empty until one of
        // the branches below fills it.
        array = new ArrayList<ReferenceData>();
        related_array = new ArrayList<>();

        array.clear();
        related_array.clear();

        root_path = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" +
                File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +
                File.separator;
        result_path = root_path + "References" + "/";

        array.clear();
        related_array.clear();

        // Preferences are read only when the global list is empty; otherwise the content already
        // in Global.Referencedata is used as is.
        if (Global.Referencedata.size() == 0) {
            Global.Referencedata.clear();
            Global.Referencedata.addAll(SaveSharedPreference.get_Referencedata_datas(mContext));
        }

        if (Global.Referencedata.size() > 0) {
            for (int i = 0; i < Global.Referencedata.size(); i++) {
                AboutData model = Global.Referencedata.get(i);
                // about_pageS3Key is appended to root_path, so it is taken as a path relative to
                // the course folder.
                String path = root_path + model.about_pageS3Key;
                array.add(new ReferenceData(model.about_name, path));
            }
        }


        search = getActivity().findViewById(R.id.search);

        // The search button is shown only when the course's searchQ.jsond file exists.
        File searchFile = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + "/ForSearch/searchQ.jsond");

        if (searchFile.exists()) {
            search.setVisibility(View.VISIBLE);
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, Searchscreen.class));
            }
        });

        // Three columns are set first. When there are references, dynamicwidth replaces that with
        // one column per item; with none, no adapter is set.
        aboutadapter = new Referenceadapter(mContext, array);
        pdflist.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        pdflist.setNumColumns(3);

        if (array.size() > 0) {
            pdflist.setAdapter(aboutadapter);
            dynamicwidth(pdflist, array.size());
        }

        // Offline with no adapter yet, saved apps are shown. Online with no adapter yet, they are
        // fetched. In the two reuse branches, related_array is the empty list created above.
        if (!AppHelper.isNetAvailable(mContext)) {
            if (related_adapter == null) {
                // These are the apps saved by an earlier successful related() call.
                List<RelatedApp> savedapps = SaveSharedPreference.get_Realteddata_datas(mContext);
                for (int i = 0; i < savedapps.size(); i++) {
                    related_array.add(savedapps.get(i));

                }

                Log.i("related_array", "-" + related_array.size());

                if (related_array.size() > 0) {
                    related_title.setVisibility(View.VISIBLE);
                    related_adapter = new Relatedadapter(mContext, related_array);
                    related_list.setAdapter(related_adapter);

                    dynamicwidth(related_list, related_array.size());
                } else {
                    related_title.setVisibility(View.GONE);
                }
            } else {
                // related_array was just created empty, so this check fails and the title is
                // hidden.
                if (related_array.size() > 0) {
                    related_title.setVisibility(View.VISIBLE);
                    related_adapter = new Relatedadapter(mContext, related_array);
                    related_list.setAdapter(related_adapter);

                    dynamicwidth(related_list, related_array.size());
                } else {
                    related_title.setVisibility(View.GONE);
                }
            }
        } else {
            if (related_adapter == null) {
                // The fetch is asynchronous; the grid and the title are updated later, in
                // onPostExecute.
                related();
            } else {
                if (related_array.size() > 0) {
                    related_title.setVisibility(View.VISIBLE);
                    related_adapter = new Relatedadapter(mContext, related_array);
                    related_list.setAdapter(related_adapter);

                    dynamicwidth(related_list, related_array.size());
                } else {
                    related_title.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Makes the grid one row wide: its width becomes the first item's measured width times the
     * adapter count, and its column count becomes size. For example, a 120px item with 5 items
     * gives a width of 600px and 5 columns. If the adapter is null it returns without changes, so
     * it must be called after setAdapter.
     */
    private void dynamicwidth(GridView gridView, int size) {

        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        final int items = listAdapter.getCount();

        // width of the first item times the number of items
        View listItem = listAdapter.getView(0, null, gridView);
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, in both dimensions gives the item's
        // natural size; every item is assumed to have the first item's width.
        listItem.measure(0, 0);
        int desiredWidth = listItem.getMeasuredWidth() * items;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = desiredWidth;
        gridView.setLayoutParams(params);
        // size comes from the caller, which passes the size of the list the adapter was built
        // from.
        gridView.setNumColumns(size);

    }

    /*

	This function is to load the related apps using api.
	*/

    public void related() {
        // Local AsyncTask: doInBackground runs off the main thread, then onPostExecute updates the
        // views on the main thread.
        class Related extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is configured so the user cannot cancel it.
                progress = new ProgressDialog(mContext);
                progress.setTitle("Loading...");
                progress.setMessage("Please wait...");
                progress.setCancelable(false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The list is cleared before parsing, so a null or empty response leaves it empty
                // while the grid and the title stay as they were.
                related_array.clear();

                if (s != null && !s.equals("")) {
                    try {
                        JSONObject object = new JSONObject(s);
                        Log.i("data", s + "-" + object.toString());
                        // optString returns an empty string when the key is missing, and parsing
                        // that throws a JSONException, which is caught below.
                        String relatedApps = object.optString("relatedApps");


                        JSONArray array = new JSONArray(relatedApps);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobject = array.getJSONObject(i);
                            Gson gson = new Gson();
                            RelatedApp model = gson.fromJson(jobject.toString(), RelatedApp.class);

                            // Only apps with a non-empty Android icon URL are kept.
                            if (model.getAndroidIconUrl() != null && !model.getAndroidIconUrl().equals("")) {
                                related_array.add(model);
                            }
                        }

                        // Saved before display so that the offline branch of onViewCreated can
                        // show these apps later.
                        SaveSharedPreference.set_Realteddata_datas(mContext, related_array);

                        if (related_array.size() > 0) {
                            related_title.setVisibility(View.VISIBLE);
                            related_adapter = new Relatedadapter(mContext, related_array);
                            related_list.setAdapter(related_adapter);

                            dynamicwidth(related_list, related_array.size());
                        } else {
                            related_title.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected String doInBackground(Void... arg0) {

                Requesthandler req = new Requesthandler();

                // Sends a GET request to the server's app-info endpoint with this app's package
                // name appended; the result is passed to onPostExecute.
                String res = req.sendGetRequest("http://content-server.example/api/appInfo/" + mContext.getPackageName());

                return res;
            }
        }
        Related task = new Related();
        task.execute();
    }

}
