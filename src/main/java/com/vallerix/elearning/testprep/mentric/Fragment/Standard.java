/*
 * Shows the standard-price bundle for the course stored under "tmp_selectedcoursename", with
 * purchase and restore buttons that pass the work to the hosting StandardScreen activity.
 * onViewCreated calls togetvalues to copy the matching STANDARD bundle into fields and shared
 * preferences, then picks either the discounted layout or the plain-price layout. newvolley posts
 * contactsObj to the purchaseCourse endpoint, saves the returned course key and deletes the local
 * course folder and zip. It then calls purchasedata, which reloads the user's purchased courses,
 * rebuilds the purchased and unpurchased course lists in Global and in preferences, and restarts
 * Homescreen. Every request sends the stored user email as an Email_Address header.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.StandardScreen;
import com.vallerix.elearning.testprep.mentric.Data.Bundledata;
import com.vallerix.elearning.testprep.mentric.Data.CourseObjectList;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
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

public class Standard extends Fragment {
    Button purchase;
    TextView priceone_tmp, priceone,pricetwo;
    Context mContext;
    TextView restore;
    LinearLayout standard_layout,discounted_layout;
    TextView standard_text,discounted_text;
    TextView discounted_title,standard_title;
    /**
     * JSON body that newvolley sends; it is read with toString, so it must be assigned before
     * newvolley runs.
     */
    JSONObject contactsObj;
    BillingProcessor bp;
    /**
     * Request code passed to requestPermissions; the grant result comes back to the activity under
     * this code.
     */
    int PERMISSION_ALL = 1;
    JSONArray jsonArray = new JSONArray();
    HashMap<String, String> data = new HashMap<>();
    /**
     * Course ids from the latest purchased-courses response; purchasedata uses them to leave owned
     * courses out of courseobjectdata.
     */
    List<String> purchasedcourse = new ArrayList<>();
    /**
     * Filled by togetvalues from the matching bundle; onViewCreated compares discounted with
     * "true", so it must be non-null by then.
     */
    String price,discounted,discountedPrice;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        // Views are looked up in the activity's hierarchy, not in the view passed in, so each id
        // must be reachable from the activity or the field is null.
        purchase = getActivity().findViewById(R.id.purchase);
        priceone_tmp = getActivity().findViewById(R.id.priceone_tmp);
        priceone = getActivity().findViewById(R.id.priceone);
        pricetwo = getActivity().findViewById(R.id.pricetwo);
        restore = getActivity().findViewById(R.id.restore);
        standard_layout = getActivity().findViewById(R.id.standard_layout);
        discounted_layout = getActivity().findViewById(R.id.discounted_layout);

        standard_text = getActivity().findViewById(R.id.standard_text);
        discounted_text = getActivity().findViewById(R.id.discounted_text);
        discounted_title = getActivity().findViewById(R.id.discounted);
        standard_title = getActivity().findViewById(R.id.standard);

        // Must run before the branch below, which reads discounted, price and discountedPrice; if
        // no STANDARD bundle matches, discounted stays null and the equals call throws.
        togetvalues();

        discounted_title.setText("Discount price of  ");
        standard_title.setText("Standard price of  ");


        // With price "49" and discountedPrice "29", priceone shows 29 and the struck-through
        // priceone_tmp shows 49, and the rows read "$29" and "$49". Any other flag value hides the
        // standard row and relabels the discounted row as the standard price.
        if (discounted.equals("true")){
            priceone_tmp.setVisibility(View.VISIBLE);
            priceone.setText(discountedPrice);
            priceone_tmp.setText(price);
            standard_layout.setVisibility(View.VISIBLE);

            discounted_text.setText( "$"+ discountedPrice );
            standard_text.setText("$" + price );
        }else {
            standard_layout.setVisibility(View.GONE);
            priceone_tmp.setVisibility(View.GONE);
            priceone.setText(price);
            discounted_text.setText("$"+price);
            discounted_title.setText("Standard price of  ");
        }
        pricetwo.setText(getResources().getString(R.string.standard_price_text));

        String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE};

        // Permissions are requested only when hasPermissions finds at least one of them not
        // granted.
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        }

        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchase does nothing unless the host activity is a StandardScreen;
                // purchaseLauncher receives the current activity.
                if (getActivity() instanceof StandardScreen) {
                    StandardScreen standardScreen = new StandardScreen();
                    standardScreen.purchaseLauncher(getActivity());
                }
            }
        });
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, restore only hides the keyboard and shows a toast; mContext is cast to
                // Activity, so it must be the activity context.
                if (!AppHelper.isOnline()) {
                    AppHelper.hideKeyboard((Activity) mContext);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (getActivity() instanceof StandardScreen) {
                        ((StandardScreen)getActivity()).restoreLauncher(getActivity());
                    }
                }

            }
        });
    }

    /**
     * Returns false at the first permission not granted. Below API 23, or when context or
     * permissions is null, it returns true without checking, because those versions grant
     * permissions at install time.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Posts contactsObj as UTF-8 JSON to Global.app_url + "/api/purchaseCourse" on a new
     * RequestQueue. Errors are only logged, and any exception while building the request is caught
     * and printed.
     */
    public void newvolley(){
        try {
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            String url = Global.app_url+"/api/purchaseCourse";
            final String requestBody = contactsObj.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String r) {
                    try {
                        JSONObject jsonobj = new JSONObject(r);
                        jsonobj.optString("message");
                        jsonobj.optString("courseS3Link");
                        jsonobj.optString("courseS3Link");
                        // The course key is stored under "courses3key"; the other fields read
                        // above are not kept.
                        String filepath = jsonobj.optString("courseS3Key");
                        SaveSharedPreference.setPrefData(mContext,"courses3key",filepath);
                        // Remove the local copy of the course so it is fetched again
                        File datafolder = new File(mContext.getFilesDir()+File.separator+ "assets/raw/Elearning"  + File.separator + SaveSharedPreference.getPrefData(mContext,"selectedcoursename"));
                        File zip_file = new File(mContext.getFilesDir()+File.separator+ "assets/raw/Elearning" + File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+".zip");
                        // Paths are filesDir/assets/raw/Elearning/<selectedcoursename> and the
                        // same path with ".zip"; each is removed only if it exists.
                        if (datafolder.exists()){
                            FileUtils.deleteDirectory(datafolder);
                        }
                        if (zip_file.exists()){
                            zip_file.delete();
                        }
                        // Reached only if parsing and deletion succeed; a JSONException or
                        // IOException just prints the stack trace and skips the course-list
                        // refresh.
                        purchasedata();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure is logged and nothing else happens, so the course
                    // files and preferences stay untouched.
                    Log.e("VOLLEYs1", error.toString());
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // UTF-8 is always supported on Java, so the catch branch does not run in
                        // practice; a null body sends no content.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The stored user email identifies the account; all three requests in this
                    // class send the same header.
                    params.put("Email_Address", SaveSharedPreference.getUserData(getActivity()).useremail);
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
     * Scans every stored bundle for courseid equal to "tmp_selectedcoursename" and type
     * "STANDARD". There is no break, so if several match, the last one sets both the preferences
     * and the fields. With no match, nothing is written and the fields stay null.
     */
    public void togetvalues(){
        for (Bundledata bundledata : SaveSharedPreference.getCourseBundle(mContext)){
            if (bundledata.courseid.equals(SaveSharedPreference.getPrefData(mContext,"tmp_selectedcoursename")) && bundledata.type.equals("STANDARD")){
                SaveSharedPreference.setPrefData(mContext,"bundleId",bundledata.bundleId);
                SaveSharedPreference.setPrefData(mContext,"tmp_courseIds",bundledata.courseid);
                SaveSharedPreference.setPrefData(mContext,"purchasePrice",bundledata.price);
                price = bundledata.price;
                discounted = bundledata.discounted;
                discountedPrice = bundledata.discountedPrice;
            }
        }
    }
    /**
     * GETs myPurchasedCourses/<package name>. Any successful response shows the same info dialog,
     * and the body is only logged; errors are only logged.
     */
    public void restorepurchase(){
        try {
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            String url = Global.app_url+"/api/myPurchasedCourses/"+getActivity().getPackageName();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle("Info")
                            .setMessage("You've not purchase this course!")
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                    Log.i("VOLLEY", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEYs2", error.toString());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Email_Address", SaveSharedPreference.getUserData(getActivity()).useremail);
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
     * GETs the user's purchased courses for this package. On success it replaces
     * Global.purchasedbjectdata and Global.courseobjectdata and saves both to preferences before
     * returning to Homescreen.
     */
    public void purchasedata(){
        try {
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            String url = Global.app_url+"/api/myPurchasedCourses/"+getActivity().getPackageName();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The purchased list is cleared in memory and in preferences before parsing,
                    // so a malformed response leaves it empty or holding only the items parsed
                    // before the failure.
                    Global.purchasedbjectdata.clear();
                    SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                    purchasedcourse.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String courseId = jsonObject.optString("courseId");
                            String courseName = jsonObject.optString("courseName");
                            String description = jsonObject.optString("description");
                            String oldBundleId = jsonObject.optString("oldBundleId");
                            String icon = jsonObject.optString("icon");
                            // The icon field is itself a JSON string; a missing or invalid icon or
                            // url throws and ends the loop at that item, keeping the courses added
                            // before it.
                            JSONObject icon_jsn = new JSONObject(icon);
                            String url = icon_jsn.getString("url");
                            String price = jsonObject.optString("price");
                            jsonObject.optString("bundles");

                            purchasedcourse.add(courseId);
                            Global.purchasedbjectdata.add(new CourseObjectList(courseId,courseName,description,oldBundleId,url,price));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Rebuilds courseobjectdata as every course in "allcourseobjectdata" whose id
                    // is not purchased. For example, all = A, B, C with purchased = B gives A, C.
                    Global.courseobjectdata.clear();
                    SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                    SaveSharedPreference.setCourseData(mContext,Global.purchasedbjectdata,"purchasedbjectdata");
                    for ( CourseObjectList courseObjectList : SaveSharedPreference.getCourseData(mContext,"allcourseobjectdata")){
                            if (!purchasedcourse.contains(courseObjectList.courseId)){
                                Global.courseobjectdata.add(new CourseObjectList(courseObjectList.courseId, courseObjectList.courseName, courseObjectList.description, courseObjectList.oldBundleId, courseObjectList.icon, courseObjectList.price));
                            }
                        }
                    SaveSharedPreference.setCourseData(mContext,Global.courseobjectdata,"courseobjectdata");
                    // Runs even after a parse failure, then finishes this activity so that
                    // Homescreen is built from the refreshed lists.
                    Intent intent = new Intent(getActivity(),Homescreen.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEYs3", error.toString());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Email_Address", SaveSharedPreference.getUserData(getActivity()).useremail);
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
}
