/*
 * Shows the study section headers from Global.headerstudy as a list through Headeradapter in its
 * "study" mode, with a back button that closes the screen.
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

public class Studyscreen extends AppCompatActivity {


    ImageView back;
    ListView studylist;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyscreen);
        mContext = this;
        back=findViewById(R.id.back);
        studylist=findViewById(R.id.studylist);
        // The adapter is attached only when there is at least one header; with an empty list the
        // ListView is left with no adapter.
        if (Global.headerstudy.size()>0)
        {
            Headeradapter headeradapter=new Headeradapter(Studyscreen.this,Global.headerstudy,"study");
            studylist.setAdapter(headeradapter);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Back only finishes this activity, returning to the screen that started it.
     */
    public void onBackPressed() {
        finish();
    }
}
