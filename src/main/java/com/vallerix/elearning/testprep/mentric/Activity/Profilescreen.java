/*
 * Shows the stored user name and email and runs logout. Logout ends the identity session, empties
 * the stored tokens and user data, saves the previous login time, its id and the identity id under
 * previous_ keys, and restarts at Loginscreen in a new task.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

/**
 * The signed-in user's name and email, and logout. Logout signs out as Splashscreen's forced
 * sign-out does, but marks it as a user logout (is_logout "yes"), so the next sign-in on
 * Loginscreen starts from cleared course data.
 */
public class Profilescreen extends AppCompatActivity {

    Context mContext;
    ImageView back;
    TextView name, email;
    Button logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profilescreen);
        mContext = this;
        back = findViewById(R.id.back);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        logout = findViewById(R.id.logout);

        // Both fields come from the user data saved in preferences; nothing is fetched here.
        name.setText(SaveSharedPreference.getUserData(mContext).username);
        email.setText(SaveSharedPreference.getUserData(mContext).useremail);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String previous_logintime, previous_logintimeid;
                // Read before anything is cleared, then written back under the previous_ keys
                // below.
                previous_logintime = SaveSharedPreference.getPrefData(mContext, "logintime");
                previous_logintimeid = SaveSharedPreference.getPrefData(mContext, "logintimeid");

                // Ends the identity session, then clears the cached user attributes held by
                // AppHelper.
                IdentityManager.getDefaultIdentityManager().signOut();
                AppHelper.clearCurrUserAttributes();

                // Empty strings leave no stored token or login type behind.
                SaveSharedPreference.setPrefData(mContext, "awstoken", "");
                SaveSharedPreference.setPrefData(mContext, "awstype", "");

                //Save UserData Start
                SaveSharedPreference.setUserData(getApplicationContext(), "", "", "", "", "yes");
                //Save UserData End

                SaveSharedPreference.setPrefData(mContext, "previous_id", SaveSharedPreference.getIdentityIdS(mContext));
                // Written after the user data is emptied, so it is kept even though the user
                // fields are blank.
                SaveSharedPreference.setPrefData(mContext, "is_logout", "yes");
                SaveSharedPreference.setPrefData(mContext, "previous_logintime", previous_logintime);
                SaveSharedPreference.setPrefData(mContext, "previous_logintimeid", previous_logintimeid);

                Intent intent = new Intent(mContext, Loginscreen.class);
                // Clearing the task means back from Loginscreen cannot return to any signed-in
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
