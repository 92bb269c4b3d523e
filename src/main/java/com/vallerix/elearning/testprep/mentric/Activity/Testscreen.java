/*
 * Shows the test section headers from Global.header as a list through Headeradapter in its "test"
 * mode, with a back button that closes the screen.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallerix.elearning.testprep.mentric.Adapter.Headeradapter;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.ArrayList;
import java.util.List;

public class Testscreen extends AppCompatActivity {

    List<String> tabitems = new ArrayList<>();
    ImageView back;
    ListView testlist;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testscreen);
        mContext = this;
        back=findViewById(R.id.back);
        testlist=findViewById(R.id.testlist);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  onBackPressed();
            }
        });
        // The adapter is attached only when Global.header has at least one entry; otherwise the
        // ListView stays empty with no adapter.
        if (Global.header.size()>0)
        {
            Headeradapter headeradapter=new Headeradapter(Testscreen.this,Global.header,"test");
            testlist.setAdapter(headeradapter);

        }
    }

    /**
     * Back only finishes this activity, returning to the screen that started it.
     */
    public void onBackPressed() {
        finish();
    }
}
