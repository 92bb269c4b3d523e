/*
 * A ListView that measures itself at the full height of all its rows and writes that height into
 * its own layout params, so every row is shown at once. The three constructors only pass through
 * to ListView.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView{
    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // measure with the largest possible height so every row is laid out and the list never scrolls
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // The measured full height is stored in the layout params, so the parent lays the list out
        // at that height.
        params.height = getMeasuredHeight();
    }
}
