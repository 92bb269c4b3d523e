/*
 * Shows one search-result question, picked by the index in the fragment's arguments from
 * Global.SearchQuestions, as a page with question text, an optional image and video, a list of
 * options, and an explanation. Media is loaded from files under the app's files directory, in a
 * folder named after the selected course. A flag button adds or removes a bookmark for the
 * question, and an edit button opens a dialog for a note of up to 500 characters. Bookmarks and
 * notes live in a map from question key to an entry whose value maps question id to note text.
 * onCreateView builds the views and their listeners, and onStart then sets the flag and edit icons
 * from that stored map. Video playback is paused when the page is hidden or paused.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallerix.elearning.testprep.mentric.Adapter.BookmarkfragAdapter;
import com.vallerix.elearning.testprep.mentric.Data.Chapterbookmark;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.ZoomImageDialog;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is filled in onCreateView, so onStart, onResume and the listeners depend on it
 * having run first. position is the index into Global.SearchQuestions that every lookup uses.
 */
public class SearchQFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    ImageView flag, edit, questionimage, explanationimage, play, pause;
    ScrollView scrollview;
    int position, pageposition;
    TextView question, explanation, passage, correctanswers;
    ListView choicelist;
    Context mContext;
    /**
     * True while the current question is bookmarked. onStart sets it from storage and the flag
     * listener flips it, and its value decides which dialog a flag tap opens.
     */
    Boolean flagdata = false;
    /**
     * Cached in onCreateView from the question at position. The string "null" and the empty string
     * both count as absent.
     */
    String currentquestionid = "", explain = "", explainimage = "";
    VideoView videoView;
    /**
     * Updated with the playback position each time the pause button, a hidden page, or onPause
     * pauses the video.
     */
    int video_postion = 0;
    /**
     * Copy of the question's option strings, which is given to the list adapter.
     */
    List<String> ch;
    LinearLayout explanationview;
    /**
     * Copy of the question's answer strings. It is passed to the adapter twice, and its size
     * controls the correctanswers label.
     */
    List<String> correctanswer;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Callers
     * should use newInstance so that the arguments bundle exists.
     */
    public SearchQFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SearchQFragment newInstance(int sectionNumber) {
        // Putting the index in the arguments bundle lets it survive recreation. For example,
        // newInstance(3) makes a page that shows Global.SearchQuestions.get(3).
        SearchQFragment fragment = new SearchQFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_question, container, false);
        mContext = getContext();
        // A fragment built with the bare constructor has no arguments, so getArguments() returns
        // null here and the call throws.
        position = getArguments().getInt(ARG_SECTION_NUMBER);
        play = view.findViewById(R.id.play);
        pause = view.findViewById(R.id.pause);
        videoView = view.findViewById(R.id.videoView);//    Video File Video display
        choicelist = view.findViewById(R.id.choicelist);
        // Made non-focusable here and again in onResume.
        choicelist.setFocusable(false);
        question = view.findViewById(R.id.question);
        flag = view.findViewById(R.id.flag);
        edit = view.findViewById(R.id.edit);
        questionimage = view.findViewById(R.id.questionimage);
        explanationimage = view.findViewById(R.id.explanationimage);
        scrollview = view.findViewById(R.id.scrollview);
        explanationview = view.findViewById(R.id.explanationview);
        explanation = view.findViewById(R.id.explanation);
        passage = view.findViewById(R.id.passage);
        currentquestionid = Global.SearchQuestions.get(position).id;
        explain = Global.SearchQuestions.get(position).explanation;
        explainimage = Global.SearchQuestions.get(position).rationaleImage;
        ch = new ArrayList<>();
        correctanswer = new ArrayList<>();
        // pageposition is set to position here.
        pageposition = position;

        correctanswers = view.findViewById(R.id.correctanswers);
        flag.setVisibility(View.VISIBLE);
        // Edits the note of a question that is already bookmarked. onStart shows the edit button
        // only when a bookmark entry exists for this key and id, and the lookups below depend on
        // that entry being there.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(mContext);
                //setting custom layout to dialog
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dialog.setContentView(R.layout.notes_popup);
                dialog.setCancelable(false);
                // Starts from the dialog window's current attributes and changes only the width
                // and height, so the wrap-width, full-height size replaces the default.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(dialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // The dialog is shown before setAttributes, so the wrap-width, full-height
                // layout is applied to the window once it is showing.
                dialog.show();

                dialog.getWindow().setAttributes(wmlp);

                final EditText notes = dialog.findViewById(R.id.notes);
                TextView cancelButton = dialog.findViewById(R.id.cancel);
                TextView saveButton = dialog.findViewById(R.id.save);
                TextView char_count = dialog.findViewById(R.id.char_count);
                TextView error = dialog.findViewById(R.id.error);
                error.setText("");
                // Prefills the box with the note stored under the question's key and then its id.
                notes.setText("" + SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).get(Global.SearchQuestions.get(position).key).value.get(Global.SearchQuestions.get(position).id));
                // Puts the cursor after the existing text.
                notes.setSelection(notes.getText().length());
                // The first count uses the trimmed length, but the watcher below counts the
                // untrimmed length of any non-blank text. For example, "  hi " first shows 2 and
                // shows 5 after any edit.
                char_count.setText("" + notes.getText().toString().trim().length());
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog and leaves the stored note as it was.
                        edit.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The limit applies to the trimmed text. A 501-character note shows the
                        // error and keeps the dialog open, and nothing is saved.
                        if (notes.getText().toString().trim().length() > 500) {
                            error.setText(getResources().getString(R.string.notes_error));
                        } else {
                            // Overwrites the note for this id. Saving blank text keeps the
                            // bookmark and only switches the icon to the no-note image.
                            SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).get(Global.SearchQuestions.get(position).key).value.put(Global.SearchQuestions.get(position).id, notes.getText().toString().trim());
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

                // Updates the character count on every change to the text.
                notes.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        // Whitespace-only text shows 0. Any other text shows its full length,
                        // including spaces at the ends.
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
            }
        });

        // Toggles the bookmark. flagdata decides whether the tap asks to remove the bookmark or
        // adds one and asks for a note.
        flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Already bookmarked: the bookmark is removed only after the user confirms in a
                // dialog.
                if (flagdata.equals(true)) {
                    // The icon stays selected while the confirm dialog is open. Cancel leaves both
                    // the bookmark and the icon as they are.
                    flag.setImageResource(R.drawable.bookmark_select);

                    final Dialog dialog = new Dialog(mContext);
                    //setting custom layout to dialog
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    dialog.setContentView(R.layout.notes_popup_removed);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView cancelButton = dialog.findViewById(R.id.cancel);
                    TextView saveButton = dialog.findViewById(R.id.save);

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Removes only this question's id from the entry. The entry for the
                            // key stays, so onStart later finds the key but not the id and shows
                            // the default icon.
                            SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).get(Global.SearchQuestions.get(position).key).value.remove(Global.SearchQuestions.get(position).id);
                            flag.setImageResource(R.drawable.bookmark_default);
                            flagdata = false;
                            // With no bookmark there is no note to edit, so the edit button is
                            // hidden.
                            edit.setVisibility(View.GONE);
                        }
                    });


                } else {
                    // Not bookmarked yet: the icon and flagdata change before the dialog opens.
                    // The dialog cannot be dismissed by touching outside it, so both Cancel and
                    // Save end with a stored bookmark.
                    flag.setImageResource(R.drawable.bookmark_select);
                    flagdata = true;
                    final Dialog dialog = new Dialog(mContext);
                    //setting custom layout to dialog
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    dialog.setContentView(R.layout.notes_popup);
                    dialog.setCancelable(false);
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                    wmlp.copyFrom(dialog.getWindow().getAttributes());
                    wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.show();

                    dialog.getWindow().setAttributes(wmlp);

                    final EditText notes = dialog.findViewById(R.id.notes);
                    TextView cancelButton = dialog.findViewById(R.id.cancel);
                    TextView saveButton = dialog.findViewById(R.id.save);
                    TextView char_count = dialog.findViewById(R.id.char_count);
                    TextView error = dialog.findViewById(R.id.error);
                    error.setText("");
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Cancel still bookmarks the question, with an empty note. If an entry
                            // for the key already exists, the id is added to it. Otherwise a new
                            // entry is created.
                            if (SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).containsKey(Global.SearchQuestions.get(position).key)) {
                                SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).get(Global.SearchQuestions.get(position).key).value.put(Global.SearchQuestions.get(position).id, "");

                            } else {
                                Map<String, String> notevalue = new HashMap<>();
                                notevalue.put(Global.SearchQuestions.get(position).id, "");
                                // The new entry holds a map with this one id and its note, plus
                                // the question's key, file name and module.
                                Global.searchselectedbookmark.put(Global.SearchQuestions.get(position).key, new Chapterbookmark(notevalue, Global.SearchQuestions.get(position).key, Global.SearchQuestions.get(position).fileName, Global.SearchQuestions.get(position).module, Global.SearchQuestions.get(position).module));
                            }
                            edit.setImageResource(R.drawable.no_writing);
                            edit.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });

                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same 500-character limit on trimmed text as the edit dialog. Any
                            // text over the limit keeps the dialog open.
                            if (notes.getText().toString().trim().length() > 500) {
                                error.setText(getResources().getString(R.string.notes_error));
                            } else {
                                // Stores the trimmed note, either in the existing entry for the
                                // key or in a new entry, in the same way Cancel does.
                                if (SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).containsKey(Global.SearchQuestions.get(position).key)) {
                                    SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).get(Global.SearchQuestions.get(position).key).value.put(Global.SearchQuestions.get(position).id, notes.getText().toString().trim());

                                } else {
                                    Map<String, String> notevalue = new HashMap<>();
                                    notevalue.put(Global.SearchQuestions.get(position).id, notes.getText().toString().trim());
                                    Global.searchselectedbookmark.put(Global.SearchQuestions.get(position).key, new Chapterbookmark(notevalue, Global.SearchQuestions.get(position).key, Global.SearchQuestions.get(position).fileName, Global.SearchQuestions.get(position).module, Global.SearchQuestions.get(position).module));
                                }
                                // A blank note shows the no-note icon and any other note shows the
                                // writing icon, the same rule onStart uses.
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

                }
            }
        });

        // The literal string "null" is treated like an empty question and shows blank text.
        if (Global.SearchQuestions.get(position).questionStr.equals("null") || Global.SearchQuestions.get(position).questionStr.equals("")) {
            question.setText("");
        } else {
            question.setText(Global.SearchQuestions.get(position).questionStr);
        }


        // Hidden by default. The image is shown only if its file exists on disk.
        questionimage.setVisibility(View.GONE);
        if (Global.SearchQuestions.get(position).questionImage.equals("null") || Global.SearchQuestions.get(position).questionImage.equals("")) {

            questionimage.setVisibility(View.GONE);
        } else {
            String filename = Global.SearchQuestions.get(position).questionImage;
            // Builds the path from the files directory, then assets/raw/Elearning, then the
            // selected course name, then the file name. For example, q1.png resolves to
            // <filesDir>/assets/raw/Elearning/<course>/q1.png.
            final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + filename;
            Log.i("imagefile1", "-" + imagefile);
            File f = new File(imagefile);
            if (f.exists()) {
                questionimage.setVisibility(View.VISIBLE);
                Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                questionimage.setImageBitmap(myBitmap);
                questionimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the image opens the zoom dialog for the same file path.
                        ZoomImageDialog.Dialog(imagefile, getContext());
                    }
                });
            } else {
                questionimage.setVisibility(View.GONE);
                Log.d("File not found", "Image not found");
            }
        }

        // Both buttons start hidden and are shown only when the video file is found.
        pause.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        if (Global.SearchQuestions.get(position).videoName.equals("null") || Global.SearchQuestions.get(position).videoName.equals("")) {

            videoView.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
        } else {
            String videofile = Global.SearchQuestions.get(position).videoName;
            String videoPath = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + videofile;
            File f = new File(videoPath);
            if (f.exists()) {
                videoView.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                // Starts in the stopped state: play is shown and pause is hidden.
                play.setVisibility(View.VISIBLE);
                Log.d("msg", "avilable");

                // If setting the URI fails, the error is only logged and the video view stays
                // visible.
                try {
                    videoView.setVideoURI(Uri.fromFile(f));
                } catch (Exception e) {
                    Log.d("msg123", "avilable" + e.toString());
                }
            } else {
                videoView.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
            }
        }

        // When playback reaches the end, the controls go back to the play state.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer lmp) {

                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);

            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("paly", "paly" + position);
                // After a pause, start resumes from where the VideoView stopped. The buttons then
                // swap to show pause.
                videoView.start();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);


            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                Log.i("paly", "paly" + position);
                videoView.pause();
                // Records the position right after pausing.
                video_postion = videoView.getCurrentPosition();
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);

            }
        });

        for (String s : Global.SearchQuestions.get(position).options) {
            ch.add(s);
        }

        for (String a : Global.SearchQuestions.get(position).answers) {
            correctanswer.add(a);
        }

        // The label is hidden in both branches. With more than one answer it is also given the
        // select-all text.
        if (correctanswer.size() == 1) {
            correctanswers.setVisibility(View.GONE);
        } else {
            correctanswers.setVisibility(View.GONE);
            correctanswers.setText(mContext.getResources().getString(R.string.select_all_apply));
        }

        Log.i("out", "out");
        // The adapter gets the option strings, and the correct-answer list is passed for both of
        // its last two parameters.
        choicelist.setAdapter(new BookmarkfragAdapter(getActivity(), ch, correctanswer, correctanswer));

        // The explanation is shown first and then hidden by the checks below when it is absent.
        explanation.setVisibility(View.VISIBLE);
        explanationview.setVisibility(View.VISIBLE);
        explanation.setText(explain);
        // explain.equals is called before the null check, so a null explain throws before explain
        // == null is reached. The same order applies to explainimage below.
        if (explain.equals("") || explain.equals("null") || explain == null) {
            explanation.setVisibility(View.GONE);
            explanation.setText("");
        }
        // The whole explanation area is hidden only when both the text and the image are absent.
        // If either one exists, the area stays visible.
        if ((explain.equals("") || explain.equals("null") || explain == null) && (explainimage.equals("null") || explainimage.equals("") || explainimage == null)) {
            explanationview.setVisibility(View.GONE);
        }
        // The explanation image uses the same course folder path and the same file-exists check as
        // the question image.
        if (explainimage.equals("null") || explainimage.equals("")) {
            explanationimage.setVisibility(View.GONE);
        } else {
            final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + explainimage;
            File f = new File(imagefile);
            Log.i("imagefile2", "-" + imagefile);
            if (f.exists()) {
                explanationimage.setVisibility(View.VISIBLE);
                Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                explanationimage.setImageBitmap(myBitmap);
                explanationimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZoomImageDialog.Dialog(imagefile, getContext());
                    }
                });
            } else {
                explanationimage.setVisibility(View.GONE);
                Log.d("File not found", "Image not found");
            }
        }
        // Sizes the list after the adapter is set above, because setdynamicheight returns early
        // when the list has no adapter. The list sits inside the scroll view, so its height is
        // fixed to fit every row.
        setdynamicheight(choicelist, 1);

        // Moves the page back to the top after the content and list height have been set.
        scrollview.smoothScrollTo(0, 0);
        scrollview.scrollTo(0, 0);

        return view;
    }


    /**
     * Sets the list's height to fit every row instead of letting it scroll. It measures the first
     * row, multiplies its height by the number of rows, and adds 4dp for each option of the
     * question at position. For example, with density 2, four options, one column and a 100px row,
     * the height is 400 + 4×8 = 432.
     */
    public void setdynamicheight(ListView list, int noOfColumns) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Converts 4dp to pixels and rounds to the nearest pixel. For example, density 2 gives
        // (int)(8.5) = 8.
        int dpAsPixels = (int) (4 * scale + 0.5f);
        // The option count is read from SaveSharedPreference.getsearchquestiondatas at position,
        // not from Global.SearchQuestions.
        int dpbottom = SaveSharedPreference.getsearchquestiondatas(mContext).get(position).options.size() * dpAsPixels;
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int listItemCount = listAdapter.getCount();
        // how many rows are there in the list.
        View listVisibleItem = listAdapter.getView(0,
                null,
                list);
        // MeasureSpec value 0 means UNSPECIFIED, so the row is measured at its natural size with
        // no parent limits.
        listVisibleItem.measure(0, 0);
//       Get the height of one item from the listVisibleItem.
        int height = listVisibleItem.getMeasuredHeight();
        // Counts rows as the item count divided by the number of columns, rounded up. For example,
        // 5 items in 2 columns take the second branch: (int)(2 + 1.0f) = 3 rows. With one column
        // the first branch always applies.
        if (listItemCount % noOfColumns == 0) {
            totalHeight = height * (listItemCount / noOfColumns);
        } else if (listItemCount > noOfColumns) {
            totalHeight = height * (int) (listItemCount / noOfColumns + 1.0f);
        } else {
            // Fewer items than columns fit in a single row.
            totalHeight = height;
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = totalHeight + dpbottom;
        list.setLayoutParams(params);

    }

    /**
     * Sets the flag icon, edit button and flagdata from the stored bookmarks each time the page
     * starts. This keeps them in step with changes made while the page was away.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i("DATS", Global.SearchQuestions.get(position).key + "#" + position);
        // There are three cases: no entry for the key, an entry without this id, or an entry with
        // this id. Only the last case counts as bookmarked.
        if (SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).containsKey(Global.SearchQuestions.get(position).key)) {

            if (SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).get(Global.SearchQuestions.get(position).key).value.containsKey(Global.SearchQuestions.get(position).id)) {
                flag.setImageResource(R.drawable.bookmark_select);
                edit.setVisibility(View.VISIBLE);
                // The stored note decides the edit icon: an empty note shows the no-note icon and
                // any other note shows the writing icon.
                if (SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).get(Global.SearchQuestions.get(position).key).value.get(Global.SearchQuestions.get(position).id).equals("")) {
                    edit.setImageResource(R.drawable.no_writing);
                } else {
                    edit.setImageResource(R.drawable.writing);
                }
                flagdata = true;
            } else {
                flag.setImageResource(R.drawable.bookmark_default);
                edit.setVisibility(View.GONE);
                flagdata = false;
            }
        } else {
            flag.setImageResource(R.drawable.bookmark_default);
            edit.setVisibility(View.GONE);
            flagdata = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the non-focusable setting from onCreateView again each time the page resumes.
        choicelist.setFocusable(false);
        Log.i("DATS1", Global.SearchQuestions.get(position).key + "#" + position);
    }

    /**
     * Runs when the pager changes which page is shown. isVisible() is false before the view
     * exists, so nothing happens then. When the page is being hidden, a visible video is paused
     * and the controls are reset to play.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            if (!isVisibleToUser && videoView != null) {
                if (videoView.getVisibility() == View.VISIBLE) {
                    videoView.pause();
                    video_postion = videoView.getCurrentPosition();
                    play.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                    // The video view is hidden and then shown again in the same pass, so it ends
                    // up visible.
                    videoView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Pauses a visible video before super.onPause(), using the same steps as setUserVisibleHint,
     * so playback stops whenever the host pauses.
     */
    @Override
    public void onPause() {
        if (videoView != null) {
            Log.i("viw5", "4");
            if (videoView.getVisibility() == View.VISIBLE) {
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
