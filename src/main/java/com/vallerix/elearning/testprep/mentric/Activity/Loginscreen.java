/*
 * Signs a user in by email and password against a Cognito user pool, or through Google or
 * Facebook, and registers the resulting token with a Cognito caching credentials provider. Each
 * successful path fills one shared UserProfile, wipes cached course data when the user logged out
 * or the identity changed, writes the profile to DynamoDB in the background and saves session
 * values in preferences. All paths then call currentCourse. For a returning identity it flushes
 * queued offline S3 work. Otherwise it runs imageurl, restorepurchase, imagesarray, logintask and
 * currentCourseGet in turn, passing state through fields and preference keys, picking the
 * purchased or free course path and opening Homescreen.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.StartupAuthResult;
import com.amazonaws.mobile.auth.core.StartupAuthResultHandler;
import com.amazonaws.mobile.auth.userpools.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.util.IOUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.vallerix.elearning.testprep.mentric.Data.Bundledata;
import com.vallerix.elearning.testprep.mentric.Data.CourseObjectList;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Data.UserProfile;
import com.vallerix.elearning.testprep.mentric.Database.AmazonClientManager;
import com.vallerix.elearning.testprep.mentric.Database.DynamoDBManager;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.BGIdentityManager;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.Requesthandler;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoException;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;
import com.vallerix.elearning.testprep.mentric.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the Google API client's connection-failure listener through enableAutoManage in
 * onCreate, so onConnectionFailed receives those failures. Many fields below are written by one
 * callback and read by a later one, so the order of the sign-in chain is part of how they stay
 * consistent.
 */
public class Loginscreen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Holds this activity and is set in onCreate. Listeners, worker threads and AsyncTasks use it
     * for resources and preferences, and cast it to Activity when they open Homescreen and finish.
     */
    Context mContext;

    /**
     * Request code for the Google sign-in intent started by signIn. onActivityResult sends results
     * with this code to handleSignInResult and forwards other codes, except 4, to the Facebook
     * callbackManager.
     */
    private static final int RC_SIGN_IN = 2;
    private SignInButton google;
    private GoogleApiClient mGoogleApiClient;
    Task<GoogleSignInAccount> googleSignInAccountTask;
    /**
     * Created in onCreate after the Facebook SDK is initialised. onActivityResult must hand it the
     * non-Google results, otherwise the callback registered on the Facebook login button never
     * fires.
     */
    private CallbackManager callbackManager;
    /**
     * Copies of the typed email and password taken by the sign-in button for validation.
     * signInUser reads the text fields again into name and pass rather than using these.
     */
    private String usrname;
    private String usrpass;
    private final String TAG = "LoginScreen";
    /**
     * Static. Each run of onCreate replaces it with a new manager built on this activity's
     * context.
     */
    public static AmazonClientManager clientManager = null;
    /**
     * Static display name. The email sign-in handlers set it from the Cognito session's username.
     * launchUser saves it, and fetchFileFromS3_free sends it as userName to the skip-purchase
     * request.
     */
    public static String Name = "";
    /**
     * Static email of the signed-in user, set by each login path before its profile is built. It
     * is the typed email, the Google or Facebook account email, or, on session resume, the value
     * findCurrent reads from saved user data.
     */
    public static String useremail = "";
    /**
     * Static password saved by launchUser. Only the typed-password handler sets it; the Google and
     * Facebook paths pass an empty string to setUserData instead.
     */
    public static String userpassword = "";
    /**
     * The login name given to AppHelper.setUser and to AuthenticationDetails. It holds the typed
     * email, the username reported by the Cognito continuation, or the Google account id.
     */
    public String name;
    /**
     * The password that getUserAuthentication sends. That method reads the text field only while
     * this is still null.
     */
    public String pass;
    /**
     * Request body for the backend purchase calls. fetchFileFromS3_free or restorepurchase_buy
     * builds it just before newvolley_free or newvolley_buy serialises it, so those requests must
     * not run before it is set.
     */
    JSONObject contactsObj;
    int PERMISSION_ALL = 1;
    /**
     * Whether the password field currently shows plain text. The eye icon toggles it.
     */
    Boolean passvisbility = false;
    /**
     * Formats the last-login time as a date, a literal 'T' and a time with milliseconds, followed
     * by a numeric zone offset such as +0000.
     */
    SimpleDateFormat amazon_date_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * The single profile object that every login path fills. DynamoDBManagerTask reads it on its
     * background thread, so each path finishes all setters before it calls execute.
     */
    UserProfile userProfile = new UserProfile();
    /**
     * Course ids the user has bought, filled by restorepurchase. logintask leaves these courses
     * out of Global.courseobjectdata.
     */
    List<String> purchasedcourse=new ArrayList<>();
    /**
     * One dialog reused for the whole sign-in chain. It is shown when a login starts, retitled in
     * currentCourse, and dismissed when Homescreen opens or a step fails.
     */
    ProgressDialog progress;
    /**
     * Captured in onCreate. Every last-login time is formatted from this instant, so it records
     * when the screen was created rather than when the login succeeded.
     */
    Calendar c;
    /**
     * Identity id used as the S3 listing prefix. currentCourseGet and the restore error path set
     * it before starting a listing thread. The login callbacks declare a local identityId that
     * shadows this field.
     */
    String identityId="";
    ImageView visibility;

    EditText username,password;
    Button signin;
    TextView signup,forgotpwd,username_error,password_error;
    ImageView google_login,facebook_login;
    /**
     * The Facebook SDK's own login button. The sign-in callback is registered on it in onCreate,
     * and the custom Facebook image also relies on that callback.
     */
    private LoginButton facebook;
    /**
     * ANDROID_ID of the device, stored in every profile's data map under deviceId.
     */
    String deviceId = "";
    /**
     * Text of the form 'BRAND , MODEL DEVICE | Version: RELEASE', stored in the profile data map
     * under deviceType.
     */
    String device_information = "";

    /**
     * An AsyncTask instance can run only once. Before calling execute, each login path swaps in a
     * new task unless this one is still PENDING.
     */
    DynamoDBManagerTask dynamoDBManagerTask = new DynamoDBManagerTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure in the layout or Facebook SDK setup is only printed. onCreate carries on with
        // the view lookups below.
        try {
            setContentView(R.layout.activity_loginscreen);

            // The SDK is initialised before the CallbackManager is created and before the login
            // button's callback is registered further down.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // permitAll lets network calls on the main thread run without
        // NetworkOnMainThreadException. Later steps make such calls, for example
        // provider.getCredentials posted with runOnUiThread, and the S3 client built in
        // currentCourse and currentCourseGet.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        c = Calendar.getInstance();
        StrictMode.setThreadPolicy(policy);
        mContext = this;
        // A new client manager bound to this context replaces the static one.
        clientManager = new AmazonClientManager(mContext);
        signup = findViewById(R.id.signup);
        forgotpwd = findViewById(R.id.forgotpwd);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        signin = findViewById(R.id.signin);
        username_error = findViewById(R.id.username_error);
        password_error = findViewById(R.id.password_error);
        facebook_login = findViewById(R.id.facebook_login);
        facebook = findViewById(R.id.facebook);
        google_login = findViewById(R.id.google_login);
        // ANDROID_ID and the build text below go into every UserProfile data map.
        deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("deviceId", "deviceId" + deviceId + "-" + mContext.getPackageName() + "-");
        device_information = Build.BRAND + " , " + Build.MODEL + " " + Build.DEVICE + " | Version: " + Build.VERSION.RELEASE;

        google = findViewById(R.id.google);
        visibility = findViewById(R.id.visibility);

        //Google Sign- In

        progress = new ProgressDialog(mContext);
        // AppHelper is initialised here, before any click can reach signInUser, which asks it for
        // the user pool.
        AppHelper.init(getApplicationContext());

        // Requests the email, an ID token and a server auth code. The ID token is what
        // handleSignInResult gives to Cognito under the accounts.google.com login key.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")

                .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", false)
                .build();

        // enableAutoManage connects and disconnects the client with this activity's lifecycle and
        // reports failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between plain and masked text and swaps the eye icon. setSelection puts
                // the cursor back at the end of the text after the transformation changes.
                if (passvisbility == false) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibility.setImageResource(R.drawable.visible);
                    passvisbility = true;
                    password.setSelection(password.getText().length());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibility.setImageResource(R.drawable.invisible);
                    passvisbility = false;
                    password.setSelection(password.getText().length());
                }
            }
        });
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears old errors, then checks in a fixed order: empty email, email format,
                // empty password, password rule, then network. Only the first failed check is
                // reported, so with both fields empty only the email error shows. signInUser runs
                // once every check passes.
                username_error.setText("");
                password_error.setText("");
                usrname = username.getText().toString();
                usrpass = password.getText().toString();
                if (usrname.equals(""))
                    username_error.setText(getResources().getString(R.string.email_not_empty));
                else if (!AppHelper.isValidEmail(usrname))
                    username_error.setText(getResources().getString(R.string.email_invalid));
                else if (usrpass.equals(""))
                    password_error.setText(getResources().getString(R.string.password_not_empty));
                else if (!AppHelper.isValidPassword(usrpass))
                    password_error.setText(getResources().getString(R.string.password_length_validation));
                else if (!AppHelper.isNetAvailable(mContext)) {
                    // mContext is this activity, so the cast holds. The keyboard is hidden before
                    // the no-internet toast appears.
                    AppHelper.hideKeyboard((Activity) mContext);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                } else
                    signInUser();
            }
        });


        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up and forgot-password screens are started without finishing this one, so
                // Back returns here.
                Intent intent = new Intent(Loginscreen.this, Signupscreen.class);
                startActivity(intent);
            }
        });
        forgotpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Loginscreen.this, Forgotscreen.class);
                startActivity(intent);
            }
        });
        google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Google sign-in starts only when a network is available; otherwise a toast is
                // shown and nothing else happens.
                if (!AppHelper.isNetAvailable(mContext)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                } else
                    signIn();


            }
        });
        facebook_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom Facebook image calls LoginManager directly. Its result comes back
                // through onActivityResult to callbackManager, where the callback registered on
                // the facebook button handles it.
                if (!AppHelper.isNetAvailable(mContext)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                } else
                    LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("email", "public_profile"));
            }
        });

        //Facebook Sign -In Code
        facebook.setReadPermissions(Arrays.asList("email", "public_profile"));
        // Runs after a Facebook login succeeds. It shows the progress dialog and asks the Graph
        // API for the user's fields; the rest of the sign-in happens in the Graph callback.
        facebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                progress.setMessage("Please Wait Signing In.");
                progress.setCancelable(false);
                progress.show();
                System.out.println("onSuccess");
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.i("LoginActivity", response.toString() + "-");
                                Log.i("LoginActivityyu", object.toString() + "-");
                                // A profile without an email is refused. The dialog is dismissed,
                                // an alert asks for Google or email login, and the Facebook
                                // session is logged out.
                                if (object.has("email")) {
                                    String accessToken= loginResult.getAccessToken().getToken();
                                    // A caching provider for the identity pool. clear drops any
                                    // identity and credentials cached by an earlier login before
                                    // the Facebook token is set.
                                    final CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
                                            getApplicationContext(), // context
                                            "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                                            Regions.US_EAST_1 // Region
                                    );

                                    provider.clear();


                                    Map<String, String> logins = new HashMap<String, String>();
                                    // The logins map key graph.facebook.com, paired with the SDK's
                                    // current access token, tells Cognito which provider issued
                                    // the token.
                                    logins.put("graph.facebook.com", AccessToken.getCurrentAccessToken().getToken());
                                    provider.setLogins(logins);
                                    // getIdentityId may call the network. It runs on the main
                                    // thread here only to log the id.
                                    Loginscreen.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Log.d("LogTag", "my ID is " + provider.getIdentityId());
                                        }
                                    });
                                    // Keeps, in the ddb field, a DynamoDB client built on this
                                    // provider with the region from AppHelper.DYNAMODB_REGION.
                                    ddb = new AmazonDynamoDBClient(provider);
                                    ddb.setRegion(com.amazonaws.regions.Region.getRegion(AppHelper.DYNAMODB_REGION));

                                    getFacebookData(object);

                                    // A fresh default IdentityManager is built from the app's AWS
                                    // configuration. Its cached user id becomes the identity id
                                    // that decides below whether stored data belongs to this user.
                                    IdentityManager.setDefaultIdentityManager(new IdentityManager(Loginscreen.this, new AWSConfiguration(Loginscreen.this)));
                                    final String identityId = IdentityManager.getDefaultIdentityManager().getCachedUserID();

                                    // Resets per-user state: course selection keys are blanked,
                                    // the Global lists are cleared, and the empty lists are
                                    // written back before cleardata. It runs when the user logged
                                    // out, or when previous_id differs from the new identity. For
                                    // example, previous_id A and identity B resets everything,
                                    // while A and A keeps it.
                                    if (SaveSharedPreference.getPrefData(mContext, "is_logout").equals("yes")) {
                                        SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                                        SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                                        SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                                        SaveSharedPreference.setPrefData(mContext,"checktest","");
                                        SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                                        SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                                        SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                                        SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                                        SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                                        SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                                        SaveSharedPreference.setPrefData(mContext, "descname", "");
                                        SaveSharedPreference.setPrefData(mContext, "identityId", "");
                                        Global.courseobjectdata.clear();
                                        Global.allcourseobjectdata.clear();
                                        Global.purchasedbjectdata.clear();
                                        Global.coursebundledata.clear();
                                        Global.ImagesArray.clear();
                                        Global.imageurl.clear();
                                        Global.historyarrayload.clear();
                                        SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                                        SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                                        SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                                        SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                                        SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                                        SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                                        SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                                        SaveSharedPreference.cleardata(mContext);
                                    } else {
                                        // previous_id is only read here for the comparison; it is
                                        // not changed.
                                        String previousId = SaveSharedPreference.getPrefData(mContext, "previous_id");
                                        Log.i("PREVIOUS_ID6", previousId);
                                        Log.i("PREVIOUS_ID27", identityId);
                                        if (!previousId.equals(identityId)) {
                                            SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                                            SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                                            SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                                            SaveSharedPreference.setPrefData(mContext, "checktest", "");
                                            SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                                            SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                                            SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                                            SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                                            SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                                            SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                                            SaveSharedPreference.setPrefData(mContext, "descname", "");
                                            SaveSharedPreference.setPrefData(mContext, "identityId", "");
                                            Global.courseobjectdata.clear();
                                            Global.allcourseobjectdata.clear();
                                            Global.purchasedbjectdata.clear();
                                            Global.coursebundledata.clear();
                                            Global.ImagesArray.clear();
                                            Global.imageurl.clear();
                                            Global.historyarrayload.clear();
                                            SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                                            SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                                            SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                                            SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                                            SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                                            SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                                            SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                                            SaveSharedPreference.cleardata(mContext);
                                        }
                                    }
                                    // Saved after the reset, because the reset writes an empty
                                    // identityId.
                                    SaveSharedPreference.setPrefData(mContext, "identityId", identityId);
                                    Log.i("identityId", identityId);

                                    // A missing first_name or last_name throws JSONException. The
                                    // catch prints it, the remaining setters are skipped, and the
                                    // login still continues.
                                    try {
                                        useremail = object.getString("email");
                                        userProfile.setEmail(useremail);
                                        userProfile.setUserId(identityId);
                                        userProfile.setFirstName(object.getString("first_name"));
                                        if (object.has("picture")) {
                                            // picture.data.url is present because the request asks
                                            // for picture.type(large).
                                            userProfile.setImageURL(object.getJSONObject("picture")
                                                    .getJSONObject("data").getString("url"));
                                        } else {
                                            userProfile.setImageURL("");
                                        }

                                        userProfile
                                                .setLastLoginTime(amazon_date_format.format(c
                                                        .getTime()));
                                        userProfile.setLastName(object.getString("last_name"));
                                        userProfile.setPhone("");
                                        userProfile.setLoginType("Facebook");
                                        // The username is the first and last name joined by one
                                        // space, such as 'First Last'.
                                        userProfile.setUsername(object.getString("first_name") + " " + object.getString("last_name"));
                                        // bundleId is this app's package name, as in every login
                                        // path.
                                        userProfile.setBundleId(mContext.getPackageName());
                                        Map<String, String> data = new HashMap<String, String>();
                                        data.put("deviceId", deviceId);
                                        data.put("deviceType", device_information);
                                        userProfile.setData(data);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.i("status", "-" + dynamoDBManagerTask.getStatus());


                                    // An AsyncTask can only be executed once
                                    if (dynamoDBManagerTask.getStatus() != AsyncTask.Status.PENDING) {
                                        dynamoDBManagerTask.cancel(true);
                                        dynamoDBManagerTask = new DynamoDBManagerTask();
                                    }

                                    // INSERT_USER makes the background task write userProfile to
                                    // DynamoDB when the table is ACTIVE.
                                    dynamoDBManagerTask
                                            .execute(DynamoDBManager.DynamoDBManagerType.INSERT_USER);
                                    Log.i("useremail", useremail);
                                    // Saves the session as completed with the first name and
                                    // email. The empty fifth argument is where launchUser passes
                                    // the typed password.
                                    SaveSharedPreference.setUserData(Loginscreen.this,
                                            "completed", userProfile.getFirstName(),
                                            userProfile.getEmail(), "", "yes");
                                    // awstoken and awstype store the provider token and its
                                    // Cognito login key as a pair, matching the logins map above.
                                    SaveSharedPreference.setPrefData(Loginscreen.this, "awstoken", accessToken);
                                    // profile_picture receives the Graph picture URL, or an empty
                                    // string when the object had no picture.
                                    SaveSharedPreference.setPrefData(Loginscreen.this, "profile_picture", userProfile.imageURL);
                                    SaveSharedPreference.setPrefData(Loginscreen.this, "awstype", "graph.facebook.com");
                                    // Dismissed before currentCourse, which shows the dialog again
                                    // with its own title.
                                    progress.dismiss();
                                    currentCourse();



                                } else {
                                    progress.dismiss();
                                    new AlertDialog.Builder(Loginscreen.this)
                                            .setTitle("Login")
                                            .setMessage(
                                                    "Please use Google or Email login because your email address is not shared from Facebook")
                                            .setCancelable(false)
                                            .setPositiveButton(
                                                    "Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    }).show();
                                    LoginManager.getInstance().logOut();
                                }
                            }

                        });
                // Fields asked of the Graph API. email decides whether the login is accepted, and
                // picture.type(large) supplies the picture URL read above.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, picture.type(large),location");

                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancel and error only show a toast. The progress dialog is shown only in
                // onSuccess, so there is nothing to dismiss here.
                Toast.makeText(getApplicationContext(), "Facebook login attempt canceled.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), "Facebook login attempt failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On API 23 and above, asks for WRITE_EXTERNAL_STORAGE with request code 666 unless it is
     * already granted. Older versions grant it at install time, so nothing is asked.
     */
    private void checkingpermission() {
        //storage Permission

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                System.out.println("SDK > BuildVersion TRUE");
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
                System.out.println("go to requestPermissions");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
super.onRequestPermissionsResult(permsRequestCode,permissions,grantResults);
        // Only request code 666 is handled here; other codes go just to the superclass.
        if (permsRequestCode == 666) {

            // grantResults is empty when the request was interrupted, so that case counts as a
            // denial. A grant shows a red snackbar.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Permission Granted", Snackbar.LENGTH_LONG);
                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
                tv.setTextSize(18);
                tv.setMaxLines(6);
                snackbar.show();

            } else {
                // Denied with no rationale to show, which is the state after the user chose not to
                // be asked again. The dialog sends the user to this app's settings page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !shouldShowRequestPermissionRationale(permissions[0])) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle("Change Permissions in Settings");
                    builder
                            .setMessage(
                                    "\nClick SETTINGS to Manually Set"
                                            + "\nPermissions to use Database Storage")
                            .setCancelable(false)
                            .setPositiveButton("SETTINGS",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(
                                                    android.provider.Settings
                                                            .ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            // Request code 1000 is neither 2 nor 4, so
                                            // onActivityResult passes its result on to
                                            // callbackManager.
                                            startActivityForResult(intent, 1000);

                                        }
                                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    // Still denied but asking again is possible. RETRY only closes the dialog, and
                    // EXIT finishes the activity.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                    builder.setTitle("Permission Needed");
                    builder
                            .setMessage(
                                    "Click RETRY to Set Permissions to Allow App\n\nClick EXIT to the Close App")
                            .setCancelable(false)
                            .setPositiveButton("RETRY",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })

                            .setNegativeButton("EXIT",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                            dialog.cancel();
                                        }
                                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode", "-" + requestCode);

        // Google result: shows the dialog, extracts the sign-in result and hands it to
        // handleSignInResult, which dismisses the dialog itself on failure.
        if (requestCode == RC_SIGN_IN) {
            progress.setMessage("Please Wait Signing In.");
            progress.setCancelable(false);
            progress.show();
            Log.i("requestCode1", "-Enter");
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.i("requestCode1", "-Enter1-" + result.isSuccess());
            handleSignInResult(result);
            // Clearing the default account makes the next Google sign-in show the account chooser
            // instead of reusing this account.
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.clearDefaultAccountAndReconnect();
            }

        } else if (requestCode != 4) {
            // Every code except 2 and 4 goes to the Facebook callbackManager, including the
            // settings request 1000.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    //helper function for getting Facebook data;
    private Bundle getFacebookData(JSONObject object) {
        // Builds a Bundle from the Graph object: a picture URL made from the user id with width
        // 200 and height 150, plus each optional field that is present. A malformed URL or a
        // JSONException returns null.
        try {
            Bundle bundle = new Bundle();
            String id = object.getString("id");

            try {
                URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?width=200&height=150");
                Log.i("profile_pic", profile_pic + "");
                bundle.putString("profile_pic", profile_pic.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            bundle.putString("idFacebook", id);
            if (object.has("first_name"))
                bundle.putString("first_name", object.getString("first_name"));
            if (object.has("last_name"))
                bundle.putString("last_name", object.getString("last_name"));
            if (object.has("email"))
                bundle.putString("email", object.getString("email"));
            if (object.has("gender"))
                bundle.putString("gender", object.getString("gender"));

            object.getString("gender");
            if (object.has("birthday"))
                bundle.putString("birthday", object.getString("birthday"));

            object.getString("birthday");
            if (object.has("location"))
                bundle.putString("location", object.getJSONObject("location").getString("name"));

            return bundle;
        } catch (JSONException e) {

        }
        return null;
    }


    private void findCurrent() {
        // Resumes the pool's cached user, taking the email from saved user data. When the pool has
        // a cached user id, the session is refreshed in the background through
        // sessionauthenticationHandler; with no cached user nothing happens.
        useremail = SaveSharedPreference.getUserData(this).useremail;
        CognitoUser user = AppHelper.getPool().getCurrentUser();
        name = user.getUserId();
        if (name != null) {
            AppHelper.setUser(name);
            user.getSessionInBackground(sessionauthenticationHandler);
        }
    }


    public void alertmessage(String message) {
        // Shows a non-cancelable 'Login failed' dialog with the given message; OK only closes it.
        new AlertDialog.Builder(Loginscreen.this)
                .setTitle("Login failed")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
    }


    //Email Sign -In Code

    private void signInUser() {
        // The dialog is shown before the asynchronous call so it stays up until a handler
        // dismisses it.
        progress.setMessage("Please Wait Signing In.");
        progress.setCancelable(false);
        progress.show();
        name = username.getText().toString();
        pass = password.getText().toString();
        // For input x@y, AppHelper keeps x@y while the pool is asked for user x_y.
        AppHelper.setUser(name);
        // The user pool names users by their e-mail with '@' replaced by '_'
        AppHelper.getPool().getUser(name.replace("@", "_")).getSessionInBackground(authenticationHandler);
    }

    // Callback handler for resuming the current user's session.
    AuthenticationHandler sessionauthenticationHandler = new AuthenticationHandler() {

        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {

            // Session-resume success: stores the session, takes Name from its username and keeps
            // the device. Unlike the typed-password handler, it relies on the email findCurrent
            // loaded and does not save awstoken, awstype or profile_picture.
            AppHelper.setCurrSession(cognitoUserSession);

            Name = cognitoUserSession.getUsername();
            Log.d("LoginScreen", " -- Auth Success" + Name);

            // Store Cognito User Pool device for later.
            AppHelper.newDevice(device);
            final CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
                    getApplicationContext(), // context
                    "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1 // Region
            );

            // This line of code clears the credentials if the user logs in again.
            provider.clear();
            Map<String, String> logins = new HashMap<String, String>();
            // Logins map keyed by the user pool's provider name with the session's ID token as
            // JWT, so Cognito identity can verify the token.
            logins.put("cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID", cognitoUserSession.getIdToken().getJWTToken());
            provider.setLogins(logins);
            // getIdentityId here and getCredentials on the main thread both contact Cognito. The
            // main-thread call works because of the permissive StrictMode policy set in onCreate.
            provider.getIdentityId();
            Loginscreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    provider.getCredentials();
                }
            });
            // Email login has no name parts, phone or picture, so these are set empty and the
            // login type is Custom.
            userProfile.setEmail(useremail);
            userProfile.setLastLoginTime(amazon_date_format.format(c.getTime()));
            userProfile.setLastName("");
            userProfile.setPhone("");
            userProfile.setLoginType("Custom");
            userProfile.setUsername(Name);
            userProfile.setBundleId(mContext.getPackageName());
            Map<String, String> data = new HashMap<String, String>();
            data.put("deviceId", deviceId);
            data.put("deviceType", device_information);
            userProfile.setData(data);


            IdentityManager.setDefaultIdentityManager(new IdentityManager(Loginscreen.this, new AWSConfiguration(Loginscreen.this)));
            // The same identity id rule as the Facebook path: the default IdentityManager is
            // rebuilt and its cached user id is compared with previous_id below.
            final String identityId = IdentityManager.getDefaultIdentityManager().getCachedUserID();

            // Logged out, or previous_id different from the new identity, clears course state
            // exactly as in the other login paths.
            if (SaveSharedPreference.getPrefData(mContext, "is_logout").equals("yes")) {
                SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                SaveSharedPreference.setPrefData(mContext, "checktest", "");
                SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                SaveSharedPreference.setPrefData(mContext, "descname", "");
                SaveSharedPreference.setPrefData(mContext, "identityId", "");
                Global.courseobjectdata.clear();
                Global.allcourseobjectdata.clear();
                Global.purchasedbjectdata.clear();
                Global.coursebundledata.clear();
                Global.ImagesArray.clear();
                Global.imageurl.clear();
                Global.historyarrayload.clear();
                SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                SaveSharedPreference.cleardata(mContext);
            } else {
                String previousId = SaveSharedPreference.getPrefData(mContext, "previous_id");
                Log.i("PREVIOUS_ID6", previousId);
                Log.i("PREVIOUS_ID27", identityId);
                if (!previousId.equals(identityId)) {
                    SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                    SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                    SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                    SaveSharedPreference.setPrefData(mContext, "checktest", "");
                    SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                    SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                    SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                    SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                    SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                    SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                    SaveSharedPreference.setPrefData(mContext, "descname", "");
                    SaveSharedPreference.setPrefData(mContext, "identityId", "");
                    Global.courseobjectdata.clear();
                    Global.allcourseobjectdata.clear();
                    Global.purchasedbjectdata.clear();
                    Global.coursebundledata.clear();
                    Global.ImagesArray.clear();
                    Global.imageurl.clear();
                    Global.historyarrayload.clear();
                    SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                    SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                    SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                    SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                    SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                    SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                    SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                    SaveSharedPreference.cleardata(mContext);
                }
            }

            // Written after the reset, which blanks identityId.
            SaveSharedPreference.setPrefData(mContext, "identityId", identityId);

            // The last profile fields are set before execute, since the background task reads
            // userProfile.
            userProfile.setFirstName("");
            userProfile.setImageURL("");
            userProfile.setUserId(identityId);

            // An AsyncTask can only be executed once
            if (dynamoDBManagerTask.getStatus() != AsyncTask.Status.PENDING) {
                dynamoDBManagerTask = new DynamoDBManagerTask();
            }

            dynamoDBManagerTask.execute(DynamoDBManager.DynamoDBManagerType.INSERT_USER);


            // launchUser dismisses the dialog, saves Name, useremail and userpassword, and goes on
            // to currentCourse.
            launchUser();


        }


        // The SDK asks for credentials. The default locale is set to US for the whole process
        // before the continuation is handed to getUserAuthentication.
        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
            Locale.setDefault(Locale.US);
            getUserAuthentication(authenticationContinuation, username);
        }

        // MFA is not answered here; the dialog is dismissed and the sign-in goes no further.
        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
            progress.dismiss();
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {


            // Only SELECT_MFA_TYPE has an effect here: the dialog is dismissed.
            if ("NEW_PASSWORD_REQUIRED".equals(continuation.getChallengeName())) {

            } else if ("SELECT_MFA_TYPE".equals(continuation.getChallengeName())) {
                progress.dismiss();
            }
        }

        @Override
        public void onFailure(Exception e) {

            // Resume failure: dismisses the dialog and shows AppHelper's formatted message in the
            // alert.
            progress.dismiss();
            alertmessage(AppHelper.formatException(e));


        }
    };

    // Callback handler for the sign-in process.
    AuthenticationHandler authenticationHandler = new AuthenticationHandler() {

        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
            // Typed-password success. Besides storing the session, it keeps the typed email and
            // password in the statics that launchUser saves.
            Log.d("LoginScreen", " -- Auth Success");
            AppHelper.setCurrSession(cognitoUserSession);
            Name = cognitoUserSession.getUsername();
            useremail = username.getText().toString();
            userpassword= password.getText().toString();
            // Store Cognito User Pool device for later.
            AppHelper.newDevice(device);
            final CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
                    getApplicationContext(), // context
                    "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1 // Region
            );

            // This line of code clears the credentials if the user logs in again.
            provider.clear();
            Map<String, String> logins = new HashMap<String, String>();
            // The login key and token saved below as awstoken and awstype form the same pair as
            // this map entry.
            logins.put("cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID", cognitoUserSession.getIdToken().getJWTToken());
            provider.setLogins(logins);
            provider.getIdentityId();
            Loginscreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    provider.getCredentials();
                }
            });
            // Profile fields for email login: typed email, last-login time from the onCreate
            // instant, empty last name and phone, login type Custom, and the session username.
            userProfile.setEmail(useremail);
            userProfile.setLastLoginTime(amazon_date_format.format(c.getTime()));
            userProfile.setLastName("");
            userProfile.setPhone("");
            userProfile.setLoginType("Custom");
            userProfile.setUsername(Name);
            userProfile.setBundleId(mContext.getPackageName());
            Map<String, String> data = new HashMap<String, String>();
            data.put("deviceId", deviceId);
            data.put("deviceType", device_information);
            userProfile.setData(data);


            IdentityManager.setDefaultIdentityManager(new IdentityManager(Loginscreen.this, new AWSConfiguration(Loginscreen.this)));
            final String identityId = IdentityManager.getDefaultIdentityManager().getCachedUserID();
            Log.i("identityIde", identityId);
            // The reset rule shared by all login paths: logged out, or an identity that differs
            // from previous_id.
            if (SaveSharedPreference.getPrefData(mContext, "is_logout").equals("yes")) {
                SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                SaveSharedPreference.setPrefData(mContext, "checktest", "");
                SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                SaveSharedPreference.setPrefData(mContext, "descname", "");
                SaveSharedPreference.setPrefData(mContext, "identityId", "");
                Global.courseobjectdata.clear();
                Global.allcourseobjectdata.clear();
                Global.purchasedbjectdata.clear();
                Global.coursebundledata.clear();
                Global.ImagesArray.clear();
                Global.imageurl.clear();
                Global.historyarrayload.clear();
                SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                SaveSharedPreference.cleardata(mContext);
            } else {
                String previousId = SaveSharedPreference.getPrefData(mContext, "previous_id");
                Log.i("PREVIOUS_ID6", previousId);
                Log.i("PREVIOUS_ID27", identityId);
                if (!previousId.equals(identityId)) {
                    SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                    SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                    SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                    SaveSharedPreference.setPrefData(mContext, "checktest", "");
                    SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                    SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                    SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                    SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                    SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                    SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                    SaveSharedPreference.setPrefData(mContext, "descname", "");
                    SaveSharedPreference.setPrefData(mContext, "identityId", "");
                    Global.courseobjectdata.clear();
                    Global.allcourseobjectdata.clear();
                    Global.purchasedbjectdata.clear();
                    Global.coursebundledata.clear();
                    Global.ImagesArray.clear();
                    Global.imageurl.clear();
                    Global.historyarrayload.clear();
                    SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                    SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                    SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                    SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                    SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                    SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                    SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                    SaveSharedPreference.cleardata(mContext);
                }
            }

            SaveSharedPreference.setPrefData(mContext, "identityId", identityId);

            // Email login has no first name or picture, so both are empty. profile_picture is
            // saved as empty below for the same reason.
            userProfile.setFirstName("");
            userProfile.setImageURL("");
            userProfile.setUserId(identityId);

            // An AsyncTask can only be executed once
            if (dynamoDBManagerTask.getStatus() != AsyncTask.Status.PENDING) {
                dynamoDBManagerTask = new DynamoDBManagerTask();
            }

            dynamoDBManagerTask.execute(DynamoDBManager.DynamoDBManagerType.INSERT_USER);


            SaveSharedPreference.setPrefData(Loginscreen.this, "profile_picture", userProfile.imageURL);
            // The ID token JWT is saved with the user pool login key, so the pair can rebuild a
            // logins map.
            SaveSharedPreference.setPrefData(Loginscreen.this, "awstoken", cognitoUserSession.getIdToken().getJWTToken());
            SaveSharedPreference.setPrefData(Loginscreen.this, "awstype", "cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID");
            launchUser();


        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
            // Same as the resume handler: US default locale, then credentials come from
            // getUserAuthentication.
            Locale.setDefault(Locale.US);
            Log.i("1", "1");
            getUserAuthentication(authenticationContinuation, username);
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
            // An MFA code request stops the flow with the dialog dismissed.
            Log.i("2", "1");
            progress.dismiss();
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {


            if ("NEW_PASSWORD_REQUIRED".equals(continuation.getChallengeName())) {

            } else if ("SELECT_MFA_TYPE".equals(continuation.getChallengeName())) {
                progress.dismiss();
            }
        }

        @Override
        public void onFailure(Exception e) {
            // The dialog is dismissed first; what follows is either a confirmation resend or the
            // alert.
            progress.dismiss();
            Log.i("e", e.getLocalizedMessage());
            Log.i("e1", e.getMessage());
            Log.i("e2", e.toString());

            Log.i("3", "1");
            Map <String, String> attributes = AppHelper.getSignUpFieldsC2O();
            CognitoUserAttributes userAttributes = new CognitoUserAttributes();
            String email = attributes.get("Email").toString();
            userAttributes.addAttribute(email,name);
            // An unconfirmed user gets the confirmation code sent again
            if(AppHelper.formatException(e).equals("User is not confirmed. ")){
                // The resend uses the same underscore form of the email as signInUser, so x@y is
                // sent to pool user x_y.
                AppHelper.setUser(name);
                AppHelper.getPool().getUser(name.replace("@","_")).resendConfirmationCodeInBackground(resendHandler);
            }
            else{
                // Any failure text other than that exact string, trailing space included, is shown
                // in the Login failed dialog.
                alertmessage(AppHelper.formatException(e));
            }

        }
    };

    /**
     * Handles the confirmation-code resend. On success, a non-cancelable dialog says a
     * verification link was sent; a failed resend shows nothing.
     */
    VerificationHandler resendHandler = new VerificationHandler() {
        // Kept as a field so the OK listener can dismiss the dialog. It is assigned before show,
        // so it is set by the time OK can be pressed.
        AlertDialog alertDialog = null;

        @Override
        public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
            android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(Loginscreen.this);
            builder.setMessage(getResources().getString(R.string.verification_link_login));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }

        @Override
        public void onFailure(Exception exception) {

        }
    };

    GetDetailsHandler handler = new GetDetailsHandler() {
        @Override
        public void onSuccess(CognitoUserDetails cognitoUserDetails) {

        }

        @Override
        public void onFailure(Exception exception) {

        }

    };

    private void getUserAuthentication(AuthenticationContinuation continuation, String name) {

        // A username from the SDK replaces name and is given to AppHelper; a null one keeps the
        // current name.
        if (name != null) {
            this.name = name;
            AppHelper.setUser(this.name);
        }
        // signInUser sets pass before the request, so the text field is read here only when pass
        // is still null, as on session resume.
        if (pass == null) {
            pass = this.password.getText().toString();
            EditText password = this.password;
            if (password == null) {
                Toast.makeText(this, "Password is empty", Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.length() < 1) {
                Toast.makeText(this, "username is empty", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The attributes map is null. continueTask resumes the SDK flow, which ends in the
        // handler's onSuccess or onFailure.
        AuthenticationDetails authenticationDetails = new AuthenticationDetails(this.name, pass, null);
        continuation.setAuthenticationDetails(authenticationDetails);
        continuation.continueTask();

    }


    /**
     * Save the signed-in user and continue with loading the current course
     */
    private void launchUser() {
        // Name, useremail and userpassword must already be set by the calling handler, since they
        // are saved as the signed-in user.
        progress.dismiss();
        SaveSharedPreference.setUserData(Loginscreen.this,
                "completed", Name, useremail, userpassword,
                "yes");
        currentCourse();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, System.exit ends the whole process, so Back closes the
        // app instead of returning to an earlier screen.
        super.onBackPressed();
        System.exit(0);
    }

    private void handleSignInResult(final GoogleSignInResult result) {
        // On success, the Cognito exchange runs on a new thread because getIdentityId contacts the
        // network. On failure the dialog is dismissed and nothing else happens.
        Log.d("LoginScreen", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            final GoogleSignInAccount account = result.getSignInAccount();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any exception in the thread is logged under GOOGLE_EX and the dialog is
                    // dismissed, leaving the user on this screen.
                    try {
                        String firstname = account.getGivenName();
                        String lastname = account.getFamilyName();
                        String account_emailId = account.getEmail();
                        String account_Id = account.getId();
                        Uri photoUrl = account.getPhotoUrl();
                        // The ID token exists because the sign-in options called requestIdToken.
                        // It is the token Cognito checks under accounts.google.com.
                        String gttoken = account.getIdToken();
                        final CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
                                getApplicationContext(), // context
                                "YOUR_IDENTITY_POOL_ID", //Identity Pool ID
                                Regions.US_EAST_1 // Region
                        );

                        // This line of code clears the credentials if the user logs in again.
                        provider.clear();
                        Map<String, String> logins = new HashMap<String, String>();
                        logins.put("accounts.google.com", gttoken);
                        provider.setLogins(logins);
                        // useremail is set here, before the profile reads it and before
                        // setUserData receives it through userProfile.
                        useremail = account_emailId;
                        provider.getIdentityId();
                        Loginscreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                provider.getCredentials();
                            }
                        });

                        // Same order as the other paths: the identity id is read, a reset runs if
                        // the user logged out or the identity changed, and then identityId is
                        // saved.
                        IdentityManager.setDefaultIdentityManager(new IdentityManager(Loginscreen.this, new AWSConfiguration(Loginscreen.this)));
                        final String identityId = IdentityManager.getDefaultIdentityManager().getCachedUserID();
                        if (SaveSharedPreference.getPrefData(mContext, "is_logout").equals("yes")) {
                            SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                            SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                            SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                            SaveSharedPreference.setPrefData(mContext, "checktest", "");
                            SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                            SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                            SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                            SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                            SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                            SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                            SaveSharedPreference.setPrefData(mContext, "descname", "");
                            SaveSharedPreference.setPrefData(mContext, "identityId", "");
                            Global.courseobjectdata.clear();
                            Global.allcourseobjectdata.clear();
                            Global.purchasedbjectdata.clear();
                            Global.coursebundledata.clear();
                            Global.ImagesArray.clear();
                            Global.imageurl.clear();
                            Global.historyarrayload.clear();
                            SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                            SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                            SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                            SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                            SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                            SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                            SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                            SaveSharedPreference.cleardata(mContext);
                        } else {
                            String previousId = SaveSharedPreference.getPrefData(mContext, "previous_id");
                            Log.i("PREVIOUS_ID6", previousId);
                            Log.i("PREVIOUS_ID27", identityId);
                            if (!previousId.equals(identityId)) {
                                SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                                SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                                SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                                SaveSharedPreference.setPrefData(mContext, "checktest", "");
                                SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                                SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                                SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                                SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                                SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                                SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                                SaveSharedPreference.setPrefData(mContext, "descname", "");
                                SaveSharedPreference.setPrefData(mContext, "identityId", "");
                                Global.courseobjectdata.clear();
                                Global.allcourseobjectdata.clear();
                                Global.purchasedbjectdata.clear();
                                Global.coursebundledata.clear();
                                Global.ImagesArray.clear();
                                Global.imageurl.clear();
                                Global.historyarrayload.clear();
                                SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                                SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                                SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                                SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                                SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                                SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                                SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                                SaveSharedPreference.cleardata(mContext);
                            }
                        }
                        SaveSharedPreference.setPrefData(mContext, "identityId", identityId);
                        Log.i("identityIdg", identityId);
                        userProfile.setEmail(useremail);
                        userProfile.setUserId(identityId);

                        userProfile.setFirstName(firstname);

                        // No photo gives an empty image URL, which is also what profile_picture
                        // stores.
                        if (photoUrl == null) {
                            userProfile.setImageURL("");
                        } else {
                            userProfile.setImageURL(account.getPhotoUrl().toString());
                        }


                        userProfile.setLastLoginTime(amazon_date_format.format(c.getTime()));
                        userProfile.setLastName(lastname);
                        userProfile.setPhone("");
                        userProfile.setLoginType("Google");
                        // Google users get their account id as the profile username and as name;
                        // AppHelper.setUser receives it at the end.
                        userProfile.setUsername(account_Id);
                        userProfile.setBundleId(mContext.getPackageName());
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("deviceId", deviceId);
                        data.put("deviceType", device_information);
                        userProfile.setData(data);
                        name = account_Id;

                        Log.i("progress1", "4001" + dynamoDBManagerTask.getStatus()+"-"+dynamoDBManagerTask.isCancelled());
                        // An AsyncTask can only be executed once
                        if (dynamoDBManagerTask.getStatus() != AsyncTask.Status.PENDING) {
                            dynamoDBManagerTask = new DynamoDBManagerTask();
                        }


                        dynamoDBManagerTask
                                .execute(DynamoDBManager.DynamoDBManagerType.INSERT_USER);
                        // awstoken holds the Google ID token, with login key accounts.google.com.
                        SaveSharedPreference.setPrefData(Loginscreen.this, "awstoken", gttoken);
                        SaveSharedPreference.setPrefData(Loginscreen.this, "awstype", "accounts.google.com");
                        SaveSharedPreference.setPrefData(Loginscreen.this, "profile_picture", userProfile.imageURL);
                        SaveSharedPreference.setUserData(Loginscreen.this,
                                "completed", userProfile.getFirstName(),
                                userProfile.getEmail(), "", "yes");
                        AppHelper.setUser(name);
                        progress.dismiss();
                        // currentCourse runs on this worker thread, which is why it posts its
                        // dialog work with runOnUiThread.
                        currentCourse();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("GOOGLE_EX", e.toString());
                        progress.dismiss();
                    }
                }
            });
            thread.start();
        } else {
            progress.dismiss();
        }
    }


    private void signIn() {
        // Opens Google's account chooser; the result returns to onActivityResult with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * Deletes a directory tree. It repeatedly walks down the first subdirectory it meets, deleting
     * plain files on the way, deletes the deepest folder reached once it is empty, then starts
     * over from the top. It returns -1 for a non-directory and 1 for an empty directory deleted at
     * once. Otherwise it returns the count of deleted entries once the top directory is gone.
     */
    public int removeDirectory(File directory) {
        if (directory.isDirectory()) {
            File[] list = directory.listFiles();
            if (list.length == 0) {
                if (directory.delete()) {
                    return 1;
                }
            } else if (list.length > 0) {
                // Worked case, a directory holding only file a: the inner loop deletes a (count
                // 1), current is still the top directory, its delete succeeds (count 2), and the
                // method returns 2.
                int nNewlyDeleted = 0;
                while (true) {
                    File[] sub = directory.listFiles();
                    File current = directory;
                    while (true) {
                        for (File f : sub) {
                            // Meeting a subdirectory moves the walk into it; files listed after it
                            // at this level wait for a later pass.
                            if (f.isDirectory()) {
                                sub = f.listFiles();
                                current = f;
                                break;
                            }
                            if (!f.delete()) {
                                break;
                            }
                            nNewlyDeleted++;
                        }
                        // current deletes only when empty. After a successful delete the walk
                        // restarts from the top, unless the top directory itself was removed.
                        if (current.delete()) {
                            nNewlyDeleted++;
                            if (!directory.exists()) {
                                return nNewlyDeleted;
                            }
                            if (!directory.exists()) {
                                return 0;
                            }
                            break;
                        }
                    }
                }
            }
            return 0;
        }
        return -1;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Starts a silent Google sign-in each time the screen starts, and logs AUTOLOGIN while
        // that result is still pending.
        if (!Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient).isDone()) {
            Log.d("LoginScreen", "AUTOLOGIN");
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs; email and Facebook login do not use this client.
        Log.d("LoginScreen", "onConnectionFailed:" + connectionResult);
    }

    /**
     * Decides what happens after any login. With is_logout 'yes', or a new identity, it deletes
     * downloaded course files, starts a new login time and loads everything from the servers
     * through imageurl. For the same identity it restores the earlier login time, flushes queued
     * offline work and opens Homescreen at once.
     */
    public void currentCourse() {
        if (SaveSharedPreference.getPrefData(mContext, "is_logout").equals("yes")) {
            // Removing the Elearning folder under internal files drops the course content
            // downloaded in the earlier session.
            File dir2 = new File(mContext.getFilesDir() + File.separator +"assets" + File.separator +"raw" + File.separator +"Elearning");
            try {
                FileUtils.deleteDirectory(dir2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // logintime is the current epoch time in milliseconds.
            String currenttime = Long.valueOf(System.currentTimeMillis()).toString();
            SaveSharedPreference.setPrefData(mContext, "logintime", currenttime);
            // nextInt(900) gives 0 to 899, so adding 100 yields a three-digit id from 100 to 999;
            // 0 becomes 100 and 899 becomes 999.
            int randomPIN = new Random().nextInt(900) + 100;
            String PINString = String.valueOf(randomPIN);
            SaveSharedPreference.setPrefData(mContext, "logintimeid", PINString);
            // Any open dialog is dismissed, then shown again on the main thread with a new title,
            // because this method can be reached from the Google worker thread.
            if (progress != null && progress.isShowing()) {
                Log.i("progress1", "1");
                progress.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("progress1", "11");
                    progress.setTitle("Loading...");
                    progress.setMessage("Please wait...");
                    progress.setCancelable(false);
                    progress.show();
                }
            });

            imageurl();

        } else {

            String previousId = SaveSharedPreference.getPrefData(mContext, "previous_id");
            // The identity id saved by the login path is compared with previous_id to tell a
            // returning user from a new one.
            String identityId = SaveSharedPreference.getIdentityIdS(mContext);
            Log.i("PREVIOUS_ID", previousId);
            Log.i("PREVIOUS_ID2", identityId);
            // Same identity as the previous session: logintime and logintimeid take the saved
            // previous values, so the session keeps its earlier ids.
            if (previousId.equals(identityId)) {
                Log.i("PREVIOUS_ID_IN", "IN");
                String previoned_logintime = SaveSharedPreference.getPrefData(mContext, "previous_logintime");
                String previoned_logintimeid= SaveSharedPreference.getPrefData(mContext, "previous_logintimeid");
                SaveSharedPreference.setPrefData(mContext, "logintime", previoned_logintime);
                SaveSharedPreference.setPrefData(mContext, "logintimeid", previoned_logintimeid);
                Log.i("previous_logintime1",previoned_logintime);
                Log.i("previous_logintimeid1",previoned_logintimeid);

                //Send the offline uploads and deletions to S3
                Log.i("Newtwork5", "YES");

                // Queued work is sent only when a login type was saved and at least one of the
                // upload or delete queues has entries.
                if(!SaveSharedPreference.getPrefData(mContext, "awstype").equals("")){
                    if ((SaveSharedPreference.getOffilineData(mContext,"UploadArray").size()>0)||(SaveSharedPreference.getOffilineData(mContext,"DeleteArray").size()>0)){

                        if (AppHelper.isOnline()) {
                            Log.i("Newtwork5", "YES1");
                            try {
                                // Building an S3 client checks that AWSMobileClient can supply a
                                // credentials provider. If that throws, a BGIdentityManager with
                                // the user-pools provider becomes the default and resumes the
                                // session in the background.
                                new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                            } catch (Exception e) {
                                Log.i("NETWORK6", "-" + e.toString());
                                IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(),
                                        new AWSConfiguration(mContext.getApplicationContext())));
                                IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);
                                final BGIdentityManager identityManager = (BGIdentityManager) IdentityManager.getDefaultIdentityManager();
                                identityManager.bgResumeSession(mContext, new StartupAuthResultHandler() {
                                    @Override
                                    public void onComplete(StartupAuthResult authResults) {
                                        Log.d("UserPresentBroadcast", "Successfully resumed session.");
                                    }
                                }, 0);
                            }


                            // Both queue runs wait one second on the main looper, giving the
                            // session resume above time to start.
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            List<UploadDelete> download = SaveSharedPreference.getOffilineData(getApplicationContext(),"UploadArray");
                                            Log.i("Newtwork5size",download.size()+"-");
                                            // An upload that cannot start stays queued; one that
                                            // fails later is queued again by its listener.
                                            List<UploadDelete> failed = new ArrayList<>();
                                            if(download.size()!=0) {
                                                for (UploadDelete i : download) {
                                                    // Each queued upload is tried; one that cannot start
                                                    // goes into failed. With three queued and one unable
                                                    // to start, the queue saved afterwards holds just
                                                    // that one.
                                                    if (!uploadWithTransferUtility(i.server_path, i.local_path,mContext)) {
                                                        failed.add(i);
                                                    }
                                                }
                                            }
                                            // The queue is overwritten with only the entries that
                                            // could not start; uploads that fail later add
                                            // themselves back through their listener.
                                            SaveSharedPreference.setOffilineData(getApplicationContext(),failed,"UploadArray");
                                        }
                                    },
                                    1000);

                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            // The deletes are network calls, so they run on a
                                            // worker thread; a delete that fails stays queued.
                                            new Thread(new Runnable() {
                                                public void run() {
                                            // The client is created inside the worker thread, with
                                            // region US_EAST_1, so each delete call runs off the
                                            // main thread.
                                            AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                                            s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
                                            List<UploadDelete> download = SaveSharedPreference.getOffilineData(getApplicationContext(),"DeleteArray");
                                            Log.i("Newtwork6size",download.size()+"-");
                                            List<UploadDelete> failed = new ArrayList<>();
                                            if(download.size()!=0) {
                                                for (UploadDelete i : download) {
                                                    try {
                                                        s3Client.deleteObject("your-s3-bucket-name",i.server_path);
                                                    } catch (AmazonClientException e) {
                                                        failed.add(i);
                                                    }
                                                }
                                            }
                                            // For two queued deletes where only the first throws,
                                            // the saved delete queue keeps just the first.
                                            SaveSharedPreference.setOffilineData(getApplicationContext(),failed,"DeleteArray");
                                                }
                                            }).start();
                                        }
                                    },
                                    1000);

                        }
                        else{
                            Log.i("Newtwor5k", "NO1");
                        }
                    }

                }
                    // Homescreen opens at once without waiting for the delayed queue work. That
                    // work still runs after this activity finishes, since the posted runnables
                    // stay on the main looper.
                    Intent intent = new Intent(mContext, Homescreen.class);
                    mContext.startActivity(intent);
                    ((Activity) (mContext)).finish();

            } else {
                // A different identity: course files are deleted and a fresh login time and id are
                // made, as for a logged-out user.
                File dir2 = new File(mContext.getFilesDir() + File.separator +"assets" + File.separator +"raw" + File.separator +"Elearning");
                try {
                    FileUtils.deleteDirectory(dir2);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String currenttime = Long.valueOf(System.currentTimeMillis()).toString();
                SaveSharedPreference.setPrefData(mContext, "logintime", currenttime);
                int randomPIN = new Random().nextInt(900) + 100;
                String PINString = String.valueOf(randomPIN);
                SaveSharedPreference.setPrefData(mContext, "logintimeid", PINString);
                if (progress != null && progress.isShowing()) {
                    Log.i("progress1", "12");
                    progress.dismiss();
                }
                Log.i("progress1", "19" + progress.isShowing());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("progress1", "13");
                        progress.setTitle("Loading...");
                        progress.setMessage("Please wait...");
                        progress.setCancelable(false);
                        // The dialog is shown only when it is not already showing and a network is
                        // present. Without a network a toast appears, but imageurl still runs
                        // below and stops at its own network check.
                        if (progress != null) {
                            Log.i("progress1", "14" + progress.isShowing());
                            if (!progress.isShowing()) {
                                Log.i("progress1", "15" + AppHelper.isNetAvailable(mContext));
                                if (!AppHelper.isNetAvailable(mContext)) {
                                    Log.i("progress1", "16");
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                                } else {
                                    Log.i("progress1", "17");
                                    try {
                                        Log.i("progress1", "171");
                                        progress.show();
                                    } catch (Exception e) {
                                        Log.i("progress1", "172");
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                        }

                                    }

                                }
                            }
                        }
                    }
                });
                imageurl();

            }
        }


    }

    /**
     * First link of the load chain. Without a network it dismisses the dialog and shows a toast,
     * ending the chain. Otherwise it fetches the app info and, on a response, continues to
     * restorepurchase.
     */
    public void imageurl() {
        Log.i("progress1", "2005");
        if (!AppHelper.isNetAvailable(mContext)) {
            Log.i("progress1", "2004");
            if (progress.isShowing()) {
                progress.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Log.i("progress1", "2000");
            Log.i("progress1", "20003");
            try {
                RequestQueue queue = Volley.newRequestQueue(mContext);
                // The app info is fetched by package name. getBodyContentType is overridden, but a
                // GET request sends no body.
                String url = "http://cms.example/api/appInfo/"+mContext.getPackageName();
                StringRequest myReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The list is cleared and saved empty before parsing, so a response that
                        // fails to parse leaves no stale image URLs.
                        Global.imageurl.clear();
                        Log.i("progress1", "193" + response);
                        SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                        if (response != null && !response.equals("")) {
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                String homeImages = jsonObject.optString("homeImages");
                                // optString returns an array's JSON text, so homeImages parses
                                // whether it arrives as an array or as a string holding one. A
                                // missing field gives an empty string, the JSONArray constructor
                                // throws, and the list stays empty.
                                JSONArray jArray = new JSONArray(homeImages);//get all images here
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject object = jArray.getJSONObject(i);
                                    String url_final = object.optString("url");
                                    Global.imageurl.add(url_final);

                                }
                                SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.i("progress1", "1911");
                            }

                        }


                        Log.i("progress1", "195");
                        // The network is checked again before the next request. If it dropped, the
                        // dialog closes and the chain stops.
                        if(!AppHelper.isNetAvailable(mContext)){
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();


                                }
                            });
                            Log.i("progress1", "191");
                        }else{
                            Log.i("progress1", "192");
                            restorepurchase();
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request error stops the chain: a toast is shown, the DynamoDB task
                        // is cancelled and the dialog is dismissed.
                        Log.e("VOLLEYl1", error.toString());
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                        dynamoDBManagerTask.cancel(true);
                        if (progress.isShowing()) {
                            Log.i("progress1", "187");
                            progress.dismiss();
                        }
                    }

                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                queue.add(myReq);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("progress1", "189");
            }
        }
    }
    public void restorepurchase(){
        Log.i("progress1", "20003");
        try {
            RequestQueue queue = Volley.newRequestQueue(mContext);
            // Asks the backend for the courses bought by the email saved in user data, which is
            // sent in the Email_Address header.
            String url = Global.app_url+"/api/myPurchasedCourses/"+getApplicationContext().getPackageName();
            StringRequest myReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.i("progress1", "190");
                    // The purchased list is cleared and saved empty first, together with
                    // purchasedcourse, so a failed parse leaves no earlier purchases.
                    Global.purchasedbjectdata.clear();
                    SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                    purchasedcourse.clear();
                    try {
                        JSONArray contacts = new JSONArray(response);
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject c = contacts.getJSONObject(i);
                            String courseId = c.optString("courseId");
                            String courseName = c.optString("courseName");
                            String description = c.optString("description");
                            String oldBundleId = c.optString("oldBundleId");
                            // icon holds JSON text with a url. A course without an icon gives an
                            // empty string here and throws. The loop stops, courses read so far
                            // stay in memory, and the saved list remains empty because the save
                            // below is skipped.
                            JSONObject object = new JSONObject(c.optString("icon"));
                            String icon = object.getString("url");
                            String price = c.optString("price");
                            String bundles = c.optString("bundles");
                            purchasedcourse.add(courseId);
                            Global.purchasedbjectdata.add(new CourseObjectList(courseId, courseName, description, oldBundleId, icon, price));
                        }
                        SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    // imagesarray runs after both a clean parse and a parse error; only a request
                    // error stops the chain.
                    imagesarray();

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEYl1", error.toString());
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                    dynamoDBManagerTask.cancel(true);
                    if (progress.isShowing()) {
                        Log.i("progress1", "187");
                        progress.dismiss();
                    }
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Email_Address", SaveSharedPreference.getUserData(mContext).useremail);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            queue.add(myReq);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("progress1", "189");
        }
    }
    /**
     * Reads the app info a second time, in an AsyncTask. doInBackground fetches it with
     * Requesthandler; onPostExecute, on the main thread, records each banner name and starts its
     * S3 download. logintask follows whatever the response was.
     */
    public  void imagesarray(){
        Log.i("progress1", "187879");
        class Register extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Cleared and saved empty first, so a null or empty response leaves the list
                // empty.
                Global.ImagesArray.clear();
                SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);


                if(s!=null&&!s.equals("")){
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String homeImages =jsonObject.optString("homeImages");
                        JSONArray jArray = new JSONArray(homeImages);//get all images here
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object= jArray.getJSONObject(i);
                            String imageName = object.optString("imageName");
                            String bucketName = object.optString("bucketName");
                            String key = object.optString("key");
                            Global.ImagesArray.add(imageName);
                            Log.i("downloadWithTransfer", bucketName+"@#"+key+"@#"+imageName);
                            // Each banner is saved under the Banner folder of the Elearning
                            // directory, with imageName as the file name. Downloads are started
                            // here, not awaited.
                            downloadWithTransferUtility(bucketName,key,imageName);
                        }
                        SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                logintask();

            }



            @Override
            protected String doInBackground(Void... voids) {
                Requesthandler requesthandler = new Requesthandler();
                String url = "http://cms.example/api/appInfo/"+mContext.getPackageName();
                // Runs on the AsyncTask's background thread, so the network call stays off the
                // main thread.
                String res = requesthandler.sendGetRequest(url);
                return res;
            }
        }
        Register ui = new Register();
        ui.execute();
    }


    /**
     * Starts a TransferUtility download of bucket and key into internal files at
     * assets/raw/Elearning/Banner/file_path. The listener and the state check only log; errors are
     * printed and the caller gets no result.
     */
    public void downloadWithTransferUtility(String bucket,String path,String file_path) {


        try {
            AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
            TransferUtility transferUtility = TransferUtility.builder()
                    .context(getApplicationContext())
                    .s3Client(s3Client)
                    .build();

            TransferObserver downloadObserver =
                    transferUtility
                            .download(bucket,path,
                                    new File(mContext.getFilesDir()+ "/assets/raw/Elearning/Banner/" +file_path));

            // Attach a listener to the observer to get notified of the
            // current state and progress of the download
            downloadObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (TransferState.COMPLETED == state) {
                        Log.e("", "state1:" + state);
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    // Percent done is float division truncated to int; 512 of 2048 bytes gives 25.
                    int done = (int) ((float) current / total * 100.0F);
                    Log.d("MainActivity", "   ID:" + id + "   bytesCurrent: " + current
                            + "   bytesTotal: " + total + " " + done + "%");
                }

                @Override
                public void onError(int id, Exception ex) {
                    Log.d("Errors:", ex.toString());
                }
            });

            // Only logs; the state is read right after the download was queued.
            if (TransferState.COMPLETED == downloadObserver.getState()) {
                Log.d("completed:", "Success");
            }

            Log.d("YourActivity", "Bytes Transferrred: " + downloadObserver.getBytesTransferred());
            Log.d("YourActivity", "Bytes Total: " + downloadObserver.getBytesTotal());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the course catalogue in the background, then on the main thread rebuilds three
     * lists: every course, the courses not yet bought, and every bundle of every course.
     * currentCourseGet runs afterwards whether or not parsing worked.
     */
    public void logintask() {

        class Register extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // All three lists are cleared and saved empty first, so a failed response leaves
                // empty lists rather than stale ones.
                Global.courseobjectdata.clear();
                SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                Global.coursebundledata.clear();
                SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                Global.allcourseobjectdata.clear();
                SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");


                if(s!=null&&!s.equals("")){
                    try {
                        JSONArray jArray = new JSONArray(s);

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object=jArray.getJSONObject(i);
                            String courseId = object.optString("courseId");
                            String courseName = object.optString("courseName");
                            String description = object.optString("description");
                            String oldBundleId = object.optString("oldBundleId");
                            String icon_array = object.optString("icon");
                            // icon and bundles are JSON text inside each course. A missing icon
                            // url, or a bundles value that is not an array, throws and ends the
                            // loop.
                            JSONObject object1=new JSONObject(icon_array);
                            String icon=object1.getString("url");
                            String price = object.optString("price");
                            String bundles = object.optString("bundles");
                            JSONArray bundlesarray=new JSONArray(object.optString("bundles"));
                            // These keys are overwritten for each course, so the last course in
                            // the array wins; for courses A then B they end as B.
                            SaveSharedPreference.setPrefData(mContext,"tmp_selectedcoursename", courseId);
                            SaveSharedPreference.setPrefData(mContext,"tmp_selectedcoursehead", courseName);


                            for (int j = 0; j < bundlesarray.length(); j++) {
                                JSONObject jsonObject = bundlesarray.getJSONObject(j);
                                String bundleId = jsonObject.optString("bundleId");
                                String type = jsonObject.optString("type");
                                String price1 = jsonObject.optString("price");
                                String discounted = jsonObject.optString("discounted");
                                String discountedPrice = jsonObject.optString("discountedPrice");
                                String features = jsonObject.optString("features");
                                // Each bundle keeps its course id and the raw bundles text of its
                                // course.
                                Global.coursebundledata.add(new Bundledata(courseId, bundles, bundleId, type, price1, discounted, discountedPrice, features));
                            }
                            Global.allcourseobjectdata.add(new CourseObjectList(courseId, courseName, description, oldBundleId, icon, price));
                            // purchasedcourse was filled by restorepurchase earlier in the chain.
                            // With courses A and B and a purchase of A, the all-courses list holds
                            // A and B while the unbought list holds only B.
                            if(!(purchasedcourse.contains(courseId)))
                            Global.courseobjectdata.add(new CourseObjectList(courseId, courseName, description, oldBundleId, icon, price));

                        }
                        // The three lists are saved only when the whole array parsed; a
                        // JSONException leaves the empty saved lists from above.
                        SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                        SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                        SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                currentCourseGet();

            }



            @Override
            protected String doInBackground(Void... voids) {
                final String couse_url = Global.couse_url+ "/api/courses/" + mContext.getPackageName();
                Requesthandler requesthandler = new Requesthandler();
                String res = requesthandler.sendGetRequest(couse_url);
                return res;
            }
        }
        Register ui = new Register();
        ui.execute();
    }

    /**
     * Chooses the course path for the course left in tmp_selectedcoursename. If the saved
     * purchases contain it, its STANDARD bundle is selected and the purchase is restored through
     * S3 and the backend. Otherwise the free path lists S3 and calls the skip-purchase endpoint.
     */
    public void currentCourseGet() {
        List<String> list=new ArrayList<>();
        list.clear();
        // Purchased ids come from the saved list written by restorepurchase, not from
        // purchasedcourse.
        if (SaveSharedPreference.getCourseData(mContext, "purchasedbjectdata").size() != 0) {
            for (CourseObjectList course : SaveSharedPreference.getCourseData(mContext, "purchasedbjectdata")) {
                list.add(course.courseId);
            }
        }
        Log.i("coursecontains",list.toString());
        Log.i("gettatus", list.contains(SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursename"))+"-"+SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursename"));
        if(list.contains(SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursename"))){
            //course already purchased by this user: restore the purchase
            togetvalues_buy();
            // When the course has a STANDARD bundle, togetvalues_buy has just written bundleId,
            // bundleType, purchasePrice and tmp_courseIds. The tmp values are now copied to the
            // selected keys.
            SaveSharedPreference.setPrefData(mContext, "selectedcoursename", SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursename"));
            SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursehead"));
            SaveSharedPreference.setPrefData(mContext, "bundleId", SaveSharedPreference.getPrefData(mContext, "bundleId"));
            SaveSharedPreference.setPrefData(mContext, "bundleType", SaveSharedPreference.getPrefData(mContext, "bundleType"));
            SaveSharedPreference.setPrefData(mContext, "courseIds", SaveSharedPreference.getPrefData(mContext,"tmp_courseIds"));
            SaveSharedPreference.setPrefData(mContext, "purchasePrice", SaveSharedPreference.getPrefData(mContext, "purchasePrice"));
            SaveSharedPreference.setPrefData(mContext, "courses3key", SaveSharedPreference.getPrefData(mContext, "courses3key"));

            // Both isNetAvailable and isOnline must pass before the listing thread starts; failing
            // either shows a toast.
            if (!AppHelper.isNetAvailable(mContext)) {

                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
            }
            else
            {
                if (AppHelper.isOnline()) {
                    // s3Client and identityId are set on this thread before the listing thread
                    // starts, because that thread reads both.
                    s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                    s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
                    identityId = SaveSharedPreference.getIdentityIdS(mContext);
                    fetchFileFromS3_buy();
                } else {

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                }

            }
        }
        else {
        SaveSharedPreference.setPrefData(mContext, "selectedcoursename", SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursename"));
        SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursehead"));
        SaveSharedPreference.setPrefData(mContext, "bundleId", SaveSharedPreference.getPrefData(mContext, "bundleId"));
        SaveSharedPreference.setPrefData(mContext, "bundleType", SaveSharedPreference.getPrefData(mContext, "bundleType"));
        SaveSharedPreference.setPrefData(mContext, "courseIds", SaveSharedPreference.getPrefData(mContext,"tmp_courseIds"));
        SaveSharedPreference.setPrefData(mContext, "purchasePrice", SaveSharedPreference.getPrefData(mContext, "purchasePrice"));
        SaveSharedPreference.setPrefData(mContext, "courses3key", SaveSharedPreference.getPrefData(mContext, "courses3key"));
        // Offline free path: Homescreen opens only when user data says completed and both the
        // course folder and its Modules.jsond exist; otherwise a toast is shown.
        if (!AppHelper.isNetAvailable(mContext)) {

            File file = new File(mContext.getFilesDir()+ "/assets/raw/Elearning/" +SaveSharedPreference.getPrefData(mContext,"selectedcoursename"));
            File fileuser = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +"/Modules.jsond");
            if (SaveSharedPreference.getUserData(mContext).Tokens.equals("completed")&&file.exists()&&fileuser.exists()) {

                Intent in = new Intent(mContext, Homescreen.class);
                mContext.startActivity(in);
                ((Activity) (mContext)).finish();
            } else {

                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            if (AppHelper.isOnline()) {
                // objectlist is reset here and then filled by the listing thread.
                objectlist = new ArrayList<>();
                objectlist.clear();
                s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
                identityId = SaveSharedPreference.getIdentityIdS(mContext);
                fetchFileFromS3_free();
            } else {
                  File file = new File(mContext.getFilesDir()+ "/assets/raw/Elearning/" +SaveSharedPreference.getPrefData(mContext,"selectedcoursename"));
                   File fileuser = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +"/Modules.jsond");
                    if (SaveSharedPreference.getUserData(mContext).Tokens.equals("completed")&&file.exists()&&fileuser.exists()) {

                        Intent in = new Intent(mContext, Homescreen.class);
                        mContext.startActivity(in);
                        ((Activity) (mContext)).finish();
                    } else {

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                    }
            }

        }
        }


    }



    /**
     * Posts contactsObj to skipPurchase. On a response it saves courseS3Key, deletes the course's
     * zip and unpacked folder so the content is fetched fresh, and opens Homescreen. A request
     * error only dismisses the dialog and leaves the user on this screen.
     */
    public void newvolley_free() {
        try {
            RequestQueue queue = Volley.newRequestQueue(mContext);
            final String url = Global.app_url + "/api/skipPurchase";
            // contactsObj must already be built; fetchFileFromS3_free fills it before calling
            // here.
            final String requestBody = contactsObj.toString();
            Log.i("free-contact", "-" + requestBody);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.optString("message");
                        String s3Link = jsonObject.optString("courseS3Link");
                        String courseS3Key = jsonObject.optString("courseS3Link");
                        String courseS3Key1 = jsonObject.optString("courseS3Key");
                        // The key saved under courses3key comes from the response's courseS3Key
                        // field.
                        SaveSharedPreference.setPrefData(mContext, "courses3key", courseS3Key1);
                        File dir1 = new File(mContext.getFilesDir() + File.separator +"assets"+ File.separator+"raw" + File.separator + "Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename"));
                        File storagePathDirectoryzip1 = new File(mContext.getFilesDir()+ File.separator +"assets" + File.separator +"raw" + File.separator + "Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + ".zip");
                        if(storagePathDirectoryzip1.exists()){
                            storagePathDirectoryzip1.delete();
                        }
                        try {
                            if(dir1.exists())
                                FileUtils.deleteDirectory(dir1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        progress.dismiss();
                        Intent in = new Intent(mContext, Homescreen.class);
                        mContext.startActivity(in);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEYl2", error.toString());
                    progress.dismiss();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The JSON body is sent as UTF-8 bytes; a null body sends nothing.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The backend identifies the user by the saved email in the Email_Address
                    // header.
                    params.put("Email_Address", SaveSharedPreference.getUserData(mContext).useremail);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the FREE bundle of the selected course. Every bundle matching both the course id and
     * type FREE writes its id, type, course id and price. With several matches the last one wins;
     * with none, the keys keep their earlier values.
     */
    public void togetvalues_free() {

        for(Bundledata bundledata:SaveSharedPreference.getCourseBundle(mContext)){

            if((bundledata.courseid).equals(SaveSharedPreference.getPrefData(mContext,"selectedcoursename")))
            {
                if((bundledata.type).equals("FREE")){
                    SaveSharedPreference.setPrefData(mContext, "bundleId", bundledata.bundleId);
                    SaveSharedPreference.setPrefData(mContext, "bundleType", bundledata.type);
                    SaveSharedPreference.setPrefData(mContext, "courseIds", bundledata.courseid);
                    SaveSharedPreference.setPrefData(mContext, "purchasePrice", bundledata.price);
                }
            }
        }



    }
    /**
     * Worker thread for the free path. It lists the user's objects for the course, saves the key
     * list, selects the FREE bundle and builds the request body. When the course folder and
     * Modules.jsond exist it opens Homescreen directly; otherwise newvolley_free posts the
     * request.
     */
    public void fetchFileFromS3_free() {
        Thread thread =
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Looper.prepare gives this new thread a Looper. It is called once per
                            // thread, since a second call on the same thread throws.
                            Looper.prepare();
                            objectlist = getObjectNamesForBucket_free("your-s3-bucket-name");

                            SaveSharedPreference.setPrefDataStringList(mContext, "objectlist", objectlist);

                            try {
                                togetvalues_free();
                                String identityId = SaveSharedPreference.getIdentityIdS(mContext);
                                contactsObj = new JSONObject();
                                // Name is the static set by email sign-in; identityPoolId is the
                                // saved identity id.
                                contactsObj.put("userName", Name);
                                contactsObj.put("identityPoolId", identityId);
                                contactsObj.put("appId", mContext.getPackageName());
                                contactsObj.put("courseId", SaveSharedPreference.getPrefData(mContext, "selectedcoursename"));
                                contactsObj.put("bundleId", SaveSharedPreference.getPrefData(mContext, "bundleId"));
                                contactsObj.put("purchasePrice", SaveSharedPreference.getPrefData(mContext, "purchasePrice"));
                                contactsObj.put("purchaseReceipt", "");

                                File dir2 = new File(mContext.getFilesDir() + File.separator +"assets" + File.separator+"raw" + File.separator + "Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename"));
                                File fileuser = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +"/Modules.jsond");
                                // Course content already on disk skips the backend request.
                                if(dir2.exists()&&fileuser.exists()){
                                    Intent in = new Intent(mContext, Homescreen.class);
                                    startActivity(in);
                                    finish();
                                }
                                else {
                                    newvolley_free();
                                }




                            } catch (final JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (AmazonClientException e) {
                            Log.d("tag", e.toString());
                            // A failed listing ends the wait and says so, as the other failed
                            // requests here do.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    }
                });

        thread.start();
    }

    private List<String> getObjectNamesForBucket_free(String bucket) {

        // The prefix is private/, then identityId, then selectedcoursehead, each followed by
        // File.separator, which is '/' on Android. Identity X and course head Y list keys starting
        // with private/X/Y/.
        ListObjectsRequest list_objectRequest = new ListObjectsRequest()
                .withBucketName(bucket)
                .withPrefix("private" + File.separator + identityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator);
        ObjectListing objects = s3Client.listObjects(list_objectRequest);
        List<String> keys = new ArrayList<String>(
                objects.getObjectSummaries().size());
        for (S3ObjectSummary file : objects.getObjectSummaries()) {
            Log.i("Modifiedc_2",file.getLastModified().getTime()+"#"+file.getKey()+"#");
            keys.add(file.getKey());
        }
        // Fetch the remaining pages of a truncated listing
        while (objects.isTruncated()) {
            // S3 returns at most 1000 keys per listing page by default, so 2500 objects come back
            // as pages of 1000, 1000 and 500, all appended in order.
            objects = s3Client.listNextBatchOfObjects(objects);
            for (S3ObjectSummary file : objects.getObjectSummaries()) {
                Log.i("Modifiedc_21",file.getLastModified().getTime()+"#"+file.getKey()+"#");
                keys.add(file.getKey());
            }
        }
        return keys;
    }
    /**
     * Worker thread for the purchased path. It lists the user's course objects, saves the key
     * list, selects the STANDARD bundle and posts the restore request through restorepurchase_buy.
     * A listing error is reported on the main thread.
     */
    public void fetchFileFromS3_buy() {
        Thread thread =
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Looper.prepare();
                            objectlist = getObjectNamesForBucket_buy("your-s3-bucket-name");

                            SaveSharedPreference.setPrefDataStringList(mContext, "objectlist", objectlist);
                            togetvalues_buy();
                            restorepurchase_buy();

                        } catch (AmazonClientException e) {
                            Log.d("tag", e.toString());
                            // A failed listing ends the wait and says so, as the other failed
                            // requests here do.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    }
                });

        thread.start();
    }

    private List<String> getObjectNamesForBucket_buy(String bucket) {

        // Same prefix as the free listing, built from the identityId field and selectedcoursehead,
        // which currentCourseGet set before starting the thread.
        ListObjectsRequest list_objectRequest = new ListObjectsRequest()
                .withBucketName(bucket)
                .withPrefix("private" + File.separator + identityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator);
        ObjectListing objects = s3Client.listObjects(list_objectRequest);
        List<String> keys = new ArrayList<String>(
                objects.getObjectSummaries().size());
        for (S3ObjectSummary file : objects.getObjectSummaries()) {
            Log.i("Modifiedc", file.getLastModified()+"#"+file.getKey());
            Log.i("Modifiedc_", file.getLastModified().toString()+"#"+file.getKey());
            Log.i("Modifiedc_1", file.getLastModified().getTime()+"#"+file.getKey());
            keys.add(file.getKey());
        }
        // Fetch the remaining pages of a truncated listing
        while (objects.isTruncated()) {
            objects = s3Client.listNextBatchOfObjects(objects);
            for (S3ObjectSummary file : objects.getObjectSummaries()) {
                keys.add(file.getKey());
            }
        }
        return keys;
    }
    /**
     * For the course in tmp_selectedcoursename, the STANDARD bundle writes its id, type, course id
     * and price, plus tmp_courseIds. With no STANDARD bundle, the keys are left untouched.
     */
    public void togetvalues_buy() {
        for (Bundledata bundledata : SaveSharedPreference.getCourseBundle(mContext)) {
            if ((bundledata.courseid).equals(SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursename"))) {
                if (bundledata.type.equals("STANDARD")) {
                    SaveSharedPreference.setPrefData(mContext, "bundleId", bundledata.bundleId);
                    SaveSharedPreference.setPrefData(mContext, "tmp_courseIds", bundledata.courseid);
                    SaveSharedPreference.setPrefData(mContext, "purchasePrice", bundledata.price);
                    SaveSharedPreference.setPrefData(mContext, "bundleId", bundledata.bundleId);
                    SaveSharedPreference.setPrefData(mContext, "bundleType", bundledata.type);
                    SaveSharedPreference.setPrefData(mContext, "courseIds", bundledata.courseid);
                    SaveSharedPreference.setPrefData(mContext, "purchasePrice", bundledata.price);
                }
            }
        }
    }

    /**
     * Builds the restore body. userName comes from saved user data here, whereas the free path
     * uses the static Name, and purchaseReceipt is sent empty. Any exception is printed and no
     * request is sent.
     */
    public void restorepurchase_buy() {
        try {
            String identityId = SaveSharedPreference.getIdentityIdS(mContext);
            contactsObj = new JSONObject();
            contactsObj.put("userName", SaveSharedPreference.getUserData(mContext).username);
            contactsObj.put("identityPoolId", identityId);
            contactsObj.put("appId", mContext.getPackageName());
            contactsObj.put("courseId", SaveSharedPreference.getPrefData(mContext,"tmp_selectedcoursename"));
            contactsObj.put("bundleId", SaveSharedPreference.getPrefData(mContext, "bundleId"));
            contactsObj.put("purchasePrice", SaveSharedPreference.getPrefData(mContext, "purchasePrice"));
            contactsObj.put("purchaseReceipt", "");
            Log.i("contactsObj",contactsObj.toString());
            newvolley_buy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts contactsObj to restorePurchase. A response saves courseS3Key and opens Homescreen
     * without deleting local course files. A request error copies the tmp selection to the
     * selected keys and falls back: offline it opens Homescreen when the course files exist,
     * online it runs the free path through fetchFileFromS3_free.
     */
    public void newvolley_buy(){
        try{
            RequestQueue queue = Volley.newRequestQueue( mContext);
            final String url = Global.app_url+"/api/restorePurchase";
            final String requestBody = contactsObj.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,url,  new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject  jsonObject=new JSONObject(response);

                        SaveSharedPreference.setPrefData(mContext,"courses3key", jsonObject.optString("courseS3Key"));
                        SaveSharedPreference.setPrefData(mContext,"courses3key", jsonObject.optString("courseS3Key"));
                        progress.dismiss();
                        Intent in = new Intent(mContext, Homescreen.class);
                        mContext.startActivity(in);
                        ((Activity) (mContext)).finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEYl3", error.toString());
                    // The tmp selection becomes the selected course before the fallback checks,
                    // which build their paths from selectedcoursename.
                    SaveSharedPreference.setPrefData(mContext, "selectedcoursename", SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursename"));
                    SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", SaveSharedPreference.getPrefData(mContext, "tmp_selectedcoursehead"));
                    SaveSharedPreference.setPrefData(mContext, "bundleId", SaveSharedPreference.getPrefData(mContext, "bundleId"));
                    SaveSharedPreference.setPrefData(mContext, "bundleType", SaveSharedPreference.getPrefData(mContext, "bundleType"));
                    SaveSharedPreference.setPrefData(mContext, "courseIds", SaveSharedPreference.getPrefData(mContext,"tmp_courseIds"));
                    SaveSharedPreference.setPrefData(mContext, "purchasePrice", SaveSharedPreference.getPrefData(mContext, "purchasePrice"));
                    SaveSharedPreference.setPrefData(mContext, "courses3key", SaveSharedPreference.getPrefData(mContext, "courses3key"));

                    if (!AppHelper.isNetAvailable(mContext))
                    {
                        progress.dismiss();
                        File file = new File(mContext.getFilesDir() + "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename"));
                        File fileuser = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +"/Modules.jsond");
                        if (SaveSharedPreference.getUserData(mContext).Tokens.equals("completed")&&file.exists()&&fileuser.exists()) {

                            Intent in = new Intent(mContext, Homescreen.class);
                            mContext.startActivity(in);
                            ((Activity) (mContext)).finish();
                        } else {

                            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                        }
                    } else {
                    // Online fallback: the free listing runs for the same course, so a failed
                    // restore ends in the skip-purchase request.
                    if (AppHelper.isOnline()) {
                        objectlist = new ArrayList<>();
                        objectlist.clear();
                        s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                        s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
                        identityId = SaveSharedPreference.getIdentityIdS(mContext);
                        fetchFileFromS3_free();
                    } else {
                        progress.dismiss();
                        File file = new File(mContext.getFilesDir() + "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename"));
                        File fileuser = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +"/Modules.jsond");
                        if (SaveSharedPreference.getUserData(mContext).Tokens.equals("completed")&&file.exists()&&fileuser.exists()) {

                            Intent in = new Intent(mContext, Homescreen.class);
                            mContext.startActivity(in);
                            ((Activity) (mContext)).finish();
                        } else {

                            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Email_Address", SaveSharedPreference.getUserData(mContext).useremail);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            queue.add(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keys from the latest S3 listing, also saved under the objectlist preference.
     */
    public List<String> objectlist;
    /**
     * Set on the calling thread before each listing thread starts, and read by
     * getObjectNamesForBucket_free and getObjectNamesForBucket_buy.
     */
    AmazonS3 s3Client;



    /**
     * Starts the upload of a queued offline file; false when it could not be started, so the
     * caller keeps the entry queued. An upload that fails later queues its entry again.
     */
    public boolean uploadWithTransferUtility(final String offline_servername, final String offline_localpath, final Context context) {
            // Decrypts the queued file at offline_localpath plus 'd' into a plain copy at
            // offline_localpath, then uploads that copy privately to the queued key. When the
            // encrypted file is missing, nothing is uploaded and true is returned, so the caller
            // drops the entry.
            Log.i("OFFLINE_UPLAOD",offline_servername+"##"+offline_localpath);
            try {
                TransferUtility transferUtility = TransferUtility.builder()
                        .context(context.getApplicationContext())
                        .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                        .build();
                // The offline copy is stored encrypted with a trailing "d"
                File encrypt_file=new File(offline_localpath+"d");
                if(encrypt_file.exists()) {

                    // The plain copy is deleted and recreated empty before the decrypted text is
                    // written into it.
                    final File listFile = new File(offline_localpath);
                    if (listFile.exists()) {
                        listFile.delete();
                    }

                    listFile.createNewFile();

                    FileInputStream myfile_in = new FileInputStream(encrypt_file);

                    String content=null;
                    try {
                        // The key comes from get_login, and the encrypted file's length is cast to
                        // int for the decrypt call. A CryptoException is printed and leaves
                        // content null.
                        content= CryptoUtils.decrypt(SaveSharedPreference.get_login(context), myfile_in, (int) encrypt_file.length());
                    } catch (CryptoException e) {
                        e.printStackTrace();
                    }
                    myfile_in.close();
                    // A failed decryption returns false, so the entry stays queued.
                    if (content == null) {
                        return false;
                    }
                    FileWriter fileWriter = new FileWriter(listFile);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write(content);
                    bufferedWriter.close();
                    FileInputStream fileInputStream = new FileInputStream(listFile);
                    // The content length is the byte count of the written plain file, read back in
                    // full. The metadata carries that length and the content type file/json.
                    Long ContentLength = Long.valueOf(IOUtils.toByteArray(fileInputStream).length);
                    fileInputStream.close();
                    ObjectMetadata metadata = new ObjectMetadata();
                    metadata.setContentLength(ContentLength);
                    metadata.setContentType("file/json");
                    TransferObserver observer = transferUtility.upload(
                            "your-s3-bucket-name",     /* The bucket to upload to */
                            offline_servername,    /* The key for the uploaded object */
                            listFile.getAbsoluteFile(),
                            metadata,
                            CannedAccessControlList.Private
                    );
                    // Attach a listener to the observer to get notified of the
                    // current state and progress of the upload.
                    observer.cleanTransferListener();
                    // Existing listeners were cleared just before, so only this listener reports
                    // the transfer.
                    observer.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {

                            // A completed upload deletes the plain copy; the encrypted file stays.
                            if (TransferState.COMPLETED == state) {
                                Log.d("uploadstate", state.toString());
                                listFile.delete();
                            }
                            // A failed upload re-reads the saved queue and appends its entry; a
                            // queue [B] plus failed entry A becomes [B, A].
                            if (TransferState.FAILED == state) {
                                List<UploadDelete> queued = SaveSharedPreference.getOffilineData(context, "UploadArray");
                                queued.add(new UploadDelete(offline_servername, offline_localpath));
                                SaveSharedPreference.setOffilineData(context, queued, "UploadArray");
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                            int done = (int) ((float) current / total * 100.0F);
                            Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + current + " bytesTotal: " + total + " " + done + "%");
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            Log.d("error", ex.toString());
                        }
                    });

                    if (TransferState.COMPLETED == observer.getState()) {
                        Log.d("completed", "Success");
                    }

                    Log.d("YourActivity", "Bytes Transferrred: " + observer.getBytesTransferred());
                    Log.d("YourActivity", "Bytes Total: " + observer.getBytesTotal());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (AmazonS3Exception s3Exception) {
                // AmazonS3Exception is a subclass of AmazonClientException, so it must be caught
                // before it. All three failures return false and keep the entry queued.
                s3Exception.printStackTrace();
                return false;
            }catch (AmazonClientException e) {

                e.printStackTrace();
                return false;
            }
            // Reaching here means the upload was started, or there was nothing to upload.
            return true;
    }
    /**
     * Facebook sign-in that starts from the SDK's current access token instead of a LoginResult.
     * The Graph request, identity handling, reset rule and profile fields follow the button
     * callback in onCreate, and it also ends in currentCourse.
     */
    public void RequestData() {
        progress.setMessage("Please Wait Signing In.");
        progress.setCancelable(false);
        progress.show();
        System.out.println("onSuccess");
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.i("LoginActivity", response.toString());
                        Log.i("LoginActivityyu", object.toString());


                        // A missing email refuses the login and logs out of Facebook, as in the
                        // button callback.
                        if (object.has("email")) {
                            String accessToken= String.valueOf(AccessToken.getCurrentAccessToken());
                            final CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
                                    getApplicationContext(), // context
                                    "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                                    Regions.US_EAST_1 // Region
                            );

                            provider.clear();


                            Map<String, String> logins = new HashMap<String, String>();
                            logins.put("graph.facebook.com", AccessToken.getCurrentAccessToken().getToken());
                            provider.setLogins(logins);
                            Loginscreen.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Log.d("LogTag", "my ID is " + provider.getIdentityId());
                                }
                            });
                            ddb = new AmazonDynamoDBClient(provider);
                            ddb.setRegion(com.amazonaws.regions.Region.getRegion(AppHelper.DYNAMODB_REGION));

                            getFacebookData(object);

                            IdentityManager.setDefaultIdentityManager(new IdentityManager(Loginscreen.this, new AWSConfiguration(Loginscreen.this)));
                            final String identityId = IdentityManager.getDefaultIdentityManager().getCachedUserID();

                            if (SaveSharedPreference.getPrefData(mContext, "is_logout").equals("yes")) {
                                SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                                SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                                SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                                SaveSharedPreference.setPrefData(mContext,"checktest","");
                                SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                                SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                                SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                                SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                                SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                                SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                                SaveSharedPreference.setPrefData(mContext, "descname", "");
                                SaveSharedPreference.setPrefData(mContext, "identityId", "");
                                Global.courseobjectdata.clear();
                                Global.allcourseobjectdata.clear();
                                Global.purchasedbjectdata.clear();
                                Global.coursebundledata.clear();
                                Global.ImagesArray.clear();
                                Global.imageurl.clear();
                                Global.historyarrayload.clear();
                                SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                                SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                                SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                                SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                                SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                                SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                                SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                                SaveSharedPreference.cleardata(mContext);
                            } else {
                                String previousId = SaveSharedPreference.getPrefData(mContext, "previous_id");
                                Log.i("PREVIOUS_ID6", previousId);
                                Log.i("PREVIOUS_ID27", identityId);
                                if (!previousId.equals(identityId)) {
                                    SaveSharedPreference.setPrefData(mContext, "selectedcoursename", "");
                                    SaveSharedPreference.setPrefData(mContext, "selectedcoursehead", "");
                                    SaveSharedPreference.setPrefData(mContext, "choosedtype", "");
                                    SaveSharedPreference.setPrefData(mContext, "checktest", "");
                                    SaveSharedPreference.setPrefData(mContext, "homeclick", "");
                                    SaveSharedPreference.setPrefData(mContext, "courses3key", "");
                                    SaveSharedPreference.setPrefData(mContext, "purchasePrice", "");
                                    SaveSharedPreference.setPrefData(mContext, "bundleId", "");
                                    SaveSharedPreference.setPrefData(mContext, "bundleType", "");
                                    SaveSharedPreference.setPrefData(mContext, "courseIds", "");
                                    SaveSharedPreference.setPrefData(mContext, "descname", "");
                                    SaveSharedPreference.setPrefData(mContext, "identityId", "");
                                    Global.courseobjectdata.clear();
                                    Global.allcourseobjectdata.clear();
                                    Global.purchasedbjectdata.clear();
                                    Global.coursebundledata.clear();
                                    Global.ImagesArray.clear();
                                    Global.imageurl.clear();
                                    Global.historyarrayload.clear();
                                    SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);
                                    SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                                    SaveSharedPreference.setCourseData(mContext,Global.allcourseobjectdata,"allcourseobjectdata");
                                    SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                                    SaveSharedPreference.setCourseBundle(mContext, Global.coursebundledata);
                                    SaveSharedPreference.setPrefDataStringList(mContext, "ImagesArray", Global.ImagesArray);
                                    SaveSharedPreference.setPrefDataStringList(mContext, "imageurl", Global.imageurl);
                                    SaveSharedPreference.cleardata(mContext);
                                }
                            }
                            // Saved after the reset, which blanks identityId.
                            SaveSharedPreference.setPrefData(mContext, "identityId", identityId);
                            Log.i("identityId", identityId);

                            try {
                                useremail = object.getString("email");
                                userProfile.setEmail(useremail);
                                userProfile.setUserId(identityId);
                                userProfile.setFirstName(object.getString("first_name"));
                                if (object.has("picture")) {
                                    userProfile.setImageURL(object.getJSONObject("picture")
                                            .getJSONObject("data").getString("url"));
                                } else {
                                    userProfile.setImageURL("");
                                }

                                userProfile
                                        .setLastLoginTime(amazon_date_format.format(c
                                                .getTime()));
                                userProfile.setLastName(object.getString("last_name"));
                                userProfile.setPhone("");
                                userProfile.setLoginType("Facebook");
                                userProfile.setUsername(object.getString("first_name") + " " + object.getString("last_name"));
                                userProfile.setBundleId(mContext.getPackageName());
                                Map<String, String> data = new HashMap<String, String>();
                                data.put("deviceId", deviceId);
                                data.put("deviceType", device_information);
                                userProfile.setData(data);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // An AsyncTask can only be executed once
                            if (dynamoDBManagerTask.getStatus() != AsyncTask.Status.PENDING) {
                                // A used task is replaced here without calling cancel on it.
                                dynamoDBManagerTask = new DynamoDBManagerTask();
                            }
                            dynamoDBManagerTask
                                    .execute(DynamoDBManager.DynamoDBManagerType.INSERT_USER);
                            Log.i("useremail", useremail);
                            SaveSharedPreference.setUserData(Loginscreen.this,
                                    "completed", userProfile.getFirstName(),
                                    userProfile.getEmail(), "", "yes");
                            SaveSharedPreference.setPrefData(Loginscreen.this, "awstoken", accessToken);
                            SaveSharedPreference.setPrefData(Loginscreen.this, "profile_picture", userProfile.imageURL);
                            SaveSharedPreference.setPrefData(Loginscreen.this, "awstype", "graph.facebook.com");
                            progress.dismiss();
                            currentCourse();


                        } else {
                            progress.dismiss();
                            new AlertDialog.Builder(Loginscreen.this)
                                    .setTitle("Login")
                                    .setMessage(
                                            "Please use Google or Email login because your email address is not shared from Facebook")
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            }).show();
                            LoginManager.getInstance().logOut();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, picture.type(large),location");

        request.setParameters(parameters);
        request.executeAsync();
    }

    // DynamoDB
    private class DynamoDBManagerTask
            extends
            AsyncTask<DynamoDBManager.DynamoDBManagerType, Void, DynamoDBManager.DynamoDBManagerTaskResult> {

        /**
         * Reads the table status and, for INSERT_USER with status ACTIVE in any letter case,
         * writes userProfile to DynamoDB on the background thread. The result carries the status
         * and task type. types[0] means execute must be given at least one type.
         */
        @Override
        protected DynamoDBManager.DynamoDBManagerTaskResult doInBackground(
                DynamoDBManager.DynamoDBManagerType... types) {
            Log.i("progress1", "3001");
            String tableStatus = DynamoDBManager.getTableStatus();
            Log.i("progress1", "3002");

            DynamoDBManager.DynamoDBManagerTaskResult result = new DynamoDBManager.DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(types[0]);
            Log.i("progress1", "3003");
            if (types[0] == DynamoDBManager.DynamoDBManagerType.INSERT_USER) {
                Log.i("progress1", "3004");
                if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    Log.i("progress1", "3005");
                    DynamoDBManager.insertUsers(userProfile);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(DynamoDBManager.DynamoDBManagerTaskResult result) {
            Log.i("progress1", "3006");
            // onPostExecute only logs which case occurred, and the sign-in chain does not wait for
            // it. It is not called for a cancelled task; onCancelled runs instead.
            if (!result.getTableStatus().equalsIgnoreCase("ACTIVE")) {
                Log.i("progress1", "3007");
            } else if (result.getTableStatus().equalsIgnoreCase("ACTIVE")
                    && result.getTaskType() == DynamoDBManager.DynamoDBManagerType.INSERT_USER) {
                Log.i("progress1", "3008");
            } else {
                Log.i("progress1", "3009");
            }
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after cancel. cancel(true) interrupts the background thread
            // but does not undo an insert that was already sent.
            Log.i("progress1", "4008");
            super.onCancelled();
        }
    }

    /**
     * DynamoDB client built on the Facebook credentials provider by both Facebook sign-in paths.
     */
    private AmazonDynamoDBClient ddb = null;
}
