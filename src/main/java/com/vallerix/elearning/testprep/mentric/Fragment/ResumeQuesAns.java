/*
 * Shows one reviewed question from the shared Global.resume list, picked by the section number
 * that newInstance puts in the arguments. It fills in the question text, the question image or
 * video, a passage link, the explanation with its rationale image, and a choice list that
 * ResumeQuesAnsAdapter draws from the choices, the chosen answers and the correct answers. Media
 * files are read from the app's files directory, in a folder named by the stored
 * "selectedcoursename" preference. The flag and edit icons save, edit or remove a note kept in
 * Global.selectedbookmark under the question's selected id, and every change is written back
 * through SaveSharedPreference. onStart restores the icons from the stored notes, and video
 * playback pauses when the page pauses or is swiped away.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallerix.elearning.testprep.mentric.Activity.Testdetail;
import com.vallerix.elearning.testprep.mentric.Data.ResumeQuesAnsAdapter;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.WebviewDialog;
import com.vallerix.elearning.testprep.mentric.Others.ZoomImageDialog;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResumeQuesAns extends Fragment {
    /**
     * Play and pause are never both visible: each tap, completion or pause swaps them.
     */
    ImageView play, pause, questionimage, flag, edit, explanationimage;
    VideoView videoView;
    TextView tchoice1, tchoice2, tchoice3, tchoice4, question, passage, explanation;
    TextView option1, option2, option3, option4;
    LinearLayout choice1, choice2, choice3, choice4, explanationview;
    private static final String ARG_SECTION_NUMBER = "section_number";
    ListView choicelist;
    /**
     * Copies of the current question's choice texts, correct choices and chosen choices, handed to
     * the adapter. The size of ch also adds extra height to the list.
     */
    List<String> ch, correctanswer, choosedanswer;
    /**
     * Index into Global.resume, read from the arguments. Every listener reads it when it runs to
     * find the question and its selected id.
     */
    private int position;
    Context mContext;
    /**
     * Playback position in milliseconds, taken from the VideoView each time the video is paused
     * here.
     */
    int video_postion = 0;

    /**
     * Whether this question is bookmarked. A flag tap uses it to choose between the note dialog
     * and the remove dialog. It is set in onStart and by both dialogs.
     */
    Boolean setflag = false;

    public ResumeQuesAns() {
    }

    /**
     * Stores the section number in the fragment's arguments so onCreateView can read it back. The
     * framework keeps arguments when it re-creates a fragment, which a constructor parameter would
     * not survive.
     */
    public static ResumeQuesAns newInstance(int sectionNumber) {
        ResumeQuesAns fragment = new ResumeQuesAns();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the whole page for the question at position and wires every listener, so the note
     * dialogs and the flag work only after this has run.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_question, container, false);
        mContext = getContext();
        // Requires creation through newInstance, because with the bare constructor getArguments()
        // returns null and this line throws.
        position = getArguments().getInt(ARG_SECTION_NUMBER);

        play = rootView.findViewById(R.id.play);
        pause = rootView.findViewById(R.id.pause);
        videoView = rootView.findViewById(R.id.videoView);
        questionimage = rootView.findViewById(R.id.questionimage);
        flag = rootView.findViewById(R.id.flag);
        edit = rootView.findViewById(R.id.edit);
        question = rootView.findViewById(R.id.question);
        explanationview = rootView.findViewById(R.id.explanationview);
        explanation = rootView.findViewById(R.id.explanation);
        explanationimage = rootView.findViewById(R.id.explanationimage);
        choicelist = rootView.findViewById(R.id.choicelist);
        passage = rootView.findViewById(R.id.passage);

        ch = new ArrayList<>();
        correctanswer = new ArrayList<>();
        choosedanswer = new ArrayList<>();

        ch.clear();
        correctanswer.clear();
        choosedanswer.clear();

        choicelist.setEnabled(true);
        choicelist.setFocusable(false);

        // An empty shared list is reloaded from the copy saved in preferences before it is
        // indexed. A non-empty list is used as it stands, and position must be inside its range or
        // get(position) throws.
        if (Global.resume.size() == 0) {
            Global.resume.clear();
            Global.resume.addAll(SaveSharedPreference.get_resume_datas(mContext));
        }
        // choice and correctchoice are iterated without a null check, while a null choosedchoice
        // just leaves choosedanswer empty. Any other failure while copying the chosen answers is
        // logged, and the page still builds.
        for (String choices : Global.resume.get(position).choice) {
            ch.add(choices);
        }
        try {
            if (Global.resume.get(position).choosedchoice != null) {
                for (String choosed : Global.resume.get(position).choosedchoice) {
                    choosedanswer.add(choosed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String correct : Global.resume.get(position).correctchoice) {
            correctanswer.add(correct);
        }


        // The flag is always offered. The edit icon stays hidden until onStart finds a stored note
        // entry or a dialog saves one.
        flag.setVisibility(View.VISIBLE);
        edit.setVisibility(View.GONE);
        // A missing value may arrive as the literal text "null" as well as an empty string, so
        // both count as absent here and in the later checks.
        if (!Global.resume.get(position).question.equals("null") && !Global.resume.get(position).question.equals("")) {
            question.setText(Global.resume.get(position).question);
        } else {
            question.setText("");
        }
        String result = Global.resume.get(position).result;
        // Media paths are built as filesDir/assets/raw/Elearning/<course>/<name>. For example,
        // course "Bio" and imageName "q1.png" give <filesDir>/assets/raw/Elearning/Bio/q1.png. A
        // name that points to no file hides the image view, and tapping a shown image opens it in
        // ZoomImageDialog.
        if (!Global.resume.get(position).imageName.equals("null") && !Global.resume.get(position).imageName.equals("")) {
            String imagename = Global.resume.get(position).imageName;
            Bitmap bitmap;
            final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + imagename;
            Log.i("imagefile3", "-" + imagefile);
            File imgFile = new File(imagefile);
            if (imgFile.exists()) {
                questionimage.setVisibility(View.VISIBLE);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                questionimage.setImageBitmap(bitmap);
                questionimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZoomImageDialog.Dialog(imagefile, getContext());
                    }
                });
            } else {
                questionimage.setVisibility(View.GONE);
                Log.d("File not found", "Image not found");
            }
        } else {
            questionimage.setVisibility(View.GONE);
        }
        // Both video buttons start hidden. Only play is revealed, and only when the video file
        // exists, so playback begins on a tap and never by itself.
        pause.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        if (!Global.resume.get(position).videoName.equals("null") && !Global.resume.get(position).videoName.equals("")) {
            String videoname = Global.resume.get(position).videoName;
            String video = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + videoname;
            File filecheck = new File(video);
            if (filecheck.exists()) {
                videoView.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                Log.d("msg", "avilable");
                try {
                    // If setting the URI throws, the error is logged, and the view and play button
                    // stay visible.
                    videoView.setVideoURI(Uri.fromFile(new File(video)));
                } catch (Exception e) {
                    Log.d("msg123", "avilable" + e.toString());
                }
            } else {
                videoView.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
            }
        } else {
            videoView.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
        }
        // When playback ends, the buttons reset so that the next play tap starts the video again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);

            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("paly", "paly" + position);
                videoView.start();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
            }
        });

        // Pausing records the current position before swapping the buttons back to play.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("paly", "paly" + position);
                videoView.pause();
                video_postion = videoView.getCurrentPosition();
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
            }
        });

        // Whatever the result ("Incorrect", "Correct" or anything else), the explanation section
        // and text are shown. The checks below then hide the parts that have nothing to show.
        if (result.equals("Incorrect")) {
            explanationview.setVisibility(View.VISIBLE);
            explanation.setVisibility(View.VISIBLE);
            explanation.setText(Global.resume.get(position).explanation);

        } else if (result.equals("Correct")) {
            explanationview.setVisibility(View.VISIBLE);
            explanation.setVisibility(View.VISIBLE);
            explanation.setText(Global.resume.get(position).explanation);

        } else {
            explanationview.setVisibility(View.VISIBLE);
            explanation.setVisibility(View.VISIBLE);
            explanation.setText(Global.resume.get(position).explanation);

        }
        // An explanation that is empty or "null" hides only its text. The next check hides the
        // whole section only when the rationale image name is empty or "null" as well.
        if (Global.resume.get(position).explanation.equals("") || Global.resume.get(position).explanation.equals("null") || Global.resume.get(position).explanation == null) {
            explanation.setVisibility(View.GONE);
            explanation.setText("");
        }
        if ((Global.resume.get(position).explanation.equals("") || Global.resume.get(position).explanation.equals("null") || Global.resume.get(position).explanation == null) && (Global.resume.get(position).rationaleImage.equals("null") || Global.resume.get(position).rationaleImage.equals("") || Global.resume.get(position).rationaleImage == null)) {
            explanationview.setVisibility(View.GONE);
        }
        // The rationale image uses the same path rule as the question image. It is hidden when its
        // file is missing and opens in ZoomImageDialog when tapped.
        if (!Global.resume.get(position).rationaleImage.equals("null") && !Global.resume.get(position).rationaleImage.equals("")) {
            String rationalename = Global.resume.get(position).rationaleImage;
            Bitmap rationalebitmap;
            final String rationalefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + rationalename;
            Log.i("imagefile4", "-" + rationalefile);
            File rationaleImgFile = new File(rationalefile);
            if (rationaleImgFile.exists()) {
                explanationimage.setVisibility(View.VISIBLE);
                rationalebitmap = BitmapFactory.decodeFile(rationaleImgFile.getAbsolutePath());
                explanationimage.setImageBitmap(rationalebitmap);
                explanationimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZoomImageDialog.Dialog(rationalefile, getContext());
                    }
                });
            } else {
                explanationimage.setVisibility(View.GONE);
                Log.d("File not found", "Image not found");
            }
        } else {
            explanationimage.setVisibility(View.GONE);
        }
        // Opens the note dialog for an already bookmarked question. The dialog cannot be cancelled
        // by back or outside taps, so only its cancel or save buttons close it. Cancel leaves the
        // stored note unchanged.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setContentView(R.layout.notes_popup);
                dialog.setCancelable(false);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);
                final EditText notes = dialog.findViewById(R.id.notes);
                final TextView cancelView = dialog.findViewById(R.id.cancel);
                final TextView saveView = dialog.findViewById(R.id.save);
                final TextView error = dialog.findViewById(R.id.error);
                final TextView char_count = dialog.findViewById(R.id.char_count);
                error.setText("");
                // A missing note opens an empty box, not the text "null".
                String note = SaveSharedPreference.getselectedbookmarkdatas(mContext).get(Global.resume.get(position).getSelected_id());
                notes.setText(note == null ? "" : note);
                // The counter starts at the trimmed length of the loaded note.
                char_count.setText("" + notes.getText().toString().trim().length());
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                saveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A trimmed note over 500 characters shows the error and keeps the dialog
                        // open. For example, 501 characters are rejected and 500 are saved.
                        if (notes.getText().toString().trim().length() > 500) {
                            error.setText(getResources().getString(R.string.notes_error));
                        } else {
                            // store the note and update the edit icon
                            Global.selectedbookmark.put(Global.resume.get(position).getSelected_id(), notes.getText().toString().trim());
                            // The whole bookmark map is persisted after each change, not just this
                            // entry. The edit icon then shows no_writing for an empty note and
                            // writing for any other note.
                            SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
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
                // Whitespace-only text shows 0. Any other text shows its untrimmed length, so "
                // hi " shows 5 while save checks a length of 2.
                notes.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (notes.getText().toString().trim().equals("")) {
                            char_count.setText("0");
                        } else {
                            char_count.setText("" + notes.getText().toString().length());
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        });
        // The first tap on an unbookmarked question marks it bookmarked at once, before any note
        // is typed, and then opens the note dialog. A tap on a bookmarked question asks before
        // removing the bookmark.
        flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!setflag) {
                    try {
                        flag.setImageResource(R.drawable.bookmark_select);
                        setflag = true;
                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.setContentView(R.layout.notes_popup);
                        dialog.setCancelable(false);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(layoutParams);
                        final EditText notes = dialog.findViewById(R.id.notes);
                        final TextView cancelView = dialog.findViewById(R.id.cancel);
                        final TextView saveView = dialog.findViewById(R.id.save);
                        final TextView char_count = dialog.findViewById(R.id.char_count);
                        final TextView error = dialog.findViewById(R.id.error);
                        error.setText("");
                        // Cancel here still keeps the bookmark: it stores an empty note, so
                        // onStart will later find the key and show the no_writing icon.
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Global.selectedbookmark.put(Global.resume.get(position).getSelected_id(), "");
                                SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
                                edit.setImageResource(R.drawable.no_writing);
                                edit.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }
                        });
                        // Save applies the same 500-character trimmed limit, storage and icon
                        // choice as the edit dialog.
                        saveView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (notes.getText().toString().trim().length() > 500) {
                                    error.setText(getResources().getString(R.string.notes_error));
                                } else {
                                    Global.selectedbookmark.put(Global.resume.get(position).getSelected_id(), notes.getText().toString().trim());
                                    SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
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
                        // Counts the same way as the edit dialog's counter: 0 for whitespace-only
                        // text, otherwise the untrimmed length.
                        notes.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                if (notes.getText().toString().trim().equals("")) {
                                    char_count.setText("0");
                                } else {
                                    char_count.setText("" + notes.getText().toString().length());
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    // ask before removing the bookmark
                    final Dialog removedialog = new Dialog(mContext);
                    removedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    removedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    removedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    removedialog.setContentView(R.layout.notes_popup_removed);
                    removedialog.setCancelable(false);
                    removedialog.show();
                    final TextView cancelView = removedialog.findViewById(R.id.cancel);
                    final TextView saveView = removedialog.findViewById(R.id.save);
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removedialog.dismiss();
                        }
                    });
                    // Confirming removes the key entirely rather than storing an empty note, so
                    // onStart's containsKey check treats the question as not bookmarked. It also
                    // resets the flag icon, hides the edit icon and clears setflag.
                    saveView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removedialog.dismiss();
                            flag.setImageResource(R.drawable.bookmark_default);
                            edit.setVisibility(View.GONE);
                            Global.selectedbookmark.remove(Global.resume.get(position).getSelected_id());
                            SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
                            setflag = false;
                        }
                    });
                }
            }
        });
        // The adapter is set before setdynamicheight, because that method returns early when the
        // list has no adapter. It is sized as one column.
        ResumeQuesAnsAdapter adapter = new ResumeQuesAnsAdapter(getActivity(), ch, false, "", choosedanswer, correctanswer);
        choicelist.setAdapter(adapter);
        setdynamicheight(choicelist, 1);
        // The passage link is shown underlined only when additionalTextName is set. A gone view
        // takes no clicks, so the listener below fires only for a visible link, and it opens
        // additionalTextFile in WebviewDialog titled with Testdetail.title_name.
        if (Global.resume.get(position).additionalTextName.equals("") || Global.resume.get(position).additionalTextName.equals("null")) {
            passage.setVisibility(View.GONE);
            passage.setText("");
        } else {
            passage.setVisibility(View.VISIBLE);
            passage.setPaintFlags(passage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            passage.setText("" + Global.resume.get(position).additionalTextName);
        }
        passage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewDialog.Dialog(Global.resume.get(position).additionalTextFile, Testdetail.title_name, getContext());
            }
        });
        return rootView;
    }

    /**
     * Sets the list's height so that every row shows without scrolling. It measures row 0
     * unconstrained, multiplies that height by the number of row lines needed for colum columns,
     * and adds 4dp per choice. colum must not be 0, or the modulo throws ArithmeticException.
     */
    public void setdynamicheight(ListView mListView, int colum) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        int mheight = ch.size();
        // Converts 4dp to pixels, rounded: at density 2.0 this is (int)(8.5) = 8 px, so 4 choices
        // add 32 px.
        mheight = mheight * (int) (4 * scale + 0.5f);
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter == null) {
            return;
        }

        int rows;
        int itemHeight;

        int totalHeight = 0;

        rows = mListAdapter.getCount();

        View listItem = mListAdapter.getView(0, null, mListView);
        listItem.measure(0, 0);
        itemHeight = listItem.getMeasuredHeight();

        // Row lines are rows/colum, rounded up. With itemHeight 100: rows 4 and colum 1 give 400;
        // rows 5 and colum 2 give 100*(2+1) = 300; rows 1 and colum 2 give 100.
        if (rows % colum == 0) {
            totalHeight = itemHeight * (rows / colum);
        } else if (rows > colum) {
            totalHeight = itemHeight * (rows / colum + 1);
        } else {
            totalHeight = itemHeight;
        }

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + mheight;

        mListView.setLayoutParams(params);
    }

    /**
     * Keeps the choice list non-focusable each time the page returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        choicelist.setFocusable(false);
    }

    /**
     * A pager calls this when the page gains or loses user visibility. Only a page that is
     * currently shown and is losing visibility with a visible video gets paused, its position
     * recorded and the play button restored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (this.isVisible()) {
            if (!isVisibleToUser && videoView != null){
                if (videoView.getVisibility() == View.VISIBLE) {
                    videoView.pause();
                    video_postion = videoView.getCurrentPosition();
                    play.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                }

            }
        }
    }
    /**
     * Pauses a visible video, records its position and restores the play button before the
     * fragment pauses.
     */
    @Override
    public void onPause() {
        if (videoView != null) {
            Log.i("viw5", "4");
            if (videoView.getVisibility()==View.VISIBLE) {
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
    /**
     * Restores the bookmark state from preferences each time the page starts. A stored entry for
     * this question shows the selected flag and the edit icon, with no_writing for an empty note
     * and writing otherwise. Any other id resets the flag and hides edit. When the stored map is
     * empty, the icons and setflag are left as they were.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (SaveSharedPreference.getselectedbookmarkdatas(mContext).size() != 0) {
            if (SaveSharedPreference.getselectedbookmarkdatas(mContext).containsKey(Global.resume.get(position).getSelected_id())) {
                flag.setImageResource(R.drawable.bookmark_select);
                edit.setVisibility(View.VISIBLE);
                if (SaveSharedPreference.getselectedbookmarkdatas(mContext).get(Global.resume.get(position).getSelected_id()).equals("")) {
                    edit.setImageResource(R.drawable.no_writing);
                } else {
                    edit.setImageResource(R.drawable.writing);
                }
                setflag = true;
            } else {
                flag.setImageResource(R.drawable.bookmark_default);
                edit.setVisibility(View.GONE);
                setflag = false;
            }
        }
    }
}
