/*
 * Opens a full-screen, non-cancelable dialog that shows one chapter's HTML file from app storage
 * in a WebView, titled with the passage name. The back image and the go-back button both just
 * dismiss it. The file path joins the app files directory, a fixed Elearning folder, the course
 * name saved in shared preferences under "selectedcoursename", a Chapters folder and the chapter
 * file name.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;

public class WebviewDialog {
    public static void Dialog(String chapterfile, String passagename, Context con) {
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches cannot close it, so the two click listeners below are
        // the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_webview);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A copy of the window attributes with both sizes set to MATCH_PARENT, applied only once
        // the dialog is shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        //Getting the controls
        final WebView webview = dialog.findViewById(R.id.passage_webview);
        final ImageView back = dialog.findViewById(R.id.back);

        final TextView title = dialog.findViewById(R.id.title);


        final Button backhome = dialog.findViewById(R.id.go_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        System.gc();


        //Getting the values
        title.setText(passagename);

        //Settings the webview
        WebSettings webview_settings = webview.getSettings();
        webview_settings.setBuiltInZoomControls(true);
        webview_settings.setSupportZoom(true);
        webview_settings.setDisplayZoomControls(false);
        webview_settings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new AppHelper.WebViewClient());
        webview.getSettings().setTextZoom(90);
        webview.loadUrl("file:///" + con.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(con, "selectedcoursename") + File.separator + "Chapters/" + chapterfile);

        dialog.show();
        // Applied after show(), stretching the shown dialog to fill the screen.
        dialog.getWindow().setAttributes(lp);


    }
}
