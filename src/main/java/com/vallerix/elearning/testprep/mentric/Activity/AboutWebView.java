/*
 * Shows a locally stored page for the selected course in a WebView, with the header title and file
 * name taken from the launching intent. The file is looked up under the app's private files
 * directory, in a folder named by the course saved in shared preferences. The back icon closes the
 * screen through the normal back handling.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;

public class AboutWebView extends AppCompatActivity {

    WebView webView;
    ImageView back;
    TextView title;
    String Filename = "";
    String titlehead = "";
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_about_web_view);

        webView = findViewById(R.id.webView);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);


        // Both values come from the starting intent: file_name is appended after the course
        // folder, and title only sets the header text.
        Filename = getIntent().getStringExtra("file_name");
        titlehead = getIntent().getStringExtra("title");
        title.setText(titlehead);
        try {
            File filesDir = mContext.getFilesDir();
            // Resolves to filesDir/assets/raw/Elearning/, then the course name saved under
            // selectedcoursename, then file_name, so the course content must already be unpacked
            // there.
            File folder = new File(filesDir.getAbsolutePath() + "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + Filename);

            // JavaScript and script-opened windows are enabled so the loaded page's scripts can
            // run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            String filePath = folder.getAbsolutePath();
            webView.loadUrl("file:///" + filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
