/*
 * Shows one practice question, picked by the page index passed in the fragment arguments, from the
 * question list that SaveSharedPreference stores. The page shows the question's choices, an
 * optional image, video and passage link, and its explanation. onCreateView copies the question's
 * choices and correct answers into ch and correctanswer, wires every control, and builds the
 * choice list from any picks already stored for that page. onStart then calls checkarray to reveal
 * the explanation of a question already answered, and restores the bookmark icons from the stored
 * note map. Each tap on a choice goes through updatearray1, which merges the pick into the stored
 * picks, shows the explanation once there are as many picks as correct answers, and writes
 * Global.choicecounter back to storage. onCreateView reads the choice-counter list at the same
 * index as the question list, so both lists must cover this page.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallerix.elearning.testprep.mentric.Activity.Quesscreen;
import com.vallerix.elearning.testprep.mentric.Adapter.StudyChoiceAdapter1;
import com.vallerix.elearning.testprep.mentric.Data.BookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Data.Questiondata;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.WebviewDialog;
import com.vallerix.elearning.testprep.mentric.Others.ZoomImageDialog;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One pager page per instance; the fields below are filled in onCreateView and read later by
 * lifecycle callbacks and the listeners set up there.
 */
public class Question extends Fragment {

    /**
     * Argument key under which newInstance stores the page index and onCreateView reads it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Page index taken from the arguments; the listeners use it to look up this page's question
     * id, note and passage file.
     */
    private int position;
    private int pageposition;

    LinearLayout explanationview;
    VideoView videoView;
    ImageView play, pause, flag,edit,questionimage,explanationimage;
    TextView question, explanation, correctanswers,passage;
    ListView choicelist;
    ScrollView scrollview;

    /**
     * Choice texts in display order, and the texts of the correct choices; both are filled once in
     * onCreateView and then read by the adapters, setdynamicheight and updatearray1.
     */
    List<String> ch;
    List<String> correctanswer;
    Context mContext;

    public ArrayList<String> readselectedbookmark = new ArrayList<>();
    /**
     * Static, so every Question instance shares it, and it holds the id of whichever page last ran
     * onCreateView, which need not be the page on screen.
     */
    public static String currentquesid = "";
    /**
     * Per-instance id of this page's question; checkarray and updatearray1 use it to find the
     * matching Choicevalidate entry.
     */
    String currentquestionid = "";
    /**
     * Explanation text and explanation image name copied from the question; the literal string
     * "null" and "" both mean absent wherever they are checked.
     */
    String explain = "";
    String explainimage = "";
    /**
     * Number of correct answers for this question, taken in onCreateView.
     */
    int size = 0;
    /**
     * Mirrors whether this question is bookmarked; the flag click uses it to choose between the
     * add dialog and the remove dialog, and onStart resets it from storage.
     */
    Boolean setflag = false;
    String mainkey = "";
    String mainkey1 = "";
    String mainFilename = "";
    String mainmode = "";
    /**
     * Playback position in milliseconds, recorded when the video is paused because the page is
     * hidden or paused.
     */
    int video_postion = 0;
    static List<BookmarkData> bookmarkarray = new ArrayList<BookmarkData>();

    /**
     * The page index goes into the arguments Bundle rather than a field, so it survives when the
     * framework re-creates the fragment.
     */
    public static Question newInstance(int sectionNumber) {
        Question fragment = new Question();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the page and fills it only if the stored question list has an entry at position;
     * otherwise the bare layout is returned with no listeners set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_question, container, false);
        mContext = getContext();
        // getArguments() is non-null only for instances built through newInstance.
        position = getArguments().getInt(ARG_SECTION_NUMBER);
        play = view.findViewById(R.id.play);
        pause = view.findViewById(R.id.pause);
        videoView = view.findViewById(R.id.videoView);
        questionimage = view.findViewById(R.id.questionimage);
        flag = view.findViewById(R.id.flag);
        edit = view.findViewById(R.id.edit);
        question = view.findViewById(R.id.question);
        explanationview = view.findViewById(R.id.explanationview);
        explanation = view.findViewById(R.id.explanation);
        explanationimage = view.findViewById(R.id.explanationimage);
        choicelist = view.findViewById(R.id.choicelist);
        correctanswers = view.findViewById(R.id.correctanswers);
        scrollview = view.findViewById(R.id.scrollview);
        passage = view.findViewById(R.id.passage);
        ch = new ArrayList<>();
        correctanswer = new ArrayList<>();

        // The choice click listener takes a parameter named position that hides this field.
        // pageposition keeps the page index reachable there and in updatearray1.
        pageposition = position;

        // Example: with 10 stored questions, pages 0 to 9 are filled; a page index of 10 or more
        // skips the whole block below.
        int questioncount = SaveSharedPreference.getquestiondatas(mContext).size();

        if (questioncount > 0) {
            if (questioncount > position) {

                currentquestionid = SaveSharedPreference.getquestiondatas(mContext).get(position).id;

                currentquesid = SaveSharedPreference.getquestiondatas(mContext).get(position).id;

                explain = SaveSharedPreference.getquestiondatas(mContext).get(position).explanation;
                explainimage = SaveSharedPreference.getquestiondatas(mContext).get(position).rationaleImage;

                size = SaveSharedPreference.getquestiondatas(mContext).get(position).answers.size();


                // Copies are taken so later picks and adapters work on this fragment's own lists.
                for (String chs : SaveSharedPreference.getquestiondatas(mContext).get(position).choice) {
                    ch.add(chs);
                }

                for (String crtans : SaveSharedPreference.getquestiondatas(mContext).get(position).answers) {
                    correctanswer.add(crtans);
                }

                if (correctanswer.size() == 1) {
                    correctanswers.setVisibility(View.GONE);
                } else {
                    correctanswers.setVisibility(View.GONE);
                    correctanswers.setText(mContext.getResources().getString(R.string.select_all_apply));
                }

                // The edit button stays hidden until onStart finds this question in the bookmark
                // map.
                flag.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);



                // A null choosedchoice means no pick has been stored for this page, so the adapter
                // gets an empty list and every choice renders unmarked.
                if(SaveSharedPreference.getchoicecounterdatas(mContext).get(position).choosedchoice!=null) {
                    StudyChoiceAdapter1 adapter = new StudyChoiceAdapter1(getActivity(), ch, SaveSharedPreference.getchoicecounterdatas(mContext).get(position).choosedchoice, correctanswer);
                    choicelist.setAdapter(adapter);
                }
                else
                {
                    StudyChoiceAdapter1 adapter = new StudyChoiceAdapter1(getActivity(), ch, new ArrayList<>(), correctanswer);
                    choicelist.setAdapter(adapter);
                }

                // Must run after setAdapter, because the height is measured from the adapter's
                // first row; 1 means one choice per row.
                setdynamicheight(choicelist,1);
                // Posted so the scroll runs after the layout pass that the new list height
                // triggers, leaving the page opened at its top.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.scrollTo(0, 0);
                    }
                });

                // The question text is shown only when it is neither the string "null" nor empty.
                if ( (!SaveSharedPreference.getquestiondatas(mContext).get(position).question.equals("null")) && (!SaveSharedPreference.getquestiondatas(mContext).get(position).question.equals("")) ) {

                    question.setText(SaveSharedPreference.getquestiondatas(mContext).get(position).question);
                }
                else
                {
                    question.setText("");
                }


                if ( (!SaveSharedPreference.getquestiondatas(mContext).get(position).imageName.equals("null")) && (!SaveSharedPreference.getquestiondatas(mContext).get(position).imageName.equals("")) ) {

                    String picname = SaveSharedPreference.getquestiondatas(mContext).get(position).imageName;
                    // Example: imageName "q1.png" with selected course "Bio" gives
                    // <filesDir>/assets/raw/Elearning/Bio/q1.png; the same scheme is used for
                    // videos and explanation images.
                    final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + picname;
                    Log.i("imagefile", "-" + imagefile);

                    File imgFile = new File(imagefile);

                    // A missing file hides the image view instead of showing an empty frame;
                    // tapping a shown image opens it in ZoomImageDialog.
                    if (imgFile.exists()) {
                        questionimage.setVisibility(View.VISIBLE);
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        questionimage.setImageBitmap(myBitmap);
                        questionimage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZoomImageDialog.Dialog(imagefile,getContext());
                            }
                        });
                    }else{

                        questionimage.setVisibility(View.GONE);

                        Log.d("File not found", "Image not found");
                    }
                }
                else {
                    questionimage.setVisibility(View.GONE);
                }

                // Both buttons start hidden; the play button is shown only when a named video file
                // exists on disk.
                pause.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                Log.i("vid", "-" + SaveSharedPreference.getquestiondatas(mContext).get(position).videoName);
                if ( (!SaveSharedPreference.getquestiondatas(mContext).get(position).videoName.equals("null")) && (!SaveSharedPreference.getquestiondatas(mContext).get(position).videoName.equals("")) )

                {
                    String vidname = SaveSharedPreference.getquestiondatas(mContext).get(position).videoName;

                    String vid = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + vidname;

                    File file = new File(vid);
                    if (file.exists()) {
                        videoView.setVisibility(View.VISIBLE);
                        pause.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                        Log.d("msgv", "avilable");


                        try {
                            // A failure to set the video source is only logged, and the play
                            // button stays visible.
                            videoView.setVideoURI(Uri.fromFile(file));
                        } catch (Exception e) {
                            Log.d("msg123", "avilable" + e.toString());
                        }


                    } else {

                        videoView.setVisibility(View.GONE);
                        pause.setVisibility(View.GONE);
                        play.setVisibility(View.GONE);
                    }
                }
                else
                {

                    videoView.setVisibility(View.GONE);
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.GONE);
                }

                // When playback ends, the controls return to the play state so the video can be
                // started again.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        pause.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                    }
                });

                // VideoView.start() also resumes from the point where pause() stopped it.
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("paly1", "paly" + position);
                        videoView.start();

                        play.setVisibility(View.GONE);
                        pause.setVisibility(View.VISIBLE);

                    }
                });

                pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("paly2", "paly" + position);
                        videoView.pause();
                        pause.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                    }
                });

                // Opens the notes popup for a question that is already bookmarked, so its saved
                // note can be changed.
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.setContentView(R.layout.notes_popup);
                        dialog.setCancelable(false);
                        // The window attributes are copied, given WRAP_CONTENT width and full
                        // height, and applied after dialog.show().
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                        dialog.show();

                        dialog.getWindow().setAttributes(layoutParams);

                        final EditText notes = dialog.findViewById(R.id.notes);
                        TextView cancel = dialog.findViewById(R.id.cancel);
                        TextView save = dialog.findViewById(R.id.save);
                        final TextView error = dialog.findViewById(R.id.error);
                        final TextView char_count = dialog.findViewById(R.id.char_count);

                        error.setText("");

                        // A question with no saved note opens an empty box, not the text "null".
                        String note = SaveSharedPreference.getselectedbookmarkdatas(mContext).get(SaveSharedPreference.getquestiondatas(mContext).get(position).id);
                        notes.setText(note == null ? "" : note);

                        // The counter starts at the trimmed length of the loaded note.
                        char_count.setText(""+notes.getText().toString().trim().length());

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Notes are limited to 500 characters after trimming; a longer
                                // note shows the error, saves nothing and leaves the dialog open.
                                // Example: 501 characters fail, 500 pass.
                                if(notes.getText().toString().trim().length()>500){
                                    error.setText(getResources().getString(R.string.notes_error));
                                }
                                else
                                {
                                    // The trimmed note is stored under the question id and the
                                    // whole map is persisted; an empty note gives the no_writing
                                    // icon and any other note gives the writing icon.
                                    Global.selectedbookmark.put(SaveSharedPreference.getquestiondatas(mContext).get(position).id,notes.getText().toString().trim());
                                    SaveSharedPreference.setselectedbookmarkrdatas(mContext,Global.selectedbookmark);
                                    if(notes.getText().toString().trim().equals("")){
                                        edit.setImageResource(R.drawable.no_writing);
                                    }
                                    else
                                    {
                                        edit.setImageResource(R.drawable.writing);
                                    }
                                    edit.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                }
                            }
                        });

                        notes.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                // Whitespace-only text counts as 0; any other text shows its
                                // untrimmed length, so "  ab" shows 4.
                                if(notes.getText().toString().trim().equals("")){
                                    char_count.setText("0");
                                }
                                else {
                                    char_count.setText(""+notes.getText().toString().length());
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }
                });

                // Adding a bookmark marks the flag at once and opens the notes popup; removing one
                // first asks for confirmation in a second layout.
                flag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (setflag == false) {
                            try {
                                flag.setImageResource(R.drawable.bookmark_select);
                                // setflag becomes true before the dialog opens, so both Cancel and
                                // Save leave the question bookmarked.
                                setflag = true;

                                final Dialog dialog = new Dialog(mContext);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                dialog.setContentView(R.layout.notes_popup);
                                dialog.setCancelable(false);

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                                dialog.show();

                                dialog.getWindow().setAttributes(layoutParams);

                                final EditText notes = dialog.findViewById(R.id.notes);
                                TextView cancel = dialog.findViewById(R.id.cancel);
                                TextView save = dialog.findViewById(R.id.save);
                                final TextView char_count = dialog.findViewById(R.id.char_count);
                                final TextView error = dialog.findViewById(R.id.error);
                                error.setText("");

                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel here keeps the bookmark but stores an empty note,
                                        // which onStart later shows as the no_writing icon.
                                        Global.selectedbookmark.put(SaveSharedPreference.getquestiondatas(mContext).get(position).id,"");
                                        SaveSharedPreference.setselectedbookmarkrdatas(mContext,Global.selectedbookmark);
                                        edit.setImageResource(R.drawable.no_writing);
                                        edit.setVisibility(View.VISIBLE);
                                       dialog.dismiss();
                                    }
                                });

                                save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same 500-character rule as in the edit dialog; a
                                        // rejected note leaves the bookmark already set above.
                                        if(notes.getText().toString().trim().length()>500){
                                            error.setText(getResources().getString(R.string.notes_error));
                                        }
                                        else {
                                            Global.selectedbookmark.put(SaveSharedPreference.getquestiondatas(mContext).get(position).id, notes.getText().toString().trim());
                                            SaveSharedPreference.setselectedbookmarkrdatas(mContext,Global.selectedbookmark);
                                            if (notes.getText().toString().trim().equals("")) {
                                                edit.setImageResource(R.drawable.no_writing);
                                            } else {
                                                edit.setImageResource(R.drawable.writing);
                                            }
                                            edit.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }
                                    }
                                });

                                notes.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        if (notes.getText().toString().trim().equals("")) {
                                            char_count.setText("0");
                                        } else {
                                            char_count.setText("" + notes.getText().toString().length());
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {

                                    }
                                });
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Already bookmarked: a confirmation dialog appears, and Cancel leaves
                            // the bookmark and note untouched.
                            final Dialog dialog = new Dialog(mContext);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            dialog.setContentView(R.layout.notes_popup_removed);
                            dialog.setCancelable(false);
                            dialog.show();
                            TextView cancel = dialog.findViewById(R.id.cancel);
                            TextView save = dialog.findViewById(R.id.save);

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    flag.setImageResource(R.drawable.bookmark_default);
                                    edit.setVisibility(View.GONE);
                                    // Unbookmarking removes the question id and its note from the
                                    // map, which is then persisted.
                                    Global.selectedbookmark.remove(SaveSharedPreference.getquestiondatas(mContext).get(position).id);
                                    SaveSharedPreference.setselectedbookmarkrdatas(mContext,Global.selectedbookmark);
                                    setflag = false;
                                }
                            });
                        }
                    }
                });

                // Count of correct answers, held in a local so the listener below can capture it;
                // a value of 1 selects the single-answer branch in updatearray1.
                int finalChoicetype;
                finalChoicetype= correctanswer.size();

                choicelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,

                                            int position, long id) {
                        // Inside this listener, position is the tapped row index, while
                        // pageposition is the page. A tap is accepted while no picks are stored or
                        // while the picks are fewer than the stored correct choices. Example: with
                        // 2 correct choices and picks ["A"], a tap is accepted; once picks reach
                        // 2, further taps are ignored and the answer is locked.
                        if (SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).choosedchoice == null) {
                            updatearray1(ch.get(position), finalChoicetype);
                        } else {
                            if (SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).choosedchoice.size() != SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).correctchoice.size()) {
                                updatearray1(ch.get(position), finalChoicetype);

                            } else {
                            }
                        }
                    }
                });

                // As for the other text fields, "null" and "" both mean no passage.
                if(SaveSharedPreference.getquestiondatas(mContext).get(position).additionalTextName.equals("") || SaveSharedPreference.getquestiondatas(mContext).get(position).additionalTextName.equals("null")){
                    passage.setVisibility(View.GONE);
                    passage.setText("");
                }
                else {

                    passage.setVisibility(View.VISIBLE);
                    // The underline flag is added to the existing paint flags so other text
                    // styling is kept.
                    passage.setPaintFlags(passage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    passage.setText(""+SaveSharedPreference.getquestiondatas(mContext).get(position).additionalTextName);
                }

                passage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the passage file in WebviewDialog, titled with
                        // Quesscreen.title_name.
                        WebviewDialog.Dialog(SaveSharedPreference.getquestiondatas(mContext).get(position).additionalTextFile, Quesscreen.title_name,getContext());
                    }
                });
            }
        }
        return view;
    }

    /**
     * Runs on every start, so returning to a page shows the explanation for an answered question
     * and the current bookmark state.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkarray();
        if(SaveSharedPreference.getselectedbookmarkdatas(mContext).size()!=0)
        {
            // The id is read from the stored question list at position, so this needs the list to
            // cover this page whenever the bookmark map is non-empty.
            if(SaveSharedPreference.getselectedbookmarkdatas(mContext).containsKey(SaveSharedPreference.getquestiondatas(mContext).get(position).id))
            {
                flag.setImageResource(R.drawable.bookmark_select);
                edit.setVisibility(View.VISIBLE);
                // A stored empty note means bookmarked without a note, shown by the no_writing
                // icon.
                if(SaveSharedPreference.getselectedbookmarkdatas(mContext).get(SaveSharedPreference.getquestiondatas(mContext).get(position).id).equals("")){
                    edit.setImageResource(R.drawable.no_writing);
                }
                else
                {
                    edit.setImageResource(R.drawable.writing);
                }
                setflag = true;
            }
            else
            {
                flag.setImageResource(R.drawable.bookmark_default);
                edit.setVisibility(View.GONE);
                setflag = false;
            }
        }
    }

    /**
     * Finds the first stored entry whose quesid matches this page's question and stops there. If
     * that entry has picks, it shows the explanation text and image and rebuilds the choice list
     * with those picks marked. A non-null but empty pick list still counts as answered here.
     */
    public void checkarray() {

        for (final Choicevalidate choicevalidate : SaveSharedPreference.getchoicecounterdatas(mContext)) {
            if (currentquestionid.equals(choicevalidate.quesid)) {


                if (choicevalidate.choosedchoice != null) {

                    explanation.setVisibility(View.VISIBLE);
                    explanationview.setVisibility(View.VISIBLE);
                    explanation.setText(explain);
                    // The text view is hidden when the explanation is "" or "null"; the whole
                    // explanation container is hidden only when both the text and the image are
                    // absent.
                    if (explain.equals("") || explain.equals("null") || explain == null) {
                        explanation.setVisibility(View.GONE);
                        explanation.setText("");
                    }
                    if((explain.equals("") || explain.equals("null") || explain == null) && (explainimage.equals("null") || explainimage.equals("") || explainimage == null)){
                        explanationview.setVisibility(View.GONE);
                    }
                    if ( (!explainimage.equals("null")) && (!explainimage.equals("")) ) {

                        // Explanation images use the same course folder path as the question
                        // image.
                        final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + explainimage;

                        File imgFile = new File(imagefile);

                        if (imgFile.exists()) {
                            explanationimage.setVisibility(View.VISIBLE);
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            explanationimage.setImageBitmap(myBitmap);
                            explanationimage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ZoomImageDialog.Dialog(imagefile,getContext());
                                }
                            });
                        }else{

                            explanationimage.setVisibility(View.GONE);

                            Log.d("File not found", "Image not found");
                        }
                    }
                    else {
                        explanationimage.setVisibility(View.GONE);
                    }

                    // Rebuilt with the stored picks so the rows show which choices were picked and
                    // which are correct.
                    StudyChoiceAdapter1 adapter = new StudyChoiceAdapter1(getActivity(), ch, choicevalidate.choosedchoice, correctanswer);
                    choicelist.setAdapter(adapter);
                }
                break;
            }
        }
    }

    /**
     * Merges one tapped choice into this question's stored picks. In single-answer mode an
     * existing pick is replaced: ["A"] plus a tap on "B" gives ["B"]. In multi-answer mode the
     * pick is appended unless it is already there: ["A"] plus "A" stays ["A"], and ["A"] plus "C"
     * gives ["A","C"]. The result redraws the list, may reveal the explanation, and is written
     * back through Global.choicecounter.
     */
    public void updatearray1(String selectedValue, int finalChoicetype) {

        for (final Choicevalidate choicevalidate : SaveSharedPreference.getchoicecounterdatas(mContext)) {
            // A fresh list is built for each entry, so the stored pick list is copied rather than
            // changed in place before the write-back.
            List<String> stringArrayList = new ArrayList<>();
            if (choicevalidate.quesid.equals(currentquestionid)) {
                if (choicevalidate.choosedchoice != null && !choicevalidate.choosedchoice.isEmpty()) {

                    stringArrayList.addAll(choicevalidate.choosedchoice);
                    if (finalChoicetype == 1) {
                        if(finalChoicetype==stringArrayList.size()){
                            stringArrayList.remove(0);
                        }
                        stringArrayList.add(selectedValue);
                    } else {
                        if (stringArrayList.contains(selectedValue)) {
                        } else {
                            stringArrayList.add(selectedValue);
                        }
                    }

                } else {
                    stringArrayList.add(selectedValue);
                }


                // The explanation is revealed once the number of picks equals the number of
                // correct answers, whether or not the picks are right. Example: 2 correct answers
                // and picks ["A","C"] reveal it.
                if(stringArrayList.size()==correctanswer.size()){
                    explanation.setVisibility(View.VISIBLE);
                    explanationview.setVisibility(View.VISIBLE);
                    explanation.setText(explain);
                    if (explain.equals("") || explain.equals("null") || explain == null) {
                        explanation.setVisibility(View.GONE);
                        explanation.setText("");
                    }
                    if((explain.equals("") || explain.equals("null") || explain == null) && (explainimage.equals("null") || explainimage.equals("") || explainimage == null)){
                        explanationview.setVisibility(View.GONE);
                    }
                    // The explanation image follows the same "null"/empty and file-exists rules as
                    // in checkarray.
                    if ( (!explainimage.equals("null")) && (!explainimage.equals("")) ) {

                        final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + explainimage;

                        File imgFile = new File(imagefile);

                        if (imgFile.exists()) {
                            explanationimage.setVisibility(View.VISIBLE);
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            explanationimage.setImageBitmap(myBitmap);
                            explanationimage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ZoomImageDialog.Dialog(imagefile,getContext());
                                }
                            });
                        }else{

                            explanationimage.setVisibility(View.GONE);

                            Log.d("File not found", "Image not found");
                        }
                    }
                    else {
                        explanationimage.setVisibility(View.GONE);
                    }
                }
                // A new adapter with the updated picks makes every row redraw its pick and
                // correctness marks.
                if (correctanswer.contains(selectedValue)) {
                    StudyChoiceAdapter1 adapter = new StudyChoiceAdapter1(getActivity(), ch, stringArrayList, correctanswer);
                    choicelist.setAdapter(adapter);
                } else {
                    StudyChoiceAdapter1 adapter = new StudyChoiceAdapter1(getActivity(), ch, stringArrayList, correctanswer);
                    choicelist.setAdapter(adapter);
                }
                // Rebuilds the entry at pageposition from the stored copy with the new picks,
                // keeping typecount from the in-memory list. Global.choicecounter must therefore
                // be at least as long as pageposition + 1.
                Global.choicecounter.set(pageposition, new Choicevalidate(SaveSharedPreference.getchoicecounterdatas(mContext).get((pageposition)).quesid, SaveSharedPreference.getchoicecounterdatas(mContext).get((pageposition)).question, SaveSharedPreference.getchoicecounterdatas(mContext).get((pageposition)).explanation, SaveSharedPreference.getchoicecounterdatas(mContext).get((pageposition)).choice, Global.choicecounter.get(pageposition).typecount, SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).correctchoice, stringArrayList));
                // The whole in-memory list is persisted, so the next read of the choice-counter
                // data sees the new picks.
                SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
                break;
            }
        }
    }

    /**
     * Sets a ListView's height to fit all its rows, so the list sits at full height inside the
     * ScrollView. choicetype is the number of choices per row. Example: density 2, 4 choices,
     * first row 100 px and choicetype 1 give a spacing of (int)(4*2+0.5) = 8 px, extra = 4*8 = 32,
     * rows = 4*100 = 400, height 432. With 5 items and choicetype 2, the count is not divisible,
     * so the rows become 5/2+1 = 3.
     */
    public void setdynamicheight(ListView view, int choicetype) {

        // Converts 4 dp of per-choice spacing to pixels, rounded to the nearest pixel.
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        int pixels = (int) (4 * scale + 0.5f);
        int v = ch.size() * pixels;

        ListAdapter adapter = view.getAdapter();

        // With no adapter set, the height is left unchanged.
        if (adapter == null)
            return;

        int count = adapter.getCount();

        int height;

        // Only row 0 is measured, with unspecified width and height, and every row is taken to be
        // as tall as it.
        View listItem = adapter.getView(0, null, view);
        listItem.measure(0, 0);
        height = listItem.getMeasuredHeight();
        if (count % choicetype == 0) {
            height = height * (count / choicetype);
        } else {
            // When there are fewer items than one row holds, such as 3 items with choicetype 4,
            // the height stays at one row.
            if (count > choicetype) {
                height = height * (count / choicetype + 1);
            }
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height+v;
        view.setLayoutParams(params);
    }


    /**
     * Called by the pager when this page's visibility changes. Only when the fragment is currently
     * shown and is becoming hidden does it pause a visible video, record its position and reset
     * the controls to the play state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.i("viw1", "1");

        if (isVisible()) {
            Log.i("viw2", "2");
            if (!isVisibleToUser)   // If we are becoming invisible, then...
            {
                Log.i("viw3", "3");
                //pause or stop video;
                if (videoView != null) {
                    Log.i("viw5", "4");

                    if(videoView.getVisibility()==View.VISIBLE) {
                        videoView.pause();

                        video_postion = videoView.getCurrentPosition();
                        play.setVisibility(View.VISIBLE);
                        pause.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                    }
                }
            }
            else {
                Log.i("viw10", "10");
            }
            if (isVisibleToUser) // If we are becoming visible, then...
            {
                Log.i("viw5", "5");

            }
            else {
                Log.i("viw11", "11");
            }
        } else {
            Log.i("viw6", "6");
        }
    }

    /**
     * Pauses a visible video, records its position and resets the controls to the play state
     * before the fragment pauses, using the same steps as setUserVisibleHint.
     */
    @Override
    public void onPause() {


        if (videoView != null) {
            Log.i("viw5", "4");

            if(videoView.getVisibility()==View.VISIBLE) {
                videoView.pause();

                video_postion = videoView.getCurrentPosition();
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
            }
        }
        super.onPause();
    }
}
