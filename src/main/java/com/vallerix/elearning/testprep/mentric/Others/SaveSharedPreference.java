/*
 * Persists app state in the device's default SharedPreferences, as plain strings, ints and
 * booleans or as Gson-serialized JSON lists and maps, each stored under one string key. Each
 * setter opens an editor, writes one value (or a few, for user data) and commits synchronously.
 * Getters differ in where they read from: some parse the stored JSON every call, some return the
 * matching in-memory list on Global and never read the stored copy, and some return the Global
 * list when it is non-empty and otherwise fall back to parsing the stored JSON. Because all keys
 * share one preferences file, cleardata wipes every value written here at once.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.vallerix.elearning.testprep.mentric.Data.AboutData;
import com.vallerix.elearning.testprep.mentric.Data.BookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.Bundledata;
import com.vallerix.elearning.testprep.mentric.Data.Chapterbookmark;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidatehistory;
import com.vallerix.elearning.testprep.mentric.Data.CourseObjectList;
import com.vallerix.elearning.testprep.mentric.Data.Flashcarddata;
import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayData;
import com.vallerix.elearning.testprep.mentric.Data.Questiondata;
import com.vallerix.elearning.testprep.mentric.Data.RelatedApp;
import com.vallerix.elearning.testprep.mentric.Data.ReviewChapterdata;
import com.vallerix.elearning.testprep.mentric.Data.SearchData;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Data.sdata;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper; each method takes a Context just to reach the default preferences file, so
 * it holds no state of its own between calls.
 */
public class SaveSharedPreference {

    /**
     * Public key names used by the typed setters and getters below and passed by callers to the
     * generic ones; each is a distinct key in the same preferences file, so reusing a string here
     * would make two features overwrite each other.
     */
    public static final String objectlist = "objectlist";
    public static final String profile_picture = "profile_picture";
    public static final String israte = "israte";
    public static final String courseobjectdata = "courseobjectdata";
    public static final String purchasedbjectdata = "purchasedbjectdata";
    public static final String allcourseobjectdata = "allcourseobjectdata";
    public static final String ImagesArray = "ImagesArray";
    public static final String UploadArray = "UploadArray";
    public static final String DeleteArray = "DeleteArray";
    public static final String selectedcoursehead = "selectedcoursehead";
    public static final String selectedcoursename = "selectedcoursename";
    public static final String descname = "descname";
    public static final String next_studycount = "next_studycount";
    public static final String IS_LOGOUT = "is_logout";
    public static final String PREVIOUS_ID = "previous_id";
    /**
     * The tmp_ keys are separate entries from their plain counterparts, so writing
     * selectedcoursehead leaves tmp_selectedcoursehead unchanged and copying between them is up to
     * the caller.
     */
    public static final String tmp_selectedcoursehead = "tmp_selectedcoursehead";
    public static final String tmp_selectedcoursename = "tmp_selectedcoursename";
    public static final String Bundledata = "Bundledata";
    public static final String Aboutdata = "Aboutdata";
    public static final String Referencedata = "Referencedata";
    public static final String purchasePrice = "purchasePrice";
    public static final String tmp_purchasePrice = "tmp_purchasePrice";
    public static final String Realteddata = "Realteddata";
    public static final String AWSTOKEN = "awstoken";
    public static final String AWSTYPE = "awstype";
    public static final String bundleId = "bundleId";
    public static final String identityId = "identityId";
    public static final String courses3key = "courses3key";
    public static final String tmp_courses3key = "tmp_courses3key";
    public static final String courseIds = "courseIds";
    public static final String tmp_bundleId = "tmp_bundleId";
    public static final String bundleType = "bundleType";
    public static final String tmp_courseIds = "tmp_courseIds";
    public static final String coursename = "coursename";
    public static final String imageurl = "imageurl";
    public static final String lasttime = "lasttime";
    public static final String logintime = "logintime";
    public static final String previous_logintime = "previous_logintime";
    public static final String previous_logintimeid = "previous_logintimeid";
    public static final String logintimeid = "logintimeid";
    public static final String studycount = "studycount";
    public static final String SearchQuestions = "SearchQuestions";
    public static final String Skipped = "Skipped";
    public static final String alldata = "alldata";
    public static final String alldatasource = "alldatasource";
    public static final String categorydatas = "categorydatas";
    public static final String checktest = "checktest";
    public static final String choicecounter = "choicecounter";
    public static final String choosedtype = "choosedtype";
    public static final String correctarray = "correctarray";
    public static final String coursebundledata = "coursebundledata";
    public static final String flashcarddatas = "flashcarddatas";
    public static final String historyarrayload = "historyarrayload";
    public static final String homeclick = "homeclick";
    public static final String incorrectarray = "incorrectarray";
    public static final String particularbookmarkques = "particularbookmarkques";
    public static final String questiondatas = "questiondatas";
    public static final String resume = "resume";
    public static final String searchselectedbookmark = "searchselectedbookmark";
    public static final String selectedbookmark = "selectedbookmark";
    public static final String selectedbookmarkques = "selectedbookmarkques";
    public static final String tmp_questiondatas = "tmp_questiondatas";
    public static final String viewscreen = "viewscreen";

    /**
     * Package-private keys used by setUserData and getUserData; they live in the same file as the
     * public keys, so "name" must stay distinct from every other key string.
     */
    static final String PREF_EMAIL = "email";
    static final String PREF_PASSWORD = "password";
    static final String PREF_UNAME = "name";
    static final String PREF_TOKEN = "token";
    static final String PREF_INTRO = "intro";

    /**
     * Every read and write goes through this one default file; nothing is cached here, so each
     * call asks PreferenceManager again.
     */
    static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Serializes the whole map to one JSON object string and replaces whatever was stored under
     * key; commit blocks until the write finishes and its success flag is ignored.
     */
    public static void sethashmap(Context context, String key, HashMap<String, String> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);

        editor.putString(key, getjson);

        editor.commit();
    }

    /**
     * When the key was never written, getString yields "" and Gson returns null for empty input,
     * so callers get null rather than an empty map and must check before use.
     */
    public static HashMap<String, String> gethashmap(Context context, String key) {
        Gson gson = new Gson();
        String hashValues = getSharedPreferences(context).getString(key, "");
        // Logs the raw JSON under tag PREF1 on every read, including the empty string for a
        // missing key.
        Log.i("PREF1", hashValues);
        return (HashMap<String, String>) gson.fromJson(hashValues, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /**
     * Same storage scheme as sethashmap, but each map value is a list of Bundledata serialized as
     * a nested JSON array.
     */
    public static void sethashmapbundle(Context context, String key, HashMap<String, List<Bundledata>> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);

        editor.putString(key, getjson);

        editor.commit();
    }

    /**
     * The TypeToken keeps the generic element type so the nested lists come back as Bundledata
     * objects; a missing key again gives null, not an empty map.
     */
    public static HashMap<String, List<Bundledata>> gethashmapbundle(Context context, String key) {
        Gson gson = new Gson();
        String hashValues = getSharedPreferences(context).getString(key, "");
        Log.i("PREF1", hashValues);
        return (HashMap<String, List<Bundledata>>) gson.fromJson(hashValues, new TypeToken<HashMap<String, List<Bundledata>>>() {
        }.getType());
    }

    /**
     * Stores a String-to-Long map as a JSON object whose values are numbers.
     */
    public static void sethashmaplong(Context context, String key, HashMap<String, Long> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);

        editor.putString(key, getjson);

        editor.commit();
    }

    /**
     * Values are read back as Long through the TypeToken; as with the other map getters, an absent
     * key returns null.
     */
    public static HashMap<String, Long> gethashmaplong(Context context, String key) {
        Gson gson = new Gson();
        String hashValues = getSharedPreferences(context).getString(key, "");
        Log.i("PREF1", hashValues);
        return (HashMap<String, Long>) gson.fromJson(hashValues, new TypeToken<HashMap<String, Long>>() {
        }.getType());
    }

    /**
     * Writes the course list under a caller-chosen key, so the same method can back several lists
     * such as courseobjectdata and allcourseobjectdata.
     */
    public static void setCourseData(Context context, List<CourseObjectList> VALUE, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);

        editor.putString(key, getjson);

        editor.commit();
    }

    /**
     * Unlike the map getters, this one checks for an absent key and returns a new empty list, so
     * callers can iterate the result without a null check.
     */
    public static ArrayList<CourseObjectList> getCourseData(Context context, String key) {

        Gson gson = new Gson();

        String hashValues = getSharedPreferences(context).getString(key, "");

        Log.i("PREF2", hashValues);
        // An empty stored string is treated as never written; note that a stored "[]" is non-empty
        // and is parsed normally into an empty list.
        if (hashValues.equals("")) {
            // hashValues is empty
            return new ArrayList<CourseObjectList>();
        }

        return gson.fromJson(hashValues, new TypeToken<ArrayList<CourseObjectList>>() {
        }.getType());
    }

    /**
     * Always writes under the fixed coursebundledata key, replacing the previous bundle list.
     */
    public static void setCourseBundle(Context context, List<Bundledata> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);

        editor.putString(coursebundledata, getjson);

        editor.commit();
    }

    /**
     * Has no empty-string guard, so a missing key makes Gson return null, which is what the caller
     * receives.
     */
    public static ArrayList<Bundledata> getCourseBundle(Context context) {

        Gson gson = new Gson();

        String hashValues = getSharedPreferences(context).getString(coursebundledata, "");

        Log.i("PREF3", hashValues);
        Log.i("-", "-------------------");
        Type type = new TypeToken<ArrayList<Bundledata>>() {
        }.getType();
        // The JSON is parsed here only to print it, then parsed a second time for the return
        // value, so the two results are separate objects.
        System.out.print((Object) gson.fromJson(hashValues, type));

        return gson.fromJson(hashValues, type);
    }

    /**
     * Stores pending UploadDelete records under the given key, which callers can vary to keep
     * separate queues.
     */
    public static void setOffilineData(Context context, List<UploadDelete> VALUE, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);

        editor.putString(key, getjson);

        editor.commit();
    }

    /**
     * Returns a new empty list when nothing is stored, so a first run sees an empty queue instead
     * of null.
     */
    public static ArrayList<UploadDelete> getOffilineData(Context context, String key) {

        Gson gson = new Gson();

        String hashValues = getSharedPreferences(context).getString(key, "");

        Log.i("PREF2", hashValues);
        if (hashValues.equals("")) {
            // hashValues is empty
            return new ArrayList<UploadDelete>();
        }

        return gson.fromJson(hashValues, new TypeToken<ArrayList<UploadDelete>>() {
        }.getType());
    }

    /**
     * Encodes the string list as a JSON array, for example ["a","b"], under the given key.
     */
    public static void setPrefDataStringList(Context context, String key, List<String> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);

        editor.putString(key, getjson);

        editor.commit();
    }

    /**
     * No empty check: an absent key returns null, while a stored "[]" returns an empty ArrayList.
     */
    public static ArrayList<String> getPrefDataStringList(Context context, String key) {
        Gson gson = new Gson();
        String getjson = getSharedPreferences(context).getString(key, "");
        Log.i("PREFS", getjson);
        return gson.fromJson(getjson, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Raw string write with no JSON encoding; the value is stored as passed.
     */
    public static void setPrefData(Context context, String key, String VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, VALUE);
        editor.commit();
    }

    /**
     * Missing keys read as "", so an unset value and a deliberately stored empty string look the
     * same to callers.
     */
    public static String getPrefData(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    /**
     * Stores a plain int; the key must not have been written as a string elsewhere, or getInt on
     * it will fail with a type mismatch.
     */
    public static void setIntPrefData(Context context, String key, int VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, VALUE);
        editor.commit();
    }

    /**
     * Defaults to 0 when the key has never been written.
     */
    public static int getIntPrefData(Context context, String key) {
        return getSharedPreferences(context).getInt(key, 0);
    }

    /**
     * The Boolean parameter is unboxed by putBoolean, so passing null throws.
     */
    public static void setPrefDataBoolean(Context context, String key, Boolean VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, VALUE);
        editor.commit();
    }

    /**
     * Defaults to true, not false, so a flag that was never set reads as enabled until it is
     * explicitly stored as false.
     */
    public static Boolean getPrefDataBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, true);
    }

    /**
     * Stores the user's token, name, email and intro; the password is not kept.
     */
    public static void setUserData(Context ctx, String tokenValue,
                                   String unameValue, String emailValue, String passwordValue, String introValue) {
        // All five edits are batched in one editor and applied by the single commit, so the fields
        // are saved together.
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_TOKEN, tokenValue);
        editor.putString(PREF_UNAME, unameValue);
        editor.putString(PREF_EMAIL, emailValue);
        // Removing the password key here means a later getUserData returns "" for the password,
        // even if it was stored before.
        editor.remove(PREF_PASSWORD);
        editor.putString(PREF_INTRO, introValue);
        editor.commit();
    }

    /**
     * Reads back the stored user fields; unset fields come back as empty strings.
     */
    public static Userdata getUserData(Context ctx) {

        // Reads each field with its own getSharedPreferences call; any key never set, or removed
        // as the password is, yields "".
        return new Userdata(getSharedPreferences(ctx).getString(PREF_TOKEN,
                ""),
                getSharedPreferences(ctx).getString(PREF_UNAME, ""),
                getSharedPreferences(ctx).getString(PREF_EMAIL, ""),
                getSharedPreferences(ctx).getString(PREF_PASSWORD, ""),
                getSharedPreferences(ctx).getString(PREF_INTRO, ""));
    }

    /**
     * Clears every key in the default file, including user data, course data, tokens and all
     * cached JSON, not just the values that setUserData wrote.
     */
    public static void cleardata(Context ctx) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Prefers the identity id stored under identityId; only when that is empty does it ask the
     * credential provider from AppHelper.
     */
    public static String getIdentityIdS(Context ctx) {
        String savedIdentityId = getSharedPreferences(ctx).getString(identityId, "");
        if (savedIdentityId.equals("")) {
            // The id obtained from the provider is returned but not written back, so each call
            // with nothing stored asks the provider again.
            return AppHelper.getCredProvider(ctx).getIdentityId();
        } else {
            return savedIdentityId;
        }
    }

    /**
     * Concatenates the stored logintime and logintimeid with no separator, each falling back to
     * its own fixed default; for example "20" and "7" produce "207", so the split point cannot be
     * recovered from the result.
     */
    public static String get_login(Context ctx) {
        return getSharedPreferences(ctx).getString(logintime, "11211111111111")
                + getSharedPreferences(ctx).getString(logintimeid, "111");
    }

    /**
     * Saves the list as JSON under choicecounter; the matching getter below does not read this
     * stored copy.
     */
    public static void setchoicecounterdatas(Context ctx, List<Choicevalidate> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(choicecounter, getjson);
        editor.commit();
    }

    /**
     * Returns the shared in-memory list from Global, so the result reflects only what the running
     * process holds and changes made to it are seen by every other user of that list.
     */
    public static List<Choicevalidate> getchoicecounterdatas(Context ctx) {
        return Global.choicecounter;
    }

    /**
     * Stores the bookmark map as a JSON object under searchselectedbookmark.
     */
    public static void setsearchselectedbookmarkrdatas(Context ctx, Map<String, Chapterbookmark> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(searchselectedbookmark, getjson);
        editor.commit();
    }

    /**
     * Reads from Global only; the JSON written by the setter above is not consulted here.
     */
    public static Map<String, Chapterbookmark> getsearchselectedbookmarkdatas(Context ctx) {
        return Global.searchselectedbookmark;
    }

    /**
     * Persists the selected-bookmark map as a JSON object of string pairs.
     */
    public static void setselectedbookmarkrdatas(Context ctx, Map<String, String> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(selectedbookmark, getjson);
        editor.commit();
    }

    /**
     * Returns the Global map itself rather than a copy parsed from storage.
     */
    public static Map<String, String> getselectedbookmarkdatas(Context ctx) {
        return Global.selectedbookmark;
    }

    /**
     * Writes the flashcard list as a JSON array under flashcarddatas.
     */
    public static void setflashcarddatas(Context ctx, List<Flashcarddata> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(flashcarddatas, getjson);
        editor.commit();
    }

    /**
     * Comes straight from Global, so after a process restart it holds whatever Global was
     * initialized with, not the saved JSON.
     */
    public static List<Flashcarddata> getflashcarddatas(Context ctx) {
        return Global.flashcarddatas;
    }

    /**
     * Stores the question list under questiondatas; tmp_questiondatas is a separate key written by
     * set_tmp_questiondatas.
     */
    public static void setquestiondatas(Context ctx, List<Questiondata> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(questiondatas, getjson);
        editor.commit();
    }

    /**
     * Returns the in-memory Global list, not the stored JSON.
     */
    public static List<Questiondata> getquestiondatas(Context ctx) {
        return Global.questiondatas;
    }

    /**
     * Saves search results under the SearchQuestions key.
     */
    public static void setsearchquestiondatas(Context ctx, List<SearchData> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(SearchQuestions, getjson);
        editor.commit();
    }

    /**
     * Served from Global without touching preferences.
     */
    public static List<SearchData> getsearchquestiondatas(Context ctx) {
        return Global.SearchQuestions;
    }

    /**
     * Read-only accessor over Global; no matching setter writes this data to preferences in this
     * class.
     */
    public static List<ReviewChapterdata> getReviewChapterdatas(Context ctx) {
        return Global.ReviewChapterdatas;
    }

    /**
     * Keeps a second question list under its own key so it can be held apart from questiondatas.
     */
    public static void set_tmp_questiondatas(Context ctx, List<Questiondata>  VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(tmp_questiondatas, getjson);
        editor.commit();
    }

    /**
     * Unlike getquestiondatas, this one parses the stored JSON on every call and returns an empty
     * list when nothing was saved.
     */
    public static List<Questiondata> get_tmp_questiondatas(Context ctx) {
        Gson gson = new Gson();

        String hashValues = getSharedPreferences(ctx).getString(tmp_questiondatas, "");

        Log.i("PREF2", hashValues);
        if (hashValues.equals("")) {
            // hashValues is empty
            return new ArrayList<Questiondata>();
        }

        return gson.fromJson(hashValues, new TypeToken<ArrayList<Questiondata>>() {
        }.getType());
    }

    /**
     * Writes the history list under historyarrayload, which the getter below reads when the
     * in-memory copy is empty.
     */
    public static void sethistoryarrayloaddatas(Context ctx, List<HistoryArrayData> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(historyarrayload, getjson);
        editor.commit();
    }

    /**
     * Two-level read: a non-empty Global.historyarrayload wins; otherwise the stored JSON is
     * parsed, or an empty list is returned if there is none.
     */
    public static List<HistoryArrayData> gethistoryarrayloaddatas(Context ctx) {
        // Global.historyarrayload must be non-null, or size() throws before any fallback is tried.
        if (Global.historyarrayload.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(historyarrayload, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<HistoryArrayData>();
            }

            // The parsed list is returned but not assigned to Global, so while Global stays empty
            // every call re-reads and re-parses the JSON and returns a new list.
            return gson.fromJson(hashValues, new TypeToken<ArrayList<HistoryArrayData>>() {
            }.getType());
        } else {

            // The Global instance itself is returned, so a caller that adds to it changes what
            // every later call sees.
            return Global.historyarrayload;
        }

    }

    /**
     * Persists incorrect-answer history under incorrectarray; this and the getters below follow
     * the same Global-first, storage-second pattern.
     */
    public static void set_incorrectarray_datas(Context ctx, List<Choicevalidatehistory> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(incorrectarray, getjson);
        editor.commit();
    }

    /**
     * A non-empty Global.incorrectarray is returned directly; an empty one means the saved JSON,
     * if any, is parsed into a new list.
     */
    public static List<Choicevalidatehistory> get_incorrectarray_datas(Context ctx) {
        if (Global.incorrectarray.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(incorrectarray, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<Choicevalidatehistory>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<Choicevalidatehistory>>() {
            }.getType());
        } else {

            return Global.incorrectarray;
        }

    }

    /**
     * Stores correct-answer history as a JSON array of Choicevalidatehistory.
     */
    public static void set_correctarray_datas(Context ctx, List<Choicevalidatehistory>VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(correctarray, getjson);
        editor.commit();
    }

    /**
     * As with incorrect answers, an empty Global list is treated as not loaded, so a real empty
     * in-memory list still falls through to the stored copy.
     */
    public static List<Choicevalidatehistory> get_correctarray_datas(Context ctx) {
        if (Global.correctarray.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(correctarray, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<Choicevalidatehistory>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<Choicevalidatehistory>>() {
            }.getType());
        } else {

            return Global.correctarray;
        }

    }

    /**
     * Saves the combined answer history under alldata.
     */
    public static void set_alldata_datas(Context ctx, List<Choicevalidatehistory>VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(alldata, getjson);
        editor.commit();
    }

    /**
     * Global.alldata is preferred when it has entries; otherwise the stored list is decoded, or an
     * empty list is returned.
     */
    public static List<Choicevalidatehistory> get_alldata_datas(Context ctx) {
        if (Global.alldata.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(alldata, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<Choicevalidatehistory>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<Choicevalidatehistory>>() {
            }.getType());
        } else {

            return Global.alldata;
        }

    }

    /**
     * Stores the source list under alldatasource, a key separate from alldata.
     */
    public static void set_alldatasource_datas(Context ctx, List<Choicevalidatehistory>VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(alldatasource, getjson);
        editor.commit();
    }

    /**
     * Same Global-first lookup, keyed on alldatasource; the two lists never share storage.
     */
    public static List<Choicevalidatehistory> get_alldatasource_datas(Context ctx) {
        if (Global.alldatasource.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(alldatasource, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<Choicevalidatehistory>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<Choicevalidatehistory>>() {
            }.getType());
        } else {

            return Global.alldatasource;
        }

    }

    /**
     * Saves resume data as JSON so it outlives the in-memory Global.resume.
     */
    public static void set_resume_datas(Context ctx, List<Choicevalidatehistory>  VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(resume, getjson);
        editor.commit();
    }

    /**
     * After a restart Global.resume is expected to be empty, so the saved JSON is what gets
     * returned until Global is filled again.
     */
    public static List<Choicevalidatehistory> get_resume_datas(Context ctx) {
        if (Global.resume.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(resume, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<Choicevalidatehistory>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<Choicevalidatehistory>>() {
            }.getType());
        } else {

            return Global.resume;
        }

    }

    /**
     * Stores skipped-question history under Skipped.
     */
    public static void set_Skipped_datas(Context ctx, List<Choicevalidatehistory>  VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(Skipped, getjson);
        editor.commit();
    }

    /**
     * Returns Global.Skipped when populated, else the parsed stored list or a new empty list.
     */
    public static List<Choicevalidatehistory> get_Skipped_datas(Context ctx) {
        if (Global.Skipped.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(Skipped, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<Choicevalidatehistory>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<Choicevalidatehistory>>() {
            }.getType());
        } else {

            return Global.Skipped;
        }

    }

    /**
     * Persists the selected bookmark questions as a JSON array of sdata.
     */
    public static void set_selectedbookmarkques_datas(Context ctx, List<sdata>VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(selectedbookmarkques, getjson);
        editor.commit();
    }

    /**
     * The TypeToken yields sdata objects when falling back to storage; a non-empty Global list is
     * returned without parsing.
     */
    public static List<sdata> get_selectedbookmarkques_datas(Context ctx) {
        if (Global.selectedbookmarkques.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(selectedbookmarkques, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<sdata>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<sdata>>() {
            }.getType());
        } else {

            return Global.selectedbookmarkques;
        }

    }

    /**
     * Stores BookmarkData entries under particularbookmarkques.
     */
    public static void set_particularbookmarkques_datas(Context ctx, List<BookmarkData>  VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(particularbookmarkques, getjson);
        editor.commit();
    }

    /**
     * Falls back to stored JSON only while Global.particularbookmarkques is empty.
     */
    public static List<BookmarkData> get_particularbookmarkques_datas(Context ctx) {
        if (Global.particularbookmarkques.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(particularbookmarkques, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<BookmarkData>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<BookmarkData>>() {
            }.getType());
        } else {

            return Global.particularbookmarkques;
        }

    }

    /**
     * Saves AboutData entries under the Aboutdata key.
     */
    public static void set_Aboutdata_datas(Context ctx, List<AboutData>  VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(Aboutdata, getjson);
        editor.commit();
    }

    /**
     * Uses Global.Aboutdata when it has entries, otherwise decodes the saved list.
     */
    public static List<AboutData> get_Aboutdata_datas(Context ctx) {
        if (Global.Aboutdata.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(Aboutdata, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<AboutData>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<AboutData>>() {
            }.getType());
        } else {

            return Global.Aboutdata;
        }

    }

    /**
     * Reuses the AboutData type but writes under Referencedata, so reference entries and about
     * entries are kept apart.
     */
    public static void set_Referencedata_datas(Context ctx, List<AboutData> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(Referencedata, getjson);
        editor.commit();
    }

    /**
     * Same lookup as the about data, but checks Global.Referencedata and reads the Referencedata
     * key.
     */
    public static List<AboutData> get_Referencedata_datas(Context ctx) {
        if (Global.Referencedata.size() == 0) {
            Gson gson = new Gson();
            String hashValues = getSharedPreferences(ctx).getString(Referencedata, "");

            if (hashValues.equals("")) {
                // hashValues is empty
                return new ArrayList<AboutData>();
            }

            return gson.fromJson(hashValues, new TypeToken<ArrayList<AboutData>>() {
            }.getType());
        } else {

            return Global.Referencedata;
        }

    }

    /**
     * Writes the related-app list under the Realteddata key, spelled as declared above.
     */
    public static void set_Realteddata_datas(Context ctx, List<RelatedApp> VALUE) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        Gson gson = new Gson();
        String getjson = gson.toJson(VALUE);
        editor.putString(Realteddata, getjson);
        editor.commit();
    }

    /**
     * Has no Global cache: every call reads and parses storage, returning an empty list when
     * nothing was saved.
     */
    public static List<RelatedApp> get_Realteddata_datas(Context ctx) {
        Gson gson = new Gson();
        String hashValues = getSharedPreferences(ctx).getString(Realteddata, "");
        // The leading "-" makes an empty stored value still show up as a visible log line.
        Log.i("json", "-" + hashValues);
        if (hashValues.equals("")) {
            // hashValues is empty
            return new ArrayList<RelatedApp>();
        }

        return gson.fromJson(hashValues, new TypeToken<ArrayList<RelatedApp>>() {
        }.getType());

    }

}
