/*
 * Shows one review chapter of the selected course as a local HTML file in a WebView, one fragment
 * per page. newInstance stores the page index in the arguments, and onCreateView reads it back.
 * That index picks an entry from the review chapter list kept in SaveSharedPreference. The entry's
 * fileName and the stored course name build a path under the app's files directory, which is
 * logged and then loaded.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;

public class ReviewChapter extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    private int position;
    Context mContext;
String currentquestionid="";
    public static String currentquesid="";
    int size=0;
  WebView review_webview;
private int pageposition;
    ScrollView scrollview;
    /**
     * Use this rather than the bare constructor, because onCreateView needs the arguments bundle
     * set here.
     */
    public static ReviewChapter newInstance ( int sectionNumber ) {
        ReviewChapter fragment = new ReviewChapter ();
        Bundle args = new Bundle ();
        args.putInt ( ARG_SECTION_NUMBER , sectionNumber );
        fragment.setArguments ( args );
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView ( LayoutInflater inflater , @Nullable ViewGroup container , Bundle savedInstanceState ) {
    View v=inflater.inflate ( R.layout.fragment_review_chapter,container,false );


        mContext = getContext ( );
        // The index is also the position in the saved review chapter list, so it must lie within
        // that list's size or get(position) throws.
        position = getArguments ( ).getInt ( ARG_SECTION_NUMBER );

        review_webview=v.findViewById ( R.id.review_webview );
pageposition=position;



         // For course "Math" and fileName "ch1.html" the path is
         // filesDir/assets/raw/Elearning/Math/Review/ch1.html; the same expression is rebuilt for
         // loadUrl below.
         Log.i ( "DATAKK",mContext.getFilesDir () + File.separator  + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData ( mContext ,"selectedcoursename" )+ File.separator+"Review/" +((  SaveSharedPreference.getReviewChapterdatas ( mContext) .get ( position )).fileName)); WebSettings webSettings = review_webview .getSettings ( );
         webSettings.setBuiltInZoomControls ( true );
        webSettings.setSupportZoom ( true );
        webSettings.setDisplayZoomControls ( false );
        webSettings.setJavaScriptEnabled(true);

        review_webview.setWebViewClient (new AppHelper.WebViewClient ());
        // Text is drawn at 83 percent of the WebView's default size.
        webSettings.setTextZoom(83);
        review_webview.loadUrl ( "file:///" +mContext.getFilesDir () + File.separator  + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData ( mContext ,"selectedcoursename" )+ File.separator+"Review/" +((  SaveSharedPreference.getReviewChapterdatas ( mContext) .get ( position )).fileName)  );


return v;
    }



}
