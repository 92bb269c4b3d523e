package com.vallerix.elearning.testprep.mentric.Others;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Supportivecall {
    public Supportivecall() {
    }

    /**
     * Sizes the grid to show every row at once, using the first item's height for all rows. A
     * columns value of 0 throws ArithmeticException; an empty adapter gives a height of 0.
     */
    public static void setdynamicheight(GridView gridView, int columns) {
        // initialize the height
        int totalHeight = 0;
        // initialize the counters
        int itemsCount = 0;
        int listViewElementsheight = 0;
        int rows;
        // get the adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // check condition
        if (listAdapter == null) {
            // when adapter is null
            return;
        }
        // get the items count
        itemsCount = listAdapter.getCount();
        if (itemsCount > 0) {
            // get the view
            View listItem = listAdapter.getView(0, null, gridView);
            // measure the view
            listItem.measure(0, 0);
            // assign the height of the view
            listViewElementsheight = listItem.getMeasuredHeight();
        }

        // get the number of rows
        if (itemsCount % columns == 0) {
            // Exact fit: 6 items in 3 columns give 2 rows, so a 100px item gives a 200px height.
            rows = itemsCount / columns;
            totalHeight = rows * listViewElementsheight;
        } else {
            // check condition
            if (itemsCount <= columns) {
                // when all items fit in one row
                // set height as the measured item height
                rows = 1;
                // The itemsCount <= columns test only matters when the division leaves a
                // remainder. With 2 items in 3 columns, one row is used.
                totalHeight = listViewElementsheight;
            } else {
                // when items need more than one row
                rows = itemsCount / columns + 1;
                // A partial last row counts as a full row: 7 items in 3 columns give 7/3+1 = 3
                // rows.
                totalHeight = rows * listViewElementsheight;
            }
        }
        // get the layout
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // assign height to layout, including the spacing between rows
        params.height = totalHeight + (gridView.getVerticalSpacing() * rows);
        // set layout
        gridView.setLayoutParams(params);
    }

    /**
     * Widens the grid to hold every item side by side and sets its height to the tallest item.
     * This lays all items out in one row only when the column count is at least the item count.
     */
    public static void setdynamicwidth(GridView mGridView, int maxnumberofcolumns) {
        mGridView.setNumColumns(maxnumberofcolumns);

        final ListAdapter mGridAdapter = mGridView.getAdapter();
        if (mGridAdapter != null) {
            int allItemsWidth = 0;
            int spaceBetweenColumn = 0;
            int maxHeightofView = 0;
            for (int i = 0; i < mGridAdapter.getCount(); i++) {
                View listItem = mGridAdapter.getView(i, null, mGridView);
                listItem.measure(0, 0);
                allItemsWidth += listItem.getMeasuredWidth();
                // Spacing is added once per item, not once per gap, so n items add n spacings.
                spaceBetweenColumn += mGridView.getHorizontalSpacing();
                if (maxHeightofView < listItem.getMeasuredHeight())
                    maxHeightofView = listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            params.width = allItemsWidth + spaceBetweenColumn;
            params.height = maxHeightofView;
            mGridView.setLayoutParams(params);
        }
    }

    /**
     * Sizes the list to show all items without scrolling. Each item is measured against a 500dp
     * width cap so wrapped text reports its real height.
     */
    public static void setdynamicheight(ListView mListView) {
        int itemsCount = mListView.getCount();
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter == null) {
            // when adapter is null
            return;
        }
        int height = 0;
        for (int i = 0; i < itemsCount; i++) {
            View listItem = mListAdapter.getView(i, null, mListView);
            // measure each item with at most 500dp width
            listItem.measure(View.MeasureSpec.makeMeasureSpec((int) (mListView.getResources().getDisplayMetrics().density * 500.0F), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // There are n-1 dividers between n items, and none with 0 items.
        params.height = height + (mListView.getDividerHeight() * Math.max(0, itemsCount - 1)) + mListView.getPaddingTop() + mListView.getPaddingBottom();
        mListView.setLayoutParams(params);
        mListView.requestLayout();

    }

    /**
     * Like setdynamicheight for grids, but also fixes the width to columns times the first item's
     * width. Vertical spacing is not added, a column count of 0 throws, and an empty adapter gives 0
     * by 0.
     */
    public static void dynamicwidthheight(GridView mgv, int maxnumberofcolumns) {
        // initialize the height
        int totalHeight = 0;
        int totalWidth = 0;
        // initialize the counters
        int itemsCount = 0;
        int listViewElementsheight = 0;
        int listViewElementswidth = 0;
        // get the adapter
        ListAdapter listAdapter = mgv.getAdapter();
        // check condition
        if (listAdapter == null) {
            // when adapter is null
            return;
        }
        // get the items count
        itemsCount = listAdapter.getCount();
        if (itemsCount > 0) {
            // get the view
            View listItem = listAdapter.getView(0, null, mgv);
            // measure the view
            listItem.measure(0, 0);
            // assign the height of the view
            listViewElementsheight = listItem.getMeasuredHeight();
            listViewElementswidth = listItem.getMeasuredWidth();
        }
        // get the number of elements
        if (itemsCount % maxnumberofcolumns == 0) {
            totalWidth = maxnumberofcolumns * listViewElementswidth;
            totalHeight = (itemsCount / maxnumberofcolumns) * listViewElementsheight;
        } else {
            // check condition
            if (itemsCount <= maxnumberofcolumns) {
                // when all items fit in one row
                // set height as the measured item height
                totalWidth = maxnumberofcolumns * listViewElementswidth;
                totalHeight = listViewElementsheight;
            } else {
                // when items need more than one row
                totalWidth = maxnumberofcolumns * listViewElementswidth;
                // 7 items in 3 columns give (2+1) rows times the item height.
                totalHeight = (itemsCount / maxnumberofcolumns + 1) * listViewElementsheight;
            }
        }
        // get the layout
        ViewGroup.LayoutParams params = mgv.getLayoutParams();
        // assign width and height to layout
        params.width = totalWidth;
        params.height = totalHeight;
        // set layout
        mgv.setLayoutParams(params);
    }
}
