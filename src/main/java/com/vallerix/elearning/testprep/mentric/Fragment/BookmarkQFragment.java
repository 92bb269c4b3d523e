/*
 * Shows one bookmarked question as a pager page: the question text, image, video and passage link,
 * the choices with the saved or correct answers, and the explanation, all read from the static
 * list BookmarkQues.ques at the index passed to newInstance. The flag and edit buttons add, remove
 * and annotate the bookmark by writing Global.selectedbookmark and saving the whole map through
 * SaveSharedPreference. onStart then re-syncs the icons with that saved map. updatearray1 records
 * a picked choice into Global.choicecounter, saves it, and reveals the explanation once enough
 * choices are picked. Video playback is paused whenever the page is paused or swiped out of view.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallerix.elearning.testprep.mentric.Activity.BookmarkQues;
import com.vallerix.elearning.testprep.mentric.Adapter.BookmarkfragAdapter;
import com.vallerix.elearning.testprep.mentric.Adapter.StudyChoiceAdapter1;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayData;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.WebviewDialog;
import com.vallerix.elearning.testprep.mentric.Others.ZoomImageDialog;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookmarkQFragment extends Fragment {

    /**
     * Set in onCreateView and used by every dialog, listener and preference call, so none of them
     * may run before the view exists.
     */
    Context mContext;
    private static final String ARG_SECTION_NUMBER = "section_number";
    VideoView videoView;
    TextView question, correctanswers, explanation;
    TextView passage;
    ImageView questionimage, explanationimage;
    ImageView play, pause, edit, flag;
    LinearLayout explanationview;
    /**
     * Per-page copies of the question's choices and correct answers, filled in onCreateView and
     * handed to the list adapters.
     */
    List<String> ch;
    List<String> correctanswer;
    ScrollView scrollview;
    ListView choicelist;
    /**
     * Index into BookmarkQues.ques and into the saved choice-counter list; every lookup in this
     * class assumes both lists are in the same page order.
     */
    int position;

    List<HistoryArrayData> chaptershistory = null;
    List<HistoryArrayData> examshistory = null;

    /**
     * Set to true when the page is created and from the bookmark map on each start. Each confirmed
     * bookmark removal makes it false and each re-add makes it true again, so the flag button
     * alternates between the remove dialog and the add-note dialog.
     */
    Boolean flagdata = true;
    /**
     * Cached from BookmarkQues.ques in onCreateView; checkarray, checkarray1 and updatearray1 read
     * these instead of the list, so they depend on onCreateView having run first.
     */
    String currentquestionid = "";
    String explain = "";
    String explainimage = "";
    /**
     * Playback position in milliseconds, taken from VideoView.getCurrentPosition whenever the
     * video is paused.
     */
    int video_postion = 0;

    public BookmarkQFragment() {
    }

    /**
     * The section number becomes the page index, so it must be a valid index into
     * BookmarkQues.ques when the view is created.
     */
    public static BookmarkQFragment newInstance(int sectionNumber) {
        BookmarkQFragment fragment = new BookmarkQFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_question, container, false);
        mContext = getContext();

        // Reads the index back from the arguments bundle, which is set only by newInstance; a
        // fragment built another way has no arguments here.
        this.position = getArguments().getInt(ARG_SECTION_NUMBER);

        play = rootView.findViewById(R.id.play);
        pause = rootView.findViewById(R.id.pause);
        videoView = rootView.findViewById(R.id.videoView);
        choicelist = rootView.findViewById(R.id.choicelist);
        choicelist.setFocusable(false);
        question = rootView.findViewById(R.id.question);
        flag = rootView.findViewById(R.id.flag);
        edit = rootView.findViewById(R.id.edit);
        questionimage = rootView.findViewById(R.id.questionimage);
        scrollview = rootView.findViewById(R.id.scrollview);
        explanationview = rootView.findViewById(R.id.explanationview);
        explanation = rootView.findViewById(R.id.explanation);
        explanationimage = rootView.findViewById(R.id.explanationimage);
        passage = rootView.findViewById(R.id.passage);

        // A text field equal to the literal string "null" is treated below exactly like an empty
        // one, for the question, image, video, passage and explanation fields.
        currentquestionid = BookmarkQues.ques.get(position).quesid;
        explain = BookmarkQues.ques.get(position).explanation;
        explainimage = BookmarkQues.ques.get(position).rationaleImage;

        ch = new ArrayList<String>();
        correctanswer = new ArrayList<String>();
        // This copy exists because the parameter of updatearray1 is also named "position" and
        // hides the field there. Inside that method the page index is read only through
        // pageposition.
        pageposition = position;

        correctanswers = rootView.findViewById(R.id.correctanswers);


        // Picks the starting flag icon by folder, but onStart runs after this and sets it again
        // from the bookmark map alone, so this choice is replaced before the page is shown.
        if (BookmarkQues.questionfolder.equals("Chapters")) {
            flag.setVisibility(View.VISIBLE);
            flag.setImageResource(R.drawable.bookmark_select);
        } else {
            flag.setVisibility(View.VISIBLE);
            flag.setImageResource(R.drawable.flag_on);
        }

        // Opens the note editor for a question that is already bookmarked; its save writes the
        // trimmed note into the same map the flag button uses.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dialog.setContentView(R.layout.notes_popup);
                dialog.setCancelable(false);
                // The dialog's current window attributes are copied and re-applied after show()
                // with width WRAP_CONTENT and height MATCH_PARENT.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);

                final EditText notes = dialog.findViewById(R.id.notes);
                final TextView cancel = dialog.findViewById(R.id.cancel);
                final TextView save = dialog.findViewById(R.id.save);
                final TextView char_count = dialog.findViewById(R.id.char_count);
                final TextView error = dialog.findViewById(R.id.error);
                error.setText("");
                // A quesid with no entry opens an empty box, not the text "null".
                String note = SaveSharedPreference.getselectedbookmarkdatas(mContext).get(BookmarkQues.ques.get(position).quesid);
                notes.setText(note == null ? "" : note);

                // The first count uses the trimmed length, while the watcher below counts
                // untrimmed text, so the two can differ for text with edge spaces.
                char_count.setText("" + notes.getText().toString().trim().length());
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edit.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });


                // Save keeps the dialog open and shows the error when the trimmed note exceeds 500
                // characters; with 501 characters the map is left untouched.
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (notes.getText().toString().trim().length() > 500) {
                            error.setText(getResources().getString(R.string.notes_error));
                        } else {
                            // The note is stored trimmed, and the whole map is written back to
                            // preferences so that onStart sees the change on the next start.
                            Global.selectedbookmark.put(BookmarkQues.ques.get(position).quesid, notes.getText().toString().trim());
                            SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
                            // An empty note keeps the bookmark but shows the no-writing icon; for
                            // example, saving "   " stores "" and sets no_writing.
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
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Whitespace-only text shows 0, otherwise the raw length; for example "
                        // hi " shows 5 while typing but is saved as "hi".
                        if (notes.getText().toString().trim().equals("")) {
                            char_count.setText("0");
                        } else {
                            char_count.setText("" + notes.getText().toString().length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });

        // Toggles the bookmark, using flagdata to decide whether this tap removes it or adds it.
        flag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Removal needs confirmation; cancel only closes the dialog and leaves the map,
                // icon and flagdata unchanged.
                if (flagdata.equals(true)) {

                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    dialog.setContentView(R.layout.notes_popup_removed);
                    dialog.setCancelable(false);
                    dialog.show();

                    final TextView cancel = dialog.findViewById(R.id.cancel);
                    final TextView save = dialog.findViewById(R.id.save);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Removing the key is what un-bookmarks the question: onStart checks
                            // containsKey, not the note text.
                            Global.selectedbookmark.remove(BookmarkQues.ques.get(position).quesid);
                            SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
                            flag.setImageResource(R.drawable.bookmark_default);
                            flagdata = false;
                            edit.setVisibility(View.GONE);
                        }

                    });
                } else {

                    // When adding, the icon and flagdata change at once, before the note dialog is
                    // answered, so both of its buttons leave the question bookmarked.
                    flag.setImageResource(R.drawable.bookmark_select);
                    flagdata = true;

                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    dialog.setContentView(R.layout.notes_popup);
                    dialog.setCancelable(false);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);

                    final EditText notes = dialog.findViewById(R.id.notes);
                    final TextView cancel = dialog.findViewById(R.id.cancel);
                    final TextView save = dialog.findViewById(R.id.save);
                    final TextView char_count = dialog.findViewById(R.id.char_count);
                    final TextView error = dialog.findViewById(R.id.error);
                    error.setText("");

                    // Cancel still bookmarks the question, with an empty note, because key
                    // presence alone marks a bookmark.
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The empty string means bookmarked with no note, and onStart maps it
                            // to the no_writing icon.
                            Global.selectedbookmark.put(BookmarkQues.ques.get(position).quesid, "");
                            SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
                            edit.setImageResource(R.drawable.no_writing);
                            edit.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });


                    // Same 500-character check and trimmed save as the edit dialog; unlike that
                    // dialog, this box starts empty and its counter is not primed.
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (notes.getText().toString().trim().length() > 500) {
                                error.setText(getResources().getString(R.string.notes_error));
                            } else {
                                Global.selectedbookmark.put(BookmarkQues.ques.get(position).quesid, notes.getText().toString().trim());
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

                    notes.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (notes.getText().toString().trim().equals("")) {
                                char_count.setText("0");
                            } else {
                                char_count.setText("" + notes.getText().toString().length());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            }
        });

        // Question text is shown as-is unless empty or "null".
        if (BookmarkQues.ques.get(position).question.equals("null") || BookmarkQues.ques.get(position).question.equals("")) {
            question.setText("");
        } else {
            question.setText(BookmarkQues.ques.get(position).question);
        }

        // Media names are relative to a per-course folder:
        // filesDir/assets/raw/Elearning/<selectedcoursename>/<name>, with the course name read
        // from preferences.
        if (BookmarkQues.ques.get(position).imageName.equals("null") || BookmarkQues.ques.get(position).imageName.equals("")) {
            questionimage.setVisibility(View.GONE);
        } else {
            String image = BookmarkQues.ques.get(position).imageName;
            final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + image;
            Log.i("imagefile7", "-" + imagefile);
            File imgFile = new File(imagefile);
            // A named image with no file on disk is hidden, not shown broken; when it exists,
            // tapping it opens the zoom dialog on the same path.
            if (imgFile.exists()) {
                questionimage.setVisibility(View.VISIBLE);
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                questionimage.setImageBitmap(myBitmap);
                questionimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZoomImageDialog.Dialog(imagefile, getContext());
                    }
                });
            } else {
                questionimage.setVisibility(View.GONE);
                Log.d("File not found", "Image not found");
            }
        }


        // Both controls start hidden, so a question with no video, or a missing file, never shows
        // play or pause.
        pause.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        if (BookmarkQues.ques.get(position).videoName.equals("null") || BookmarkQues.ques.get(position).videoName.equals("")) {
            videoView.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
        } else {
            String video = BookmarkQues.ques.get(position).videoName;
            String videoFile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + video;
            File file = new File(videoFile);
            // Only an existing file makes the video and its play button visible; setVideoURI
            // errors are caught and logged, so the page still builds.
            if (file.exists()) {
                videoView.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                Log.d("msg", "avilable");
                try {
                    Uri videoURI = Uri.fromFile(file);
                    videoView.setVideoURI(videoURI);
                } catch (Exception e) {
                    Log.d("msg123", "avilable" + e.toString());
                }
            } else {
                videoView.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
            }
        }

        // When playback ends, the controls reset to show play again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
            }
        });

        // Play and pause swap visibility so only one control shows at a time.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("paly", "paly" + position);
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
                // The position is saved when the user pauses; onPause and setUserVisibleHint also
                // save it.
                video_postion = videoView.getCurrentPosition();
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
            }
        });

        // Copies the question's choice and answer lists into this page's own lists.
        for (String choice : BookmarkQues.ques.get(position).choice) {
            ch.add(choice);
        }

        for (String answer : BookmarkQues.ques.get(position).correctchoice) {
            correctanswer.add(answer);
        }

        if (correctanswer.size() == 1) {
            correctanswers.setVisibility(View.GONE);
        } else {
            correctanswers.setVisibility(View.GONE);
            correctanswers.setText(mContext.getResources().getString(R.string.select_all_apply));
        }

        // The saved choice-counter list is read at this page's index; a saved selection is shown
        // as the chosen answers, otherwise the correct answers are passed in both roles.
        if (SaveSharedPreference.getchoicecounterdatas(mContext).get(position).choosedchoice != null) {
            Log.i("in", "in");

            choicelist.setAdapter(new BookmarkfragAdapter(getActivity(), ch, correctanswer, SaveSharedPreference.getchoicecounterdatas(mContext).get(position).choosedchoice));
        } else {
            Log.i("out", "out");
            choicelist.setAdapter(new BookmarkfragAdapter(getActivity(), ch, correctanswer, correctanswer));
        }

        // The explanation starts visible and is then hidden piece by piece, so it shows here even
        // before any choice has been picked.
        explanation.setVisibility(View.VISIBLE);
        explanationview.setVisibility(View.VISIBLE);

        explanation.setText(explain);
        if (explain.equals("") || explain.equals("null") || explain == null) {
            explanation.setVisibility(View.GONE);
            explanation.setText("");
        }
        // The outer explanation block is hidden only when both the text and the image are absent;
        // text alone or image alone keeps it shown.
        if ((explain.equals("") || explain.equals("null") || explain == null) && (explainimage.equals("null") || explainimage.equals("") || explainimage == null)) {
            explanationview.setVisibility(View.GONE);
        }

        // The explanation image follows the same path and existence rules as the question image,
        // with its own zoom listener.
        if (explainimage.equals("null") || explainimage.equals("")) {
            explanationimage.setVisibility(View.GONE);
        } else {
            final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + explainimage;
            File imgFile = new File(imagefile);
            if (imgFile.exists()) {
                explanationimage.setVisibility(View.VISIBLE);
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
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


        // The height must be set after the adapter is attached, because setdynamicheight measures
        // the adapter's first row; the scroll calls then return the page to the top.
        setdynamicheight(choicelist, 1);
        scrollview.smoothScrollTo(0, 0);
        scrollview.scrollTo(0, 0);

        // The empty branches below have no effect.
        if (correctanswer.size() == 1) {
        } else {
        }

        // The passage line shows the additional text name, underlined as a link; it is hidden when
        // the name is empty or "null".
        if (BookmarkQues.ques.get(position).additionalTextName.equals("") || BookmarkQues.ques.get(position).additionalTextName.equals("null")) {
            passage.setVisibility(View.GONE);
            passage.setText("");
        } else {
            passage.setVisibility(View.VISIBLE);
            passage.setPaintFlags(passage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            passage.setText("" + BookmarkQues.ques.get(position).additionalTextName);
        }

        // Opens the passage file in a web dialog titled with BookmarkQues.title_name; the listener
        // is set even when the passage is hidden.
        passage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebviewDialog.Dialog(BookmarkQues.ques.get(position).additionalTextFile, BookmarkQues.title_name, getContext());
            }
        });

        return rootView;
    }

    // Sizes the list from its first row's height so every choice shows inside the scroll view.
    public void setdynamicheight(ListView mListView, int value) {
        // Converts 4dp to pixels, rounding to nearest; at density 2.0 this is (int)(8 + 0.5) = 8px
        // per choice.
        float dp = getActivity().getResources().getDisplayMetrics().density;
        int shadowSize = (int) (4 * dp + 0.5f);

        // The extra padding counts choices from the saved question data at this page's index, not
        // from the adapter.
        int shadowHeight = shadowSize * SaveSharedPreference.getquestiondatas(mContext).get(position).choice.size();
        ListAdapter mListAdapter = mListView.getAdapter();
        // With no adapter attached, the list keeps its current height.
        if (mListAdapter == null)
            return;
        int desiredWidth = 0;
        int totalHeight = 0;
        int count = mListAdapter.getCount();
        // Only row 0 is measured and its height is used for every row, so it assumes all rows are
        // the same height; this needs at least one choice.
        View listItem = mListAdapter.getView(0, null, mListView);
        // Both measure specs are zero, that is UNSPECIFIED with no size, so the row reports its
        // natural height.
        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
        totalHeight = listItem.getMeasuredHeight();
        // value is the number of items per row; with value 1 the height is rows × count, for
        // example a 120px row and 4 choices give 480.
        if (count % value == 0) {
            totalHeight = totalHeight * (count / value);
        } else {
            // A partial last row adds one row when count exceeds value, for example count 4 and
            // value 3 give 2 rows; when count is less than value, the height stays one row.
            if (count > value) {
                totalHeight = totalHeight * (count / value + 1);
            }
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Adds the shadow padding to the row total; for example 480 + 8 × 4 = 512px for four
        // choices at density 2.0.
        params.height = totalHeight + shadowHeight;
        mListView.setLayoutParams(params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs checkarray before the bookmark sync, so the explanation is shown again if this
        // question already has a chosen answer.
        checkarray();
        // Every start re-syncs the flag and note icons, and flagdata, with the bookmark map. An
        // entry means bookmarked.
        if (SaveSharedPreference.getselectedbookmarkdatas(mContext).containsKey(BookmarkQues.ques.get(position).quesid)) {
            flag.setImageResource(R.drawable.bookmark_select);
            flagdata = true;
            edit.setVisibility(View.VISIBLE);
            // The note text decides the edit icon: an empty string shows no_writing, any other
            // text shows writing.
            if (SaveSharedPreference.getselectedbookmarkdatas(mContext).get(BookmarkQues.ques.get(position).quesid).equals("")) {
                edit.setImageResource(R.drawable.no_writing);
            } else {
                edit.setImageResource(R.drawable.writing);
            }

        } else {
            // No entry means not bookmarked: the note button is hidden and the next flag tap takes
            // the add-note path.
            flag.setImageResource(R.drawable.bookmark_default);
            flagdata = false;
            edit.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up this question in BookmarkQues.samplechoicecounter and, if an answer was chosen
     * there, shows the explanation with the same empty/"null" rules as onCreateView.
     */
    public void checkarray() {
        for (Choicevalidate choicevalidate : BookmarkQues.samplechoicecounter) {
            // Matches by question id rather than by page index, so the order of
            // samplechoicecounter does not matter here.
            if (currentquestionid.equals(choicevalidate.quesid)) {
                // An entry with a null choice list changes nothing; the explanation stays as
                // onCreateView left it.
                if (choicevalidate.choosedchoice != null) {
                    explanation.setVisibility(View.VISIBLE);
                    explanationview.setVisibility(View.VISIBLE);

                    explanation.setText(explain);
                    if (explain.equals("") || explain.equals("null") || explain == null) {
                        explanation.setVisibility(View.GONE);
                        explanation.setText("");
                    }
                    if ((explain.equals("") || explain.equals("null") || explain == null) && (explainimage.equals("null") || explainimage.equals("") || explainimage == null)) {
                        explanationview.setVisibility(View.GONE);
                    }

                    if (explainimage.equals("null") || explainimage.equals("")) {
                        explanationimage.setVisibility(View.GONE);
                    } else {
                        final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + explainimage;
                        File imgFile = new File(imagefile);
                        if (imgFile.exists()) {
                            explanationimage.setVisibility(View.VISIBLE);
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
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

                }
                // Stops at the first entry with a matching id, whether or not it had a choice.
                break;
            }

        }
    }

    /**
     * Same as checkarray, but it reads the choice counters saved in preferences instead of
     * BookmarkQues.samplechoicecounter.
     */
    public void checkarray1() {
        for (Choicevalidate choicevalidate : SaveSharedPreference.getchoicecounterdatas(mContext)) {
            if (currentquestionid.equals(choicevalidate.quesid)) {
                if (choicevalidate.choosedchoice != null) {
                    explanation.setVisibility(View.VISIBLE);
                    explanationview.setVisibility(View.VISIBLE);

                    explanation.setText(explain);
                    if (explain.equals("") || explain.equals("null") || explain == null) {
                        explanation.setVisibility(View.GONE);
                        explanation.setText("");
                    }
                    if ((explain.equals("") || explain.equals("null") || explain == null) && (explainimage.equals("null") || explainimage.equals("") || explainimage == null)) {
                        explanationview.setVisibility(View.GONE);
                    }

                    if (explainimage.equals("null") || explainimage.equals("")) {
                        explanationimage.setVisibility(View.GONE);
                    } else {
                        final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + explainimage;
                        File imgFile = new File(imagefile);
                        if (imgFile.exists()) {
                            explanationimage.setVisibility(View.VISIBLE);
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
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

                }
                break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the list non-focusable again on each resume, matching the setting made in
        // onCreateView.
        choicelist.setFocusable(false);
    }

    int pageposition;

    /**
     * position here is the picked choice text, not the page index. With trueorfalse 1 a single
     * saved pick is replaced by the new one; otherwise the pick is added once. For example, saved
     * ["B"] with ("C", 1) gives ["C"], while saved ["A"] with ("C", 0) gives ["A", "C"], and ("A",
     * 0) leaves ["A"].
     */
    public void updatearray1(String position, int trueorfalse) {

        for (Choicevalidate choicevalidate : SaveSharedPreference.getchoicecounterdatas(mContext)) {
            List<String> addingdata = new ArrayList<>();
            // Only the saved entry whose id matches this question is updated; other entries are
            // skipped and the loop breaks after the match.
            if (choicevalidate.quesid.equals(currentquestionid)) {

                // A null or empty saved list starts fresh with just the new pick.
                if (choicevalidate.choosedchoice == null || choicevalidate.choosedchoice.isEmpty()) {
                    addingdata.add(position);
                } else {
                    addingdata.addAll(choicevalidate.choosedchoice);
                    // The replace happens only when exactly one pick is saved; with two or more
                    // saved picks and trueorfalse 1, the new pick is appended.
                    if (trueorfalse == 1) {
                        if (trueorfalse == addingdata.size()) {
                            addingdata.remove(0);
                        }
                        addingdata.add(position);
                    } else {
                        // Duplicate picks are ignored in this mode, so repeating a choice does not
                        // grow the list.
                        if (!addingdata.contains(position)) {
                            addingdata.add(position);
                        }
                    }

                }
                // The explanation is revealed once the number of picks equals the number of
                // correct answers, whether or not they are right; for example two picks against
                // ["A", "C"].
                if (addingdata.size() == correctanswer.size()) {
                    explanation.setVisibility(View.VISIBLE);
                    explanationview.setVisibility(View.VISIBLE);

                    explanation.setText(explain);
                    if (explain.equals("") || explain.equals("null") || explain == null) {
                        explanation.setVisibility(View.GONE);
                        explanation.setText("");
                    }
                    if ((explain.equals("") || explain.equals("null") || explain == null) && (explainimage.equals("null") || explainimage.equals("") || explainimage == null)) {
                        explanationview.setVisibility(View.GONE);
                    }

                    if (explainimage.equals("null") || explainimage.equals("")) {
                        explanationimage.setVisibility(View.GONE);
                    } else {
                        final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + explainimage;
                        File imgFile = new File(imagefile);
                        if (imgFile.exists()) {
                            explanationimage.setVisibility(View.VISIBLE);
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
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

                }

                if (correctanswer.contains(position)) {
                    choicelist.setAdapter(new StudyChoiceAdapter1(getActivity(), ch, addingdata, correctanswer));
                } else {
                    choicelist.setAdapter(new StudyChoiceAdapter1(getActivity(), ch, addingdata, correctanswer));
                }
                // Writes at pageposition, not at the index where the id matched, so
                // Global.choicecounter and the saved list must be in page order. The typecount
                // comes from Global.choicecounter and the other fields from the saved copy.
                Global.choicecounter.set(pageposition, new Choicevalidate(
                        SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).quesid,
                        SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).question,
                        SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).explanation,
                        SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).choice,
                        Global.choicecounter.get(pageposition).typecount,
                        SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).correctchoice,
                        addingdata));
                // The whole list is written back, so the next getchoicecounterdatas call,
                // including onCreateView's adapter choice, sees this pick.
                SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
                break;
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible() is false until the fragment is added and shown, so calls made before the
        // view exists do nothing here.
        if (isVisible()) {
            if (!isVisibleToUser) {
                // Acts only on a visible video, for example when the page is swiped away
                // mid-playback: the video is paused, its position stored and the play button
                // restored.
                if (videoView != null) {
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
    }

    @Override
    public void onPause() {
        // Pauses and stores the position before super.onPause, using the same steps as
        // setUserVisibleHint, so leaving the screen stops playback and leaves play showing.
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
