package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

/**
 * Score of a submitted test, started by Examscreen with the counts and the minutes taken. The
 * detail button opens Testdetail in RESULT mode, which reads the question snapshot saved here.
 */
public class Resultscreen extends AppCompatActivity {

    Context mContext;
    ImageView back;
    TextView title, score, correct, incorrect, skipped, time;
    Button viewresult;
    int correctcount = 0, incorrectcount = 0, skippedcount = 0;
    String timetaken = "", Filename = "", type = "", name = "", base_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultscreen);
        mContext = this;
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        score = findViewById(R.id.score);
        correct = findViewById(R.id.correct);
        incorrect = findViewById(R.id.incorrect);
        skipped = findViewById(R.id.skipped);
        time = findViewById(R.id.time);
        viewresult = findViewById(R.id.viewresult);

        correctcount = getIntent().getIntExtra("correctcount", 0);
        incorrectcount = getIntent().getIntExtra("incorrectcount", 0);
        skippedcount = getIntent().getIntExtra("skipped", 0);
        // Whole minutes as a string. It is parsed below, so null or non-digits throw.
        timetaken = getIntent().getStringExtra("timetaken");
        Filename = getIntent().getStringExtra("file_name");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        base_name = getIntent().getStringExtra("base_name");

        title.setText(name);
        // The total is the three counts added: 7 correct, 2 incorrect and 1 skipped show "7 / 10".
        // With no questions it shows "0 / 0".
        score.setText(correctcount + " / " + (correctcount + incorrectcount + skippedcount));
        correct.setText(correctcount + "");
        incorrect.setText(incorrectcount + "");
        skipped.setText(skippedcount + "");
        // Same wording as the history entry Examscreen writes for this test.
        if (Integer.parseInt(timetaken) > 1) {
            // Only values above 1 take the plural; 0 and 1 read "Minute".
            time.setText(timetaken + " Minutes");
        } else {
            time.setText(timetaken + " Minute");
        }

        viewresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Testdetail's RESULT mode reads (and then clears) this snapshot of the test's
                // questions.
                Global.tmp_questiondatas.clear();
                // Saved to preferences as well as held in Global.
                Global.tmp_questiondatas.addAll(SaveSharedPreference.getquestiondatas(mContext));
                SaveSharedPreference.set_tmp_questiondatas(mContext, Global.tmp_questiondatas);
                Intent intent = new Intent(Resultscreen.this, Testdetail.class);
                intent.putExtra("file_name", Filename);
                intent.putExtra("type", type);
                // RESULT makes Testdetail show this test from the snapshot.
                intent.putExtra("navigation_type", "RESULT");
                intent.putExtra("name", name);
                intent.putExtra("base_name", base_name);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The test is submitted, so back does not return to Examscreen: like Testdetail after a test,
     * it opens Homescreen on History.
     */
    @Override
    public void onBackPressed() {
        // checktest is cleared and viewscreen set, so Homescreen opens on History.
        SaveSharedPreference.setPrefData(mContext, "checktest", "");
        SaveSharedPreference.setPrefData(mContext, "viewscreen", "History");
        Intent i = new Intent(Resultscreen.this, Homescreen.class);
        startActivity(i);
        // This screen is finished rather than kept under Homescreen.
        finish();
    }
}
