/*
 * Shows the history tab: on view creation it decrypts the selected course's history file, turns
 * each record into a dated entry, sorts the entries with DateComparator and rebuilds the global
 * Global.historyarrayload list, which it also saves to preferences. It then attaches a three-page
 * ViewPager of SubHistory pages to the tab bar, and shows the search button when the course has a
 * search file. mContext must be set before the load runs, because the file path and the decryption
 * key both come from preferences read through it. Both global history lists are cleared at the
 * start of every load.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Searchscreen;
import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayData;
import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayDate;
import com.vallerix.elearning.testprep.mentric.Others.DateComparator;
import com.vallerix.elearning.testprep.mentric.Others.DepthPageTransformer;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoException;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;
import com.vallerix.elearning.testprep.mentric.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
This fragment is responsible for showing history tab with view pager.
*/
public class History extends Fragment {
    /**
     * These views are looked up through the activity's view hierarchy, not through the inflated
     * fragment view, so their ids must resolve there.
     */
    TextView title;
    TabLayout tabbar;
    ProgressBar progress;
    ViewPager viewpager;

    Context mContext;
    ImageView search;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them on
     * restore.
     */
    public History() {
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set first: checkhistorydata and the search file path both read preferences through
        // mContext.
        mContext = getContext();
        title = getActivity().findViewById(R.id.title);
        tabbar = getActivity().findViewById(R.id.tabbar);
        progress = getActivity().findViewById(R.id.progress);
        viewpager = getActivity().findViewById(R.id.viewpager);

        // Records History as the current screen under the "viewscreen" preference key.
        SaveSharedPreference.setPrefData(mContext, "viewscreen", "History");

        // The history is loaded before the pager adapter is set. If the load fails, the global
        // lists are left empty or partly filled, and the pages are still built.
        checkhistorydata();

        setuptabs(viewpager);

        // The tab bar takes one tab per adapter page and labels each one with getPageTitle.
        tabbar.setupWithViewPager(viewpager);

        search = getActivity().findViewById(R.id.search);

        // The search button is made visible only when the course's ForSearch/searchQ.jsond file
        // exists; otherwise it keeps its layout visibility.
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

    }

    /**
     * Builds three tabs: Recent, Chapters and Practice. The adapter takes this fragment's child
     * fragment manager, so the pages go with this tab and are built again when it is shown again.
     */
    private void setuptabs(ViewPager viewpager) {
        // With the child fragment manager, the pages are owned by this fragment rather than by the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // The first argument asks for reverse drawing order while DepthPageTransformer animates
        // page changes.
        viewpager.setPageTransformer(true, new DepthPageTransformer());

        // The fragments passed to addFrag only set the page count and the titles; getItem builds
        // its own SubHistory for each position.
        adapter.addFrag(new SubHistory(), "Recent");
        adapter.addFrag(new SubHistory(), "Chapters");
        adapter.addFrag(new SubHistory(), "Practice");

        // A limit of 3 with three pages keeps every page alive once it has been created.
        viewpager.setOffscreenPageLimit(3);

        viewpager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
            // position 0, 1 or 2 is passed on to newInstance.
            return SubHistory.newInstance(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed in addFrag call order, so position 0 is "Recent", 1 is "Chapters"
            // and 2 is "Practice".
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Alternative loader; onViewCreated calls checkhistorydata instead. It walks the decrypted
     * array from last to first, keeps test_taken_at as the raw string, does no date parsing or
     * sorting, and does not touch Global.historyarraydate.
     */
    public void checkhistorydata_old() {

        // Clearing and saving the empty list first means a failed load leaves an empty list in
        // preferences, not the previous course's history.
        Global.historyarrayload.clear();
        SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);

        File myFile = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +
                "/Datas/History/History_" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".jsond");

        Log.i("Location", "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +
                "/Datas/History/History_" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".json");

        try {
            FileInputStream fin = new FileInputStream(myFile);
            Log.i("yourFile", "" + myFile.getPath());

            String dbFileContent = null;

            try {
                // Decrypts with the stored login value as the key, reading the file's full length
                // as an int.
                dbFileContent = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), fin, (int) myFile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            fin.close();

            Log.i("HISTory_data", dbFileContent);

            JSONArray historyarray = new JSONArray(dbFileContent);

            // The reverse loop makes the last record in the file the first entry in the list.
            for (int i = historyarray.length() - 1; i >= 0; i--) {

                JSONObject jobject = historyarray.getJSONObject(i);

                String total_question = jobject.optString("total_question");
                String test_chapter_file_name = jobject.optString("test_chapter_file_name");
                String correct_question = jobject.optString("correct_question");
                String wrong_question = jobject.optString("wrong_question");
                String test_taken_at = jobject.optString("test_taken_at");
                String test_type = jobject.optString("test_type");
                String name = jobject.optString("name");
                String test_result_file_name = jobject.optString("test_result_file_name");
                String time_taken = jobject.optString("time_taken");
                boolean isCustomPractice = jobject.optBoolean("isCustomPractice");
                // Skipped equals total minus wrong minus correct; for example 20, 5 and 12 give 3.
                // A missing or non-numeric count throws, and the outer catch ends the whole load.
                String skipped_question = String.valueOf(Integer.valueOf(total_question) - Integer.valueOf(wrong_question) - Integer.valueOf(correct_question));

                Gson gson = new Gson();
                ArrayList<String> customQueIDs = gson.fromJson(jobject.optJSONArray("customQueIDs").toString(), new TypeToken<List<String>>() {
                }.getType());

                Global.historyarrayload.add(new HistoryArrayData(total_question, test_chapter_file_name, correct_question, wrong_question, test_taken_at, test_type, name, test_result_file_name, time_taken, skipped_question, isCustomPractice, customQueIDs));

            }

            SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);

        } catch (Exception e) {
            Log.i("catch", "1" + e.toString());
            System.out.print(e);
        }

    }


    /**
     * Loads the history in two passes. First each record becomes a HistoryArrayDate that carries a
     * parsed Date and its index in the file; the list is then sorted with DateComparator. In the
     * second pass each entry is turned back into a HistoryArrayData whose date is a display
     * string, and the result is saved to preferences.
     */
    public void checkhistorydata() {

        Global.historyarrayload.clear();
        SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);

        // historyarraydate is cleared too, so entries from an earlier load are not sorted together
        // with this one.
        Global.historyarraydate.clear();

        // The file opened ends in .jsond, while the logged path below ends in .json.
        File myFile = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +
                "/Datas/History/History_" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".jsond");

        Log.i("Location", "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +
                "/Datas/History/History_" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".json");

        try {
            FileInputStream fin = new FileInputStream(myFile);
            Log.i("yourFile", "" + myFile.getPath());

            String dbFileContent = null;

            try {
                // If decryption fails, dbFileContent stays null; logging or parsing it then
                // throws, and the outer catch handles that.
                dbFileContent = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), fin, (int) myFile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            fin.close();

            Log.i("HISTory_data", dbFileContent);

            JSONArray historyarray = new JSONArray(dbFileContent);

            // sdf and sdfo share one pattern; spf is the display pattern that stored test_taken_at
            // values must match. All three use the device's default locale, so month names are
            // parsed and formatted in that locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            SimpleDateFormat spf = new SimpleDateFormat("MMM dd, yyyy - hh:mm a");

            SimpleDateFormat sdfo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Log.i("historyarray", historyarray.length() + "-");

            for (int i = 0; i < historyarray.length(); i++) {

                JSONObject jobject = historyarray.getJSONObject(i);

                String total_question = jobject.optString("total_question");
                String test_chapter_file_name = jobject.optString("test_chapter_file_name");
                String correct_question = jobject.optString("correct_question");
                String wrong_question = jobject.optString("wrong_question");
                String test_taken_at = jobject.optString("test_taken_at");
                String test_type = jobject.optString("test_type");
                String name = jobject.optString("name");
                String test_result_file_name = jobject.optString("test_result_file_name");
                String time_taken = jobject.optString("time_taken");
                boolean isCustomPractice = jobject.optBoolean("isCustomPractice");

                // Records without a customQueIDs key keep this empty list; when the key is
                // present, the list is replaced by the one Gson parses from the array.
                ArrayList<String> customQueIDs = new ArrayList<String>();


                Log.i("TAG0","TAG0");

                customQueIDs.clear();

                if(jobject.has("customQueIDs")){

                    Gson gson = new Gson();
                    customQueIDs = gson.fromJson(jobject.optJSONArray("customQueIDs").toString(), new TypeToken<List<String>>() {
                    }.getType());


                }

                // Same derivation as above: for example 20 total, 5 wrong and 12 correct give 3
                // skipped.
                String skipped_question = String.valueOf(Integer.valueOf(total_question) - Integer.valueOf(wrong_question) - Integer.valueOf(correct_question));

                // Normalizes comma spacing: a comma written with or without a following space ends
                // with exactly one space, as the spf pattern "MMM dd, yyyy" requires.
                test_taken_at = test_taken_at.replace(", ", ",").replace(",", ", ");

                Log.i("TAG", "Date: " + test_taken_at);

                // A value that does not match spf throws a ParseException. Then historyarraydate
                // keeps the entries added so far, and historyarrayload stays empty.
                Date testdateinput = spf.parse(test_taken_at);
                Log.i("TAG1", "Date: " + test_taken_at);

                // i keeps the record's position in the file. The date is formatted and re-parsed
                // with one pattern, which gives the same instant at whole-second precision.
                Global.historyarraydate.add(new HistoryArrayDate(i, total_question, test_chapter_file_name, correct_question, wrong_question, sdf.parse(sdfo.format(testdateinput)), test_type, name, test_result_file_name, time_taken, skipped_question, isCustomPractice, customQueIDs));

                Log.i("TAG3", "Date: " + test_taken_at);

            }

            // The order comes entirely from DateComparator.
            Collections.sort(Global.historyarraydate, new DateComparator());

            Log.i("TAG", "Date11: " + Global.historyarraydate.size());

            for (HistoryArrayDate historyArrayDate : Global.historyarraydate) {

                Log.i("TAG", "Date11: " + historyArrayDate.getTest_taken_at());
                // Formatting back with spf gives the stored display string the same shape as the
                // normalized input.
                String test_date = spf.format(historyArrayDate.getTest_taken_at());

                HistoryArrayData historyArrayData = new HistoryArrayData(String.valueOf(historyArrayDate.total_question), historyArrayDate.test_chapter_file_name, String.valueOf(historyArrayDate.correct_question), String.valueOf(historyArrayDate.wrong_question), test_date, historyArrayDate.test_type, historyArrayDate.name, historyArrayDate.test_result_file_name, historyArrayDate.time_taken, String.valueOf(historyArrayDate.skipped_question), historyArrayDate.isCustomPractice, historyArrayDate.customQueIDs);
                Global.historyarrayload.add(historyArrayData);

            }

            // Saves the sorted list, replacing the empty list saved at the start.
            SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);

        } catch (Exception e) {
            // Any failure in the load, such as a missing file, bad JSON, a bad count or a bad
            // date, ends up here, and the exception is only logged.
            Log.i("catch", e.toString());
            System.out.print(e);
        }

    }

}
