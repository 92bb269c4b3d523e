/*
 * Process-wide static holder for session, course-selection, test-flow and cached content values
 * that the app's screens share. Every field is public, static and mutable, with no
 * synchronization, so any class can read or replace a value at any time, and values last only as
 * long as the process does. Collections start as empty lists or maps, so readers can iterate
 * before anything has been loaded. Strings default to "" apart from a few fixed texts and base
 * addresses, and test_time starts as null. Nothing in this class resets its state, so callers must
 * clear or reassign fields themselves.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import com.vallerix.elearning.testprep.mentric.Data.AboutData;
import com.vallerix.elearning.testprep.mentric.Data.BookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.Bundledata;
import com.vallerix.elearning.testprep.mentric.Data.Chapterbookmark;
import com.vallerix.elearning.testprep.mentric.Data.Chapterdata;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidatehistory;
import com.vallerix.elearning.testprep.mentric.Data.CourseObjectList;
import com.vallerix.elearning.testprep.mentric.Data.Flashcarddata;
import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayData;
import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayDate;
import com.vallerix.elearning.testprep.mentric.Data.Historydata;
import com.vallerix.elearning.testprep.mentric.Data.Questiondata;
import com.vallerix.elearning.testprep.mentric.Data.RelatedApp;
import com.vallerix.elearning.testprep.mentric.Data.Resumequesdata;
import com.vallerix.elearning.testprep.mentric.Data.ReviewChapterdata;
import com.vallerix.elearning.testprep.mentric.Data.SearchData;
import com.vallerix.elearning.testprep.mentric.Data.sdata;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Global {
   public static int total_test_time = 0;
   /**
    * These are boxed Booleans: if any code assigns null, using one in a condition throws
    * NullPointerException on unboxing.
    */
   public static Boolean reviewmode = false;
   public static Boolean homeclick = true;
   public static Boolean historyload = true;
   public static Boolean bookmarkload = true;
    public static String user_status = "";
    public static String name = "";
    public static String fileurl = "";
    public static String contenturl = "";
    public static String checktest = "";
    //Authentication
    public static String user_email = "";
    public static String user_pwd = "";
    public static String user_id = "";
    public static String user_name = "";
    public static String user_mobile = "";

    //Course
    public static String selectedcoursehead = "";
    public static String selectedcoursename = "";

    public static String choosedtitle = "";
    public static String choosedtype = "";
    public static String choosedtimer = "";
    public static String choosedtest_id = "";
    public static String screen = "";
    public static String viewscreen = "";
    public static String viewall = "";
    public static String descname = "";
    public static String correctanswer = "";
    public static String choosepay = "";
    public static String bundleId = "";
    public static String purchasePrice = "";
    public static String  courses3key = "";
    /**
     * Holds a complete endpoint, unlike app_url and couse_url, which are bare base strings without
     * a trailing slash, so code appending a path to those must add the separator itself.
     */
    public static String standardurl = "https://cms.learnhub.example/api/purchaseCourse";
    public static Boolean courseapi_call = false;
    /**
     * Each list is one shared instance. Code holding a reference sees later additions made
     * elsewhere, but reassigning the field leaves old references pointing at the previous list.
     */
    public static List<String> correct_ansarray = new ArrayList<>();
    public static String share = "Refer a friend";
    public static String contact_us = "Contact Us";
    public static String rate_app = "Rate App";
    public static String israndom="israndom";
    public static List<String> bannerdatas = new ArrayList<>();
    public static List<String> categorydatas = new ArrayList<>();
    public static List<Questiondata> questiondatas = new ArrayList<>();
    public static List<Flashcarddata> flashcarddatas = new ArrayList<>();
    public static List<ReviewChapterdata> ReviewChapterdatas = new ArrayList<>();
    /**
     * Same element type as questiondatas but a separate list; assigning one field to the other
     * would make both names share a single list.
     */
    public static List<Questiondata> tmp_questiondatas = new ArrayList<>();
    public static List<Historydata> recenttestdatas = new ArrayList<>();
    public static  List<Historydata> recentpracdatas = new ArrayList<>();
    public static  List<Historydata> recentdats = new ArrayList<>();
    public static ArrayList<String> header = new ArrayList<>();
    public static ArrayList<String> headerstudy = new ArrayList<>();
    public static ArrayList<Chapterdata> chapterstudydata = new ArrayList<>();
    public static ArrayList<Chapterdata> chapterexamdata = new ArrayList<>();
    public static ArrayList<Chapterdata> flashcarddata = new ArrayList<>();
    public static ArrayList<Chapterdata> custom_practicedata = new ArrayList<>();
    public static ArrayList<Choicevalidate> choicecounter = new ArrayList<>();
    public static ArrayList<HistoryArrayData> historyarrayload = new ArrayList<>();
    public static ArrayList<Choicevalidatehistory> incorrectarray = new ArrayList<>();
    public static ArrayList<Choicevalidatehistory> correctarray = new ArrayList<>();
    public static ArrayList<Choicevalidatehistory> alldata = new ArrayList<>();
    public static ArrayList<Choicevalidatehistory> alldatasource = new ArrayList<>();
    public static ArrayList<Choicevalidatehistory> resume= new ArrayList<>();
    public static ArrayList<Choicevalidatehistory> Skipped= new ArrayList<>();
    /**
     * HashMap is not thread-safe, and putting an existing key replaces its previous value.
     */
    public static Map<String,String> selectedbookmark = new HashMap<>();
    public static Map<String, Chapterbookmark> searchselectedbookmark = new HashMap<>();
    public static ArrayList<String> removedbookmark = new ArrayList<>();
    /**
     * Element order follows insertion, and duplicates are kept, unlike the keyed maps above.
     */
    public static ArrayList<sdata> selectedbookmarkques = new ArrayList<>();
    public static ArrayList<BookmarkData> particularbookmarkques = new ArrayList<>();
    public static ArrayList<AboutData>Aboutdata = new ArrayList<>();
    public static ArrayList<AboutData>Referencedata = new ArrayList<>();
    public static ArrayList<RelatedApp>Realteddata = new ArrayList<>();
    public static ArrayList<Resumequesdata>resumques = new ArrayList<>();
    public static List<CourseObjectList> courseobjectdata = new ArrayList<>();
    public static List<CourseObjectList> allcourseobjectdata = new ArrayList<>();
    public static List<CourseObjectList> purchasedbjectdata = new ArrayList<>();
    public static List<Bundledata> coursebundledata = new ArrayList<>();
    public static List<String> imageurl = new ArrayList<>();
    public static ArrayList<String> ImagesArray = new ArrayList<String>();
    public static ArrayList<HistoryArrayDate> historyarraydate = new ArrayList<>();
    public static ArrayList<SearchData>SearchQuestions = new ArrayList<>();

   public static String app_url = "https://cms.learnhub.example";
    public static String couse_url = "https://course-cms.learnhub.example";


    /**
     * Stays null until some caller assigns it, so readers must check for null before use.
     */
    public static Date test_time = null;
    /**
     * Empty until set elsewhere; any code sending it needs to treat "" as absent.
     */
    public static String token =  "";
}
