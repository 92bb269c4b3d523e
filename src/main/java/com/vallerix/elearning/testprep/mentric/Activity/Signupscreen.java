/*
 * Runs a sign-up screen that checks the email and password typed into a form, then registers the
 * user in a Cognito user pool in the background. A Register click copies the field text into
 * member strings, clears the error labels and validates. If the input passes, it starts
 * signUpInBackground with signUpHandler. The handler either shows a message dialog or a
 * verification dialog that opens OTPscreen for a result. When OTPscreen returns, onActivityResult
 * hands the username and password back to the caller through setResult and finishes. Small
 * listeners also toggle password masking, open the terms page and go back.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.R;

public class Signupscreen extends AppCompatActivity {
    private ProgressDialog waitDialog;
    private AlertDialog userDialog;
    /**
     * Snapshot of the form taken on each Register click; the sign-up callbacks, the OTP result and
     * the exit dialogs read these later, so they hold the text from the last click, not the
     * current field contents.
     */
    private String usrname, usrpass, emailaddress, confimpass, mobilenumber;
    private EditText confirm_password, fname, lname, email, username, password, mobile;
    private Button register;
    Context mContext;
    private TextView fname_error, lname_error, email_error, username_error, password_error, confirm_password_error, mobile_error;
    ImageView visibility, back,confirmvisibility;
    /**
     * False means the password is masked and the next tap on the eye icon reveals it; the flag and
     * the icon must change together or they drift out of step.
     */
    Boolean passvisbility = false;
    TextView tagree;
    LinearLayout bottomview;
    Boolean confrimpassvisibility=false;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_signupscreen );

        mContext = this;

        register = findViewById( R.id.register );
        fname = findViewById( R.id.fname);
        fname_error = findViewById( R.id.fname_error);
        lname = findViewById( R.id.lname);
        lname_error = findViewById( R.id.lname_error);
        email = findViewById( R.id.email);
        email_error = findViewById( R.id.email_error);
        username = findViewById( R.id.username);
        username_error = findViewById( R.id.username_error);
        password = findViewById( R.id.password);
        password_error = findViewById( R.id.password_error);
        confirm_password = findViewById( R.id.confirm_password);
        confirm_password_error = findViewById( R.id.confirm_password_error);
        mobile = findViewById( R.id.mobile);
        mobile_error = findViewById( R.id.mobile_error );
        tagree=findViewById(R.id.tagree);
        back=findViewById(R.id.back);
        visibility = findViewById(R.id.visibility);
        bottomview = findViewById(R.id.bottomview);
        confirmvisibility = findViewById(R.id.confirmvisibility);

        visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!passvisbility) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibility.setImageResource(R.drawable.visible);
                    passvisbility = true;
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text after each toggle.
                    password.setSelection(password.getText().length());
                }else{
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibility.setImageResource(R.drawable.invisible);
                    passvisbility = false;
                    password.setSelection(password.getText().length());
                }
            }
        });


        // Same toggle for the confirm field with its own flag, so the two fields are revealed or
        // masked independently.
        confirmvisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!confrimpassvisibility) {
                    confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmvisibility.setImageResource(R.drawable.visible);
                    confrimpassvisibility = true;
                    confirm_password.setSelection(confirm_password.getText().length());
                }else{
                    confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmvisibility.setImageResource(R.drawable.invisible);
                    confrimpassvisibility = false;
                    confirm_password.setSelection(confirm_password.getText().length());
                }
            }
        });

        bottomview.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Uri weburi = Uri.parse( "http://vendor.example/#/terms" );
                // Hands the terms page to whichever installed app handles ACTION_VIEW for that
                // URI.
                Intent intent = new Intent( Intent.ACTION_VIEW, weburi );
                startActivity( intent );
            }
        } );
        register.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // With no network nothing is read, validated or sent; the user only sees a toast.
                if (!AppHelper.isNetAvailable(mContext))
                {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.no_intetnet),Toast.LENGTH_LONG).show();

                }else {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // The keyboard is hidden only when a view has focus, because the window token
                    // comes from the focused view.
                    if (imm != null && imm.isActive()) {
                        if (getCurrentFocus() != null)
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    0);
                    }


                    CognitoUserAttributes userAttributes = new CognitoUserAttributes();

                    emailaddress = email.getText().toString();
                    usrname = username.getText().toString();
                    usrpass = password.getText().toString();
                    confimpass = confirm_password.getText().toString();
                    mobilenumber = mobile.getText().toString();
                    // Every error label is cleared first, so after this click only the message
                    // from the current check is visible.
                    fname_error.setText("");
                    lname_error.setText("");
                    email_error.setText("");
                    username_error.setText("");
                    password_error.setText("");
                    mobile_error.setText("");
                    confirm_password_error.setText("");


                    // The checks stop at the first failure: with both email and password empty,
                    // only the email error is shown. This chain checks the email and the password
                    // alone.
                    if ( emailaddress.equals( "" ) ) {
                        email_error.setText( getResources().getString( R.string.email_not_empty ) );
                    } else if ( !AppHelper.isValidEmail( emailaddress ) ) {
                        email_error.setText( getResources().getString( R.string.email_invalid ) );
                    } else if ( usrpass.equals( "" ) ) {
                        password_error.setText( getResources().getString( R.string.password_not_empty ) );
                    } else if ( !AppHelper.isValidPassword( usrpass ) ) {
                        password_error.setText( getResources().getString( R.string.password_length_validation ) );
                    } else {
                        try {

                            userAttributes.addAttribute(AppHelper.getSignUpFieldsC2O().get("Email").toString(), emailaddress);
                            showWaitDialog("Signing up...");
                            AppHelper.getPool().signUpInBackground(emailaddress.replace("@","_"), usrpass, userAttributes, null, signUpHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } );


        // The text is built from two string resources joined by a space; the colour span starts at
        // a fixed character index into this combined string.
        String aggreement = getResources().getString( R.string.clicking_register_means_aggreeing_our ) + " " + getResources().getString( R.string.terms_amp_condtions );
        SpannableStringBuilder spannableString = new SpannableStringBuilder(aggreement);
        //color the text from position 37 to the end
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkblue)), 37, aggreement.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tagree.setText(spannableString);

        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // onBackPressed here only finishes, so going back returns no sign-up data.
                onBackPressed();
            }
        } );

    }

    /**
     * Shows a dialog that cannot be dismissed. Its Ok button starts OTPscreen with request code
     * 10, the code that onActivityResult matches.
     */
    private void confirmSignUp( CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails ) {

        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setMessage( getResources().getString(R.string.verification_link) );
        builder.setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                Intent log=new Intent(Signupscreen.this,OTPscreen.class);
                // The username sent to OTPscreen must match the one passed to signUpInBackground,
                // so it is derived from the email the same way.
                log.putExtra("name", emailaddress.replace("@","_"));
                startActivityForResult(log, 10);
            }
        } );

        AlertDialog dialog = builder.create();
        // The dialog can't be dismissed by back or an outside touch. Pressing Ok is the only way
        // out, and it opens OTPscreen, whose result comes back to onActivityResult.
        dialog.setCancelable( false );
        dialog.setCanceledOnTouchOutside( false );
        dialog.show();
    }


    /**
     * Receives the result of signUpInBackground. Both callbacks close the wait dialog before
     * showing anything else.
     */
    SignUpHandler signUpHandler = new SignUpHandler() {
        @Override
        public void onSuccess(CognitoUser cognitoUser, boolean userConfirmed, CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
            closeWaitDialog();

            // An already confirmed user is reported as existing; otherwise ask the user to verify
            if (userConfirmed)
            {
                // Passing true makes the dialog's OK finish the screen, returning usrname, the
                // text of the username field, with an empty password.
                showDialogMessage("Sign up failed", getResources().getString( R.string.user_exists_aws_message ), true);
            }
            else {
                confirmSignUp( cognitoUserCodeDeliveryDetails );
            }

        }

        @Override
        public void onFailure(Exception exception) {
            closeWaitDialog();

            // The formatted, trimmed message is compared with fixed strings to choose what to
            // show. For example, "Invalid phone number format." is replaced by a format hint, and
            // any other message is shown as AppHelper formats it. All of these pass false, so the
            // screen stays open for the user to correct the form.
            String errorMessage = AppHelper.formatException(exception).trim();
            if(errorMessage.equals(getResources().getString( R.string.user_exists_aws_message )))
            {
                showDialogMessage("Sign up failed", getResources().getString( R.string.user_exists_aws_message ), false);
            }
            else if(errorMessage.equals("Invalid phone number format.")){
                showDialogMessage("Sign up failed", "Phone Number format is +1234567890", false);
            }
            else
            {
                showDialogMessage("Sign up failed", AppHelper.formatException(exception), false);
            }

        }
    };





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 10) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // If the result has no "name" extra, this stays null, and exit turns it into an
                // empty string.
                String usernamefromconfirm = null;
                if (data.hasExtra("name")) {
                    usernamefromconfirm = data.getStringExtra("name");
                }
                // The password returned is the one captured at the last Register click, not
                // re-read from the field.
                exit(usernamefromconfirm, usrpass);
            }
        }
    }

    /**
     * The dialog is kept in userDialog so its OK handler can dismiss it. If dismissing throws, the
     * catch still runs the exit, so a screen meant to close always finishes.
     */
    private void showDialogMessage(String title, String body, final boolean exit) {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( title ).setMessage( body ).setNeutralButton( "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                try {
                    userDialog.dismiss();
                    if(exit) {
                        exit(usrname);
                    }
                } catch (Exception e) {
                    if(exit) {
                        exit(usrname);
                    }
                }
            }
        } );
        userDialog = builder.create();
        userDialog.show();
    }

    private void showWaitDialog(String message) {
        // Any earlier wait dialog is closed first, so replacing the reference never leaves an
        // older dialog showing.
        closeWaitDialog();
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle(message);
        waitDialog.show();
    }

    private void closeWaitDialog() {
        try {
            // Errors are swallowed, including the NullPointerException thrown when no wait dialog
            // has been created yet, so this can be called at any time.
            waitDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Exit without a password: the caller receives an empty "password" extra.
     */
    private void exit(String name) {
        exit(name, null);
    }

    /**
     * Always reports RESULT_OK. Null values become empty strings, so the caller always gets both
     * the "name" and "password" extras.
     */
    private void exit(String name, String password) {
        Intent intent = new Intent();
        intent.putExtra("name", name == null ? "" : name);
        intent.putExtra("password", password == null ? "" : password);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the activity's default canceled result for the
        // caller.
        finish();
    }

    public void checkuser(){
        // Builds a new pool from AWSConfiguration rather than AppHelper's pool. It looks up the
        // raw email, not the "_" form used at sign-up, and passes the result to getDetailsHandler.
        CognitoUserPool pool = new CognitoUserPool(this, new AWSConfiguration( this));

        CognitoUser cognitoUser = pool.getUser(emailaddress);
        cognitoUser.getDetailsInBackground(getDetailsHandler);
    }


    /**
     * Both callbacks only write to the log; neither changes the screen or any field.
     */
    GetDetailsHandler getDetailsHandler = new GetDetailsHandler() {
        @Override
        public void onSuccess(CognitoUserDetails cognitoUserDetails) {
            Log.d("Success","sdas");
        }

        @Override
        public void onFailure(Exception exception) {
            Log.d("failed",exception.toString());

        }
    };


}
