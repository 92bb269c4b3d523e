/*
 * Runs the purchase or restore of the Standard course bundle and the steps that bring the app's
 * course lists up to date afterwards. A billing result leads to a worker thread that lists the
 * user's course objects in S3 and stores their keys. severcall then posts the receipt and course
 * details to the backend. On success, purchasedata reloads the purchased courses, rebuilds the
 * unpurchased catalog and opens Homescreen. State is shared through the static billing processor,
 * the Global course lists and SaveSharedPreference keys such as selectedcoursename,
 * selectedcoursehead and bundleId, which this screen reads but does not set.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.Constant;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.vallerix.elearning.testprep.mentric.Data.CourseObjectList;
import com.vallerix.elearning.testprep.mentric.Fragment.Standard;
import com.vallerix.elearning.testprep.mentric.Others.DepthPageTransformer;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the billing callbacks itself; only onProductPurchased starts work, while restore,
 * error and initialization callbacks only write a log line.
 */
public class StandardScreen extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    TabLayout tabbar;
    ViewPager viewpager;
    Fragment fragment = null;
    ImageView back;
    /**
     * Static so that purchaseLauncher and restoreLauncher, which receive only a Context, reach the
     * processor built in onCreate; onDestroy releases it, so those calls depend on a live instance
     * of this screen.
     */
    public static BillingProcessor bp;
    JSONObject contactsObj;
    ProgressDialog progress;
    Context mContext;
    /**
     * Course ids from the latest purchased-courses response; purchasedata uses them to drop owned
     * courses from the catalog.
     */
    List<String> purchasedcourse = new ArrayList<>();
    /**
     * Object keys listed from S3 for the selected course, also saved to preferences under
     * "objectlist".
     */
    private List<String> objectlist;
    AmazonS3 s3Client;

    /**
     * Dialog shown while the S3 listing runs, separate from progress, which severcall creates for
     * the server calls.
     */
    ProgressDialog progressDialog;
    /**
     * Raw purchase JSON, set from the billing result intent in onActivityResult and from the
     * stored transaction in restoreLauncher.
     */
    String purchaseData ="";
    /**
     * Identity id loaded from preferences before each S3 listing; it forms the middle segment of
     * the key prefix.
     */
    String identityId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgradescreen);
        mContext = this;
        tabbar= findViewById(R.id.tabbar);
        viewpager= findViewById(R.id.viewpager);
        back = findViewById(R.id.back);

        // This activity is passed as the handler, so a completed purchase arrives in
        // onProductPurchased below.
        bp = new BillingProcessor(this, Constant.key, this);

        setuptabs(viewpager);
        tabbar.setupWithViewPager(viewpager);
 
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

  
    }
    /**
     * Installs one Standard tab with a depth-style page transition; tabbar then takes its single
     * tab title from the adapter.
     */
    private void setuptabs(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        adapter.addFrag(new Standard(), "Standard");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFrag, so index i of one
     * matches index i of the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        /**
         * Every position yields a new Standard fragment; the instances passed to addFrag only
         * count toward getCount.
         */
        @Override
        public Fragment getItem(int i) {
            return new Standard();
        }
        

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the order of addFrag calls, so position 0 is "Standard" here.
            return mFragmentTitleList.get(position);
        }
    }
    /**
     * Shows a non-cancelable dialog, builds an S3 client from the mobile client's credentials for
     * the US East 1 region and loads the identity id for the key prefix. It then hands the
     * purchase's raw response data to fetchFileFromS3 as the receipt.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        Log.i("Purchase","Purchase");
        Log.i("details","-"+details.toString());
        objectlist = new ArrayList<>();
        objectlist.clear();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
        identityId = SaveSharedPreference.getIdentityIdS(mContext);
        fetchFileFromS3(details.purchaseInfo.responseData);

    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.i("Purchase","Restore");


    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        Log.i("Purchase","Error");

    }

    @Override
    public void onBillingInitialized() {
        Log.i("Purchase","Initialized");

    }

    /**
     * Starts the billing flow from the given context, which is cast and so must be an Activity.
     * With Constant.testing set, the fixed test product id is bought instead of the stored
     * bundleId.
     */
    public void purchaseLauncher(Context context){
        Activity activitys = (Activity) context;
        Log.i("bundel","-"+SaveSharedPreference.getPrefData(activitys,"bundleId"));
        if (Constant.testing)
        {
            bp.purchase(activitys, "android.test.purchased");
        }
        else{
            bp.purchase(activitys, SaveSharedPreference.getPrefData(activitys,"bundleId"));
        }
    }

    /**
     * The purchase JSON is copied from the result intent before bp handles it; when bp recognises
     * the result as a purchase, it reports it through onProductPurchased, which starts the
     * follow-up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

        if (bp.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("value","Null");
        }
    }


    /**
     * Builds the purchase request body from the signed-in user name, identity id, package name,
     * and stored course, bundle and price, then sends it through newvolley. Any exception,
     * including a failed folder delete, ends the method with no request sent.
     */
    public void severcall(final String receipt){
        try {
            progress = new ProgressDialog(this);
            progress.setMessage("Loading");
            progress.setCancelable(false);
            // Extracted course folder, for example files/assets/raw/Elearning/Algebra when
            // selectedcoursename is Algebra; it is deleted before the request is built.
            File file  = new File(mContext.getFilesDir()+File.separator+"assets/raw/Elearning"+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursename"));
            if (file.exists()){
                FileUtils.deleteDirectory(file);
            }

            String user_name = Loginscreen.Name;
            String identityPoolId=SaveSharedPreference.getIdentityIdS(mContext);
            String appId = getPackageName();
            String course = SaveSharedPreference.getPrefData(mContext,"selectedcoursename");
            String bundleId = SaveSharedPreference.getPrefData(mContext,"bundleId");
            String purchaseprice = SaveSharedPreference.getPrefData(mContext,"purchasePrice");
            contactsObj = new JSONObject();
            contactsObj.put("userName",user_name);
            contactsObj.put("identityPoolId",identityPoolId);
            contactsObj.put("appId",appId);
            contactsObj.put("courseId",course);
            contactsObj.put("bundleId",bundleId);
            contactsObj.put("purchasePrice",purchaseprice);
            // receipt is the billing transaction's raw response data passed down from
            // fetchFileFromS3.
            contactsObj.put("purchaseReceipt",receipt);
            newvolley();
        }
        catch (Exception ex){

        }
    }

    /**
     * Posts contactsObj, which severcall must have filled first, to /api/purchaseCourse with the
     * user's email in an Email_Address header. On success it stores the returned courseS3Key,
     * deletes the selected course's extracted folder and its .zip, then calls purchasedata; errors
     * are only logged, so the flow stops there.
     */
    public void newvolley()
    {
        try {

                // A new request queue is created on every call.
                RequestQueue requestQue = Volley.newRequestQueue(this);
                String url = Global.app_url + "/api/purchaseCourse";

                final String requestBody = contactsObj.toString();

                StringRequest stringRequest1 = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.optString("message");
                            String v2url = jsonObject.optString("courseS3Link");
                            String course = jsonObject.optString("courseS3Link");
                            String courses3key = jsonObject.optString("courseS3Key");
                            // Saved before the local files are deleted, so a later IOException
                            // still leaves the new key stored.
                            SaveSharedPreference.setPrefData(mContext, "courses3key", courses3key);
                            //Delete Extraction Folder//
                            File  file  = new File(mContext.getFilesDir()+File.separator+"assets/raw/Elearning"+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursename"));
                            File  unzip  = new File(mContext.getFilesDir()+File.separator+"assets/raw/Elearning"+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+".zip");

                            if (file.exists()){
                                FileUtils.deleteDirectory(file);
                            }
                            if (unzip.exists()){
                                unzip.delete();
                            }

                            // Runs only if both deletes succeed; an IOException skips the reload
                            // and the move to Homescreen.
                            purchasedata();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (IOException eg)
                        {
                            eg.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VOLLEYst1", error.toString());
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // The body is the JSON text as UTF-8 bytes; if that encoding were
                            // unavailable it logs and sends no body.
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String>  params = new HashMap<String, String>();
                        // Same Email_Address header as in purchasedata, read from the stored user
                        // data at send time.
                        String email = SaveSharedPreference.getUserData(StandardScreen.this).useremail;
                        params.put("Email_Address",email);
                        return params;
                    }

                };
                requestQue.add(stringRequest1);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the user's purchased courses for this package, rebuilds and persists both the
     * purchased list and the unpurchased catalog, marks the bundle type, then opens Homescreen and
     * closes this screen.
     */
    public void purchasedata(){
        try {
            RequestQueue requestQue = Volley.newRequestQueue(this);
            String url = Global.app_url + "/api/myPurchasedCourses/"+getPackageName();

            StringRequest stringRequest1 = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Cleared and saved empty before parsing, so if parsing fails the stored
                    // purchased list stays empty while courses already read remain in the Global
                    // list.
                    Global.purchasedbjectdata.clear();
                    SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                    purchasedcourse.clear();
                    try {

                        JSONArray jsonArray = new JSONArray(response);
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject purchasedobject = jsonArray.getJSONObject(i);
                            String purcourseId = purchasedobject.optString("courseId");
                            String purcourseName = purchasedobject.optString("courseName");
                            String purdescription = purchasedobject.optString("description");
                            String purbundleId = purchasedobject.optString("oldBundleId");
                            String puroptions = purchasedobject.optString("icon");
                            // icon holds a JSON object as text, and its url field becomes the
                            // stored icon; a missing url throws and stops the loop at that course.
                            JSONObject optionobject = new JSONObject(puroptions);
                            String puroptionobj = optionobject.getString("url");
                            String purprice = purchasedobject.optString("price");
                            String bundles = purchasedobject.optString("bundles");
                            purchasedcourse.add(purcourseId);
                            Global.purchasedbjectdata.add(new CourseObjectList(purcourseId,purcourseName,purdescription,purbundleId,puroptionobj,purprice));
                        }
                        SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The catalog becomes every course in allcourseobjectdata whose id is not in
                    // purchasedcourse; for example all {A, B, C} with B purchased gives {A, C}.
                    Global.courseobjectdata.clear();
                    SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");

                    List<CourseObjectList> alldata = SaveSharedPreference.getCourseData(mContext,"allcourseobjectdata");

                    for (CourseObjectList co : alldata)
                    {
                        if(!purchasedcourse.contains(co.courseId))
                        {
                            Global.courseobjectdata.add(new CourseObjectList(co.courseId,co.courseName,co.description,co.oldBundleId,co.icon,co.price));
                        }
                    }
                    SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                    progress.dismiss();
                    // Marks the bundle as STANDARD before going to Homescreen; finish removes this
                    // screen from the back stack.
                    SaveSharedPreference.setPrefData(mContext, "bundleType", "STANDARD");
                    Intent intent = new Intent(StandardScreen.this,Homescreen.class);
                    startActivity(intent);
                    finish();
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEYst2", error.toString());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    String email = SaveSharedPreference.getUserData(StandardScreen.this).useremail;
                    params.put("Email_Address",email);
                    return params;
                }

            };
            requestQue.add(stringRequest1);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Back only finishes this activity; bp is released in onDestroy.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs the S3 listing on a new thread, stores the keys, dismisses the loading dialog and then
     * calls severcall from that same thread with the receipt.
     */
    public void fetchFileFromS3(final String details)
    {

        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    // Gives the worker thread a Looper, which objects that create a Handler, such
                    // as the ProgressDialog built in severcall, need on the thread that constructs
                    // them.
                    Looper.prepare();
                    objectlist = getObjectNamesForBucket("your-s3-bucket-name", s3Client);
                    SaveSharedPreference.setPrefDataStringList(mContext,"objectlist",objectlist);
                    progressDialog.dismiss();
                    severcall(details);
                }
                catch (AmazonS3Exception ex)
                {
                    Log.d("tag",ex.toString());
                }


            }
        };

        thread.start();

        
    }

    // Lists all object keys under the user's course folder, following truncated listings
    private List<String> getObjectNamesForBucket(String bucket, AmazonS3 amazonS3) {
        // Lists keys under private/identityId/selectedcoursehead/; with identityId abc and course
        // head Math, the prefix is private/abc/Math/.
        ObjectListing objects = amazonS3.listObjects(new ListObjectsRequest().withBucketName(bucket).withPrefix("private"+ File.separator+identityId+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursehead")+ File.separator));
        List<String> objectNames = new ArrayList<>(objects.getObjectSummaries().size());
        for (S3ObjectSummary os : objects.getObjectSummaries()) {
            objectNames.add(os.getKey());
        }
        // S3 returns keys in pages, at most 1000 by default; while a page reports more, the next
        // page is fetched and appended in order.
        while (objects.isTruncated()) {
            objects = amazonS3.listNextBatchOfObjects(objects);
            for (S3ObjectSummary os : objects.getObjectSummaries()) {
                objectNames.add(os.getKey());
            }
        }
        return objectNames;
    }

    /**
     * Restores an earlier purchase: if bp holds it, either the test product or the stored
     * bundleId, the transaction's response data goes through the same S3 and server flow as a new
     * purchase. Otherwise a "not purchased" dialog is shown.
     */
    public  void restoreLauncher(Context context){
        Activity activitys = (Activity) context;
        Log.i("bundel","-"+SaveSharedPreference.getPrefData(mContext,"bundleId"));
        if (Constant.testing)
        {
            if(StandardScreen.bp.isPurchased("android.test.purchased")) {
                Log.i("isPurchased1",StandardScreen.bp.getPurchaseTransactionDetails("android.test.purchased").purchaseInfo.responseData);
                purchaseData = StandardScreen.bp.getPurchaseTransactionDetails("android.test.purchased").purchaseInfo.responseData;
                objectlist = new ArrayList<>();
                objectlist.clear();
                progressDialog = new ProgressDialog(activitys);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading");
                progressDialog.show();
                s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
                identityId = SaveSharedPreference.getIdentityIdS(activitys);
                fetchFileFromS3(purchaseData);
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activitys, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle("Info").setMessage("You've not purchase this course!")
                        .setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

            }

        }
        else{
            if(bp.isPurchased(SaveSharedPreference.getPrefData(activitys,"bundleId"))) {
                Log.i("isPurchased1_1",bp.getPurchaseTransactionDetails(SaveSharedPreference.getPrefData(activitys,"bundleId")).purchaseInfo.responseData);
                purchaseData = bp.getPurchaseTransactionDetails(SaveSharedPreference.getPrefData(activitys,"bundleId")).purchaseInfo.responseData;
                // Any exception while setting up the dialog, client or thread shows the same "not
                // purchased" message.
                try {
                    objectlist = new ArrayList<>();
                    objectlist.clear();
                    progressDialog = new ProgressDialog(activitys);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Loading");
                    progressDialog.show();
                    s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                    s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
                    identityId = SaveSharedPreference.getIdentityIdS(activitys);
                    fetchFileFromS3(purchaseData);

                }
                catch (Exception eg){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activitys, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("Info").setMessage("You've not purchase this course!")
                            .setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

                }
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activitys, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle("Info").setMessage("You've not purchase this course!")
                        .setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("Destory-Stan","1");
        // bp is static, so releasing it here affects every caller that still holds it until
        // onCreate builds a new one.
        if (bp != null) {
            bp.release();
        }

        super.onDestroy();
    }



}
