/*
 * Renders each page of a local PDF to a bitmap at screen width and stacks them as images under the
 * title. All pages are drawn in onCreate, one page open at a time, before the renderer and file
 * are closed.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF from the device ("uri" extra: its absolute path) with its "title" on top, every page
 * rendered to an ImageView in a vertical scroll.
 */
public class PdfView extends AppCompatActivity {

    Context mContext;
    ImageView back;
    TextView title;
    LinearLayout pages;
    String titlehead = "";
    String uri = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        mContext = this;
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        pages = findViewById(R.id.pages);

        titlehead = getIntent().getStringExtra("title");
        uri = getIntent().getStringExtra("uri");
        title.setText(titlehead);

        try {
            // A null "uri" extra makes new File throw NullPointerException, which the IOException
            // catch does not handle.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(uri), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(descriptor);
            // Pages are drawn at the screen's width, keeping their proportions.
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Height keeps the page's aspect ratio with integer division; a 1080-pixel screen
                // and a 612 x 792 page give 1080 * 792 / 612 = 1397.
                int height = width * page.getHeight() / page.getWidth();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // render draws onto the bitmap as is, so it is painted white first to give pages
                // without a background a white one.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page, so each page is closed before openPage is
                // called for the next.
                page.close();
                ImageView image = new ImageView(mContext);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            renderer.close();
            descriptor.close();
        } catch (IOException e) {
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
