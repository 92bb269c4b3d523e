/*
 * Confirms a new Cognito sign-up with a code, for the user name passed in the launching intent's
 * "name" extra. Confirm sends the typed code through confirmSignUpInBackground, and Resend asks
 * for a new code. Each result is shown through showDialogMessage. Only a successful confirmation
 * makes OK call exit(), which returns RESULT_OK and the name to the caller. Back simply finishes,
 * which leaves the default canceled result.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.R;

public class OTPscreen extends AppCompatActivity{


    EditText verificationcode;
    private String userName;
    Button confirm,resend;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen);
        verificationcode = findViewById(R.id.verificationcode);
        confirm=findViewById(R.id.confirm);
        resend=findViewById(R.id.resend);
        back=findViewById(R.id.back);
        // The launching intent must carry extras; otherwise getExtras() returns null and this line
        // throws.
        userName = getIntent().getExtras().getString("name");
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reqConfCode();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendConfCode();

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });
    }
    private void sendConfCode() {

        String confCode = verificationcode.getText().toString();

        // Only an exactly empty field is rejected here; text made of spaces is sent to the service
        // as typed.
        if (confCode.equals(""))
            Toast.makeText(this, "Email Confirmation Code Should not be empty", Toast.LENGTH_SHORT).show();
        else
            AppHelper.getPool().getUser(userName).confirmSignUpInBackground(confCode, true, confHandler);
    }

    /**
     * Holds the latest dialog so that its OK listener can dismiss it; each showDialogMessage call
     * replaces it.
     */
    private AlertDialog userDialog;

    GenericHandler confHandler = new GenericHandler() {
        @Override
        public void onSuccess() {

            // The true flag makes OK close this screen with RESULT_OK.
            showDialogMessage("Success!", userName + " has been confirmed!", true);

        }

        @Override
        public void onFailure(Exception e) {
            showDialogMessage("Confirmation failed", AppHelper.formatException(e), false);
            // Clears the field so the user can type the code again after a failure.
            verificationcode.setText("");
        }
    };

    private void reqConfCode() {
        AppHelper.getPool().getUser(userName).resendConfirmationCodeInBackground(resendConfCodeHandler);
    }

    VerificationHandler resendConfCodeHandler = new VerificationHandler() {
        @Override
        public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
            // The message is built from where the service says it sent the new code and by which
            // medium.
            showDialogMessage("Confirmation code sent.", "Code sent to " +
                    verificationCodeDeliveryMedium.getDestination() + " via " + verificationCodeDeliveryMedium.getDeliveryMedium() + ".", false);
        }

        @Override
        public void onFailure(Exception exception) {
            showDialogMessage("Confirmation code request has failed", AppHelper.formatException(exception), false);
        }
    };
    /**
     * Shows a dialog with one OK button. The exit flag decides whether OK also closes the screen.
     */
    private void showDialogMessage(String title, String body, final boolean exit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(body).setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // If dismiss throws, the catch still calls exit(), even when the exit flag is
                // false.
                try {
                    userDialog.dismiss();
                    if (exit) {
                        exit();
                    }
                } catch (Exception e) {
                    exit();
                }
            }
        });
        userDialog = builder.create();
        userDialog.show();
    }

    private void exit() {
        Intent intent = new Intent();
        // A null name is replaced so the result extra always holds a string.
        if (userName == null) userName = "";
        intent.putExtra("name", userName);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives the default canceled result rather
        // than RESULT_OK.
        finish();
    }
}
