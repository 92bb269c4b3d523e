/*
 * Runs a two-step password reset against a Cognito user pool, all on one screen. Send checks the
 * email field and the network, shows a progress dialog that cannot be cancelled, and starts
 * forgotPasswordInBackground with forgotPasswordHandler. When the service asks for a reset code,
 * the handler keeps the continuation and, once the user taps Ok, swaps forgot_lay for
 * confirm_password_lay. Update then checks the code and the new password and hands both to exit(),
 * which resumes the continuation. Success returns to Loginscreen as a fresh task, failures are
 * shown through alertmessage, and back on the second step returns to the first step instead of
 * leaving.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.R;

public class Forgotscreen extends AppCompatActivity {



    LinearLayout forgot_lay, confirm_password_lay;
    /**
     * The continuation handed over in getResetCode, for exit(); it stays null until that callback
     * has run.
     */
    public ForgotPasswordContinuation forgotPasswordContinuation;
    EditText verificationcode,newpassword;
    Context mContext;
    /**
     * Tracks whether newpassword currently shows plain text; the visibility button flips it
     * together with the input's transformation method and the icon.
     */
    Boolean visible = false;
    ProgressDialog progress;
    TextView username_error,verificationcode_error,newpassword_error;
    ImageView back;
    Button send,update;
    TextView title,username;
    ImageView visibility;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotscreen);
        mContext=this;
        back=findViewById(R.id.back);
        username=findViewById(R.id.username);
        title=findViewById(R.id.title);
        username_error=findViewById(R.id.username_error);
        forgot_lay=findViewById(R.id.forgot_lay);
        confirm_password_lay=findViewById(R.id.confirm_password_lay);
        verificationcode_error=findViewById(R.id.verificationcode_error);
        newpassword_error=findViewById(R.id.newpassword_error);
        send=findViewById(R.id.send);
        // A single dialog shared by the whole flow; each callback of forgotPasswordHandler
        // dismisses it before showing its own alert.
        progress=new ProgressDialog(this);
        title.setText(mContext.getResources().getString(R.string.forgot_password));
        update=findViewById(R.id.update);
        newpassword=findViewById(R.id.newpassword);
        verificationcode=findViewById(R.id.verificationcode);
        back=findViewById(R.id.back);
        visibility=findViewById(R.id.visibility);


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username_error.setText("");
                String username=Forgotscreen.this.username.getText().toString();
                // Both tests hold only for an empty field, so this branch catches empty input
                // alone; text made only of spaces goes on to the email check.
                if(username.equals("") && username.length()==0)
                {
                    username_error.setText(getResources().getString(R.string.email_not_empty));
                }
                else if(!AppHelper.isValidEmail(username))
                {
                    username_error.setText(getResources().getString(R.string.email_invalid));
                }
                else if (!AppHelper.isOnline())
                {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.no_intetnet),Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Not cancelable, so the user cannot start a second request before a callback
                    // answers the first.
                    progress.setMessage("Loading");
                    progress.setCancelable(false);
                    progress.show();
                    // Builds a user object for the typed email and starts the reset; every later
                    // step of the flow runs from forgotPasswordHandler's callbacks.
                    AppHelper.getPool().getUser(username).forgotPasswordInBackground(forgotPasswordHandler);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!visible)
                {
                    // HideReturnsTransformationMethod shows the typed characters, and
                    // PasswordTransformationMethod in the other branch masks them again.
                    newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibility.setImageResource(R.drawable.invisible);
                    visible=true;
                }
                else
                {
                    newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibility.setImageResource(R.drawable.visible);
                    visible=false;
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newpassword_error.setText("");
                verificationcode_error.setText("");
                String password = newpassword.getText().toString();
                String code = verificationcode.getText().toString();
                // The checks run in order: code, then empty password, then
                // AppHelper.isValidPassword. Because of the else-if chain, only the first failure
                // is shown on each tap, and both error labels were cleared above.
                if (code.equals("") || code.isEmpty()) {
                    verificationcode_error.setText(getResources().getString(R.string.verification_code_not_empty));
                } else if (password.equals("") || password.isEmpty()) {
                    newpassword_error.setText(getResources().getString(R.string.new_password_not_empty));
                }
else  if (!AppHelper.isValidPassword(password)) {
                    newpassword_error.setText(getResources().getString(R.string.new_password_length_validation));
                }
                else {
                    // Runs only after all three checks pass; the outcome arrives later in
                    // onSuccess or onFailure.
                    exit(password, code);
                }
            }
        });

    }
    /**
     * Receives every result of the reset. getResetCode answers the first request, and onSuccess
     * answers the continuation resumed in exit(). onFailure can follow either step.
     */
    ForgotPasswordHandler forgotPasswordHandler=new ForgotPasswordHandler() {
        @Override
        public void onSuccess() {
            progress.dismiss();
            AlertDialog.Builder alert=new AlertDialog.Builder(Forgotscreen.this);
            // Reached after continueTask completes the reset. The dialog cannot be cancelled, so
            // Ok is the only way out of it.
            alert.setMessage("Password updated successfully").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent rd = new Intent(Forgotscreen.this, Loginscreen.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back
                    // on the login screen does not reopen this one.
                    rd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rd);
                    finish();
                }
            }).show();
        }

        @Override
        public void getResetCode(ForgotPasswordContinuation continuation) {
            // Stored before the dialog is shown so that the Update step, which becomes visible
            // after Ok, can resume this continuation.
            forgotPasswordContinuation = continuation;
            progress.dismiss();
            AlertDialog.Builder alert=new AlertDialog.Builder(Forgotscreen.this);
            alert.setMessage("Verification code has been sent").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The cast holds because onCreate sets mContext to this activity.
                    AppHelper.hideKeyboard((Activity) mContext);
                    getForgotPasswordCode();
                }
            }).show();

        }

        @Override
        public void onFailure(Exception e) {
            String errors=AppHelper.formatException(e);
            progress.dismiss();
            // Only an exact match with this text, trailing space included, gets the friendlier
            // email message; any other formatted text is shown unchanged.
            if(errors.equals("Username/client id combination not found. ")) {
                alertmessage("Entered email id doesn't exists");
            }
            else
            {
                alertmessage(AppHelper.formatException(e));
            }
        }
    };
    /**
     * Null inputs are turned into empty strings, and empty values skip the call. So the
     * continuation is resumed only with a non-empty password and a non-empty code.
     */
    private void exit(String password,String code) {
        if (password == null || code == null)
            password = code = "";
        if (password != null && code != null && !password.isEmpty() && !code.isEmpty()) {
            // Both values have to be set before continueTask, which sends them to the service.
            forgotPasswordContinuation.setPassword(password);
            forgotPasswordContinuation.setVerificationCode(code);
            forgotPasswordContinuation.continueTask();
        }
    }
    /**
     * Failure alert for the reset flow; its Ok button does nothing beyond closing the dialog.
     */
    public void alertmessage(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Forgot password failed").setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).show();
    }
    /**
     * Swaps the visible layout to the confirmation step, which runs on this screen.
     */
    private void getForgotPasswordCode() {
        title.setText(mContext.getResources().getString(R.string.confirm_password));
        forgot_lay.setVisibility(View.GONE);
        confirm_password_lay.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBackPressed() {
        // The visible layout shows which step is active. On the code step, back clears both fields
        // and shows the email step again, so the next attempt starts blank.
        if(confirm_password_lay.getVisibility()==View.VISIBLE)
        {
            title.setText(mContext.getResources().getString(R.string.forgot_password));
            confirm_password_lay.setVisibility(View.GONE);
            forgot_lay.setVisibility(View.VISIBLE);
            newpassword.setText("");
            verificationcode.setText("");
        }
        else {
            // On the email step, back leaves the screen.
            super.onBackPressed();
            finish();
        }
    }
}
