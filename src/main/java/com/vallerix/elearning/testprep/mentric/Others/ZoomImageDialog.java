/*
 * Shows an image file in a full-screen, non-cancelable dialog with a transparent background and no
 * dimming, using the ZoomImageView from the layout. The back image is the only control that closes
 * it. The decoded bitmap is kept in a static field, so it stays referenced after the dialog closes
 * until a later image replaces it.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;

public class ZoomImageDialog {
    /**
     * Last decoded image; a missing file leaves the previous bitmap here while the new view stays
     * empty.
     */
    static Bitmap bitmap;


    /**
     * Shows the image at imagePath full screen, with no dim behind the dialog. If the file does not
     * exist, the view stays empty.
     */
    public static void Dialog(String imagePath, Context con) {
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.image_zoom_layout);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ZoomImageView zoomImageView = dialog.findViewById(R.id.ZoomImageView);
        final ImageView back = dialog.findViewById(R.id.back);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        System.gc();

        // Logs the requested path under the tag imagefile8 before checking that the file exists.
        Log.i("imagefile8", "-" + imagePath);
        File imgFile = new File(imagePath);
        if (imgFile.exists()) {
            // decodeFile returns null when the file cannot be decoded, which leaves the view with
            // no image.
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            zoomImageView.setImageBitmap(bitmap);
        }


        dialog.show();
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }
}
