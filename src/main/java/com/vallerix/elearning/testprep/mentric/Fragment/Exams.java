/*
 * Shows one exam question from the question list kept in SaveSharedPreference, picked by the page
 * index given to newInstance: its text, an optional image, video and passage link, and a choice
 * list drawn by ExamChoiceAdapter1. Tapping a choice runs updatearray1, which finds this
 * question's stored selection by id, updates it, redraws the list and saves the whole
 * Global.choicecounter list back to SaveSharedPreference. checkarray reloads that stored selection
 * on every start and resume, and onStart also restores the bookmark flag. Whenever the page
 * pauses, is hidden from the user or pausevideo is called, the video is paused and its position
 * kept in video_postion.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallerix.elearning.testprep.mentric.Activity.Examscreen;
import com.vallerix.elearning.testprep.mentric.Adapter.ExamChoiceAdapter1;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.WebviewDialog;
import com.vallerix.elearning.testprep.mentric.Others.ZoomImageDialog;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Exams extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    VideoView videoView;
    /**
     * Id of the question at position; updatearray1 and checkarray match stored selection records
     * against it.
     */
    String currentquestionid = "";
    List<String> ch;
    List<String> correctanswer;
    String explain = "";
    int size = 0;
    Boolean setflag = false;
    /**
     * Number of correct answers; a count of 1 makes a tap replace the selection, and any other
     * count makes taps toggle.
     */
    int choicetype = 0;
    /**
     * Playback position in milliseconds, captured each time the video is paused.
     */
    int video_postion = 0;
    TextView explanation;
    ImageView questionimage, explanationimage, flag;
    LinearLayout explanationview;
    ListView choicelist;
    ImageView play, pause;
    /**
     * Index into both the question list and the stored selection list.
     */
    private int position;
    private int pageposition;
    Context mContext;
    TextView correctanswers, question, passage;
    ScrollView scrollview;

    /**
     * The section number goes into the arguments bundle so it survives the system recreating the
     * fragment; onCreateView reads it as the question index.
     */
    public static Exams newInstance(int sectionNumber) {
        Exams fragment = new Exams();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);

        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exams, container, false);
        mContext = getContext();


        // Only instances made by newInstance carry this argument; position must be a valid index,
        // because the list reads below do no range check.
        position = getArguments().getInt(ARG_SECTION_NUMBER);
        Log.i("onCreateView1", "onCreateView" + position);

        play = rootView.findViewById(R.id.play);
        pause = rootView.findViewById(R.id.pause);
        videoView = rootView.findViewById(R.id.videoView);
        questionimage = rootView.findViewById(R.id.questionimage);
        flag = rootView.findViewById(R.id.flag);
        question = rootView.findViewById(R.id.question);
        explanationview = rootView.findViewById(R.id.explanationview);
        explanation = rootView.findViewById(R.id.explanation);
        explanationimage = rootView.findViewById(R.id.explanationimage);
        correctanswers = rootView.findViewById(R.id.correctanswers);
        choicelist = rootView.findViewById(R.id.choicelist);
        // The list is made unfocusable here and again in onResume.
        choicelist.setFocusable(false);
        scrollview = rootView.findViewById(R.id.scrollview);
        passage = rootView.findViewById(R.id.passage);


        ch = new ArrayList<>();
        correctanswer = new ArrayList<>();

        // pageposition keeps the page index used when the selected choices are written back into
        // Global.choicecounter.
        pageposition = position;
        currentquestionid = SaveSharedPreference.getquestiondatas(mContext).get(position).id;
        explain = SaveSharedPreference.getquestiondatas(mContext).get(position).explanation;

        size = SaveSharedPreference.getquestiondatas(mContext).get(position).answers.size();

        for (String choices : SaveSharedPreference.getquestiondatas(mContext).get(position).choice)
        {
            ch.add(choices);
        }
        for (String answer : SaveSharedPreference.getquestiondatas(mContext).get(position).answers)
        {
            correctanswer.add(answer);

        }
        // The select-all hint text is set only when more than one answer is correct; the view
        // stays hidden either way.
        if (correctanswer.size() == 1)
        {
            correctanswers.setVisibility(View.GONE);
        } else
        {
            correctanswers.setVisibility(View.GONE);
            correctanswers.setText(mContext.getResources().getString(R.string.select_all_apply));
        }

        // A stored selection of null means nothing has been chosen yet, so the adapter starts from
        // an empty list.
        if ((SaveSharedPreference.getchoicecounterdatas(mContext).get(position).choosedchoice != null))
        {
            choicelist.setAdapter(new ExamChoiceAdapter1(getActivity(), ch, SaveSharedPreference.getchoicecounterdatas(mContext).get(position).choosedchoice, correctanswer));

        } else
        {

            choicelist.setAdapter(new ExamChoiceAdapter1(getActivity(), ch, new ArrayList<String>(), correctanswer));

        }

        // Must run after the adapter is set, since the row height is measured from the adapter.
        setdynamicheight(choicelist, 1);
        // Posting defers the scroll until after the pending layout, so the page opens at the top
        // once the list has its new height.
        scrollview.post(new Runnable() {
            public void run() {
                scrollview.scrollTo(0, 0);
            }
        });
        scrollview.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i("UiVisibility1", "-" + visibility);
            }
        });

        // The text "null" and the empty string both count as no value; the same test guards the
        // image and video names below.
        if (!SaveSharedPreference.getquestiondatas(mContext).get(position).question.equals("null") && !SaveSharedPreference.getquestiondatas(mContext).get(position).question.equals(""))
        {
            question.setText(SaveSharedPreference.getquestiondatas(mContext).get(position).question);
        } else
        {
            question.setText("");

        }

        if (!SaveSharedPreference.getquestiondatas(mContext).get(position).imageName.equals("null") && !SaveSharedPreference.getquestiondatas(mContext).get(position).imageName.equals(""))
        {
            String image = SaveSharedPreference.getquestiondatas(mContext).get(position).imageName;
            // Media files are read from the app files dir under assets/raw/Elearning, then the
            // selected course name, then the file name; the video path below is built the same
            // way.
            final String imagefile = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + image;
            Log.i("imagefile5", "-" + imagefile);
            File file_image = new File(imagefile);
            // A missing file hides the image view instead of failing.
            if (file_image.exists())
            {
                questionimage.setVisibility(View.VISIBLE);
                Bitmap myBitmap = BitmapFactory.decodeFile(file_image.getAbsolutePath());
                questionimage.setImageBitmap(myBitmap);
                questionimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZoomImageDialog.Dialog(imagefile, Exams.this.getContext());
                    }
                });

            } else
            {
                questionimage.setVisibility(View.GONE);
            }

        } else
        {
            questionimage.setVisibility(View.GONE);
        }

        // Both buttons start hidden; play appears only when the video file exists.
        pause.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        if (!SaveSharedPreference.getquestiondatas(mContext).get(position).videoName.equals("null") && !SaveSharedPreference.getquestiondatas(mContext).get(position).videoName.equals(""))
        {
            String video = SaveSharedPreference.getquestiondatas(mContext).get(position).videoName;

            String file = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + video;

            File file_image = new File(file);

            if (file_image.exists())
            {

                videoView.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                Log.d("msg", "avilable");
                // A failure to set the URI is only logged, and the play button stays visible.
                try
                {
                    videoView.setVideoURI(Uri.fromFile(file_image));
                } catch (Exception e)
                {
                    Log.d("msg123", "avilable" + e.toString());
                }

            } else
            {
                videoView.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
            }

        } else
        {
            videoView.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
        }
        // When playback ends the controls go back to the play state, as they do after a pause.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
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
        // Pausing records the playback position in video_postion before swapping the buttons back.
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

        // Each tap flips setflag and adds this question id to Global.selectedbookmark with an
        // empty value, or removes it. The whole map is then saved, so the stored bookmarks follow
        // every toggle.
        flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!setflag)
                {
                    flag.setImageResource(R.drawable.flag_on);
                    Global.selectedbookmark.put(SaveSharedPreference.getquestiondatas(mContext).get(position).id, "");
                    setflag = true;

                } else
                {
                    flag.setImageResource(R.drawable.flag_off);
                    Global.selectedbookmark.remove(SaveSharedPreference.getquestiondatas(mContext).get(position).id);
                    setflag = false;

                }
                SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);


            }
        });



        choicetype = correctanswer.size();
        // A final local fixes the count computed here for the anonymous listener below.
        final int finalChoicetype = choicetype;
        choicelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int pos, long id) {

                // The choice text, not its index, is what gets stored in the selection.
                updatearray1(ch.get(pos), finalChoicetype);

            }
        });

        // The empty string and the text "null" both hide the passage, as for the other fields.
        if ((SaveSharedPreference.getquestiondatas(mContext).get(position).additionalTextName.equals("")) || (SaveSharedPreference.getquestiondatas(mContext).get(position).additionalTextName.equals("null")))
        {
            passage.setVisibility(View.GONE);
            passage.setText("");

        } else
        {
            passage.setVisibility(View.VISIBLE);
            // The underline makes the label read as a link; a tap opens additionalTextFile in a
            // web view dialog titled with Examscreen.title_name.
            passage.setPaintFlags(passage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            passage.setText(SaveSharedPreference.getquestiondatas(mContext).get(position).additionalTextName + "");
        }
        passage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewDialog.Dialog(SaveSharedPreference.getquestiondatas(mContext).get(position).additionalTextFile, Examscreen.title_name, Exams.this.getContext());
            }
        });
        return rootView;
    }

    /**
     * Updates the stored selection for currentquestionid with the tapped choice. With
     * finalChoicetype 1 the new choice replaces the old one: a stored ["B"] becomes ["C"] after a
     * tap on "C", and a second tap on "B" leaves ["B"]. With any other count, taps toggle: a
     * stored ["A","C"] becomes ["A"] after a tap on "C", then ["A","D"] after a tap on "D". If no
     * stored record has this id, nothing changes.
     */
    public void updatearray1(String ans, int finalChoicetype) {

        for (Choicevalidate choicevalidate : SaveSharedPreference.getchoicecounterdatas(mContext))
        {   List<String> selected = new ArrayList<>();
            if ((choicevalidate.quesid.equals(currentquestionid)))
            {
                if (choicevalidate.choosedchoice == null || (choicevalidate.choosedchoice.isEmpty()))
                {
                    selected.add(ans);
                } else
                {

                    selected.addAll(choicevalidate.choosedchoice);
                    if (finalChoicetype == 1)

                    {
                        if (finalChoicetype == selected.size())
                        {
                            selected.remove(0);

                        }

                        selected.add(ans);

                    } else
                    {
                        if (selected.contains(ans))
                        {
                            selected.remove(ans);


                        } else
                        {
                            selected.add(ans);
                        }
                    }


                }
                // The adapter is rebuilt with the new selection so the list redraws it.
                if (correctanswer.contains(ans))
                {
                    choicelist.setAdapter(new ExamChoiceAdapter1(getActivity(), Exams.this.ch, (selected), correctanswer));
                } else
                {
                    choicelist.setAdapter(new ExamChoiceAdapter1(getActivity(), Exams.this.ch, (selected), correctanswer));
                }
                // An empty selection is stored as null, which is what onCreateView and checkarray
                // read as nothing chosen.
                if (selected.size() == 0)
                {
                    // The record is rebuilt at pageposition from the stored fields, but typecount
                    // comes from Global.choicecounter, so that list must already hold an entry at
                    // this index.
                    Global.choicecounter.set(pageposition, new Choicevalidate(SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).quesid, SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).question, SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).explanation, SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).choice, Global.choicecounter.get(pageposition).typecount, correctanswer, null));
                } else
                {
                    Global.choicecounter.set(pageposition, new Choicevalidate(SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).quesid, SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).question, SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).explanation, SaveSharedPreference.getchoicecounterdatas(mContext).get(pageposition).choice, Global.choicecounter.get(pageposition).typecount, correctanswer, selected));
                }
                // The whole list is saved on every tap. The record is found by id but written at
                // index pageposition, so the stored list must keep the questions in the same order
                // as the question list.
                SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
                // Only the first record with this id is updated.
                break;
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Puts the stored selection back before the flag is set from the bookmarks.
        checkarray();
        // When no bookmarks are stored, the flag icon and setflag keep their current values.
        if ((SaveSharedPreference.getselectedbookmarkdatas(mContext).size() != 0))
        {
            if ((SaveSharedPreference.getselectedbookmarkdatas(mContext).containsKey(SaveSharedPreference.getquestiondatas(mContext).get(position).id)))
            {
                flag.setImageResource(R.drawable.flag_on);
                setflag = true;

            } else
            {
                flag.setImageResource(R.drawable.flag_off);
                setflag = false;

            }
        }
    }

    /**
     * Applies the stored selection for currentquestionid to the list; a null selection or no
     * matching record leaves the current adapter in place.
     */
    public void checkarray() {
        for (Choicevalidate choicevalidate : SaveSharedPreference.getchoicecounterdatas(mContext))
        {
            if (currentquestionid.equals(choicevalidate.quesid))
            {
                if (choicevalidate.choosedchoice != null)
                {

                    choicelist.setAdapter(new ExamChoiceAdapter1(getActivity(), Exams.this.ch, (choicevalidate.choosedchoice), correctanswer));

                }

                break;
            }
        }
    }

    /**
     * Sets the list height to fit every row inside the ScrollView, plus 4 dp per choice, taking
     * row 0's measured height for all rows. At density 2.0 the extra is (int)(4 * 2.0 + 0.5) = 8
     * px per choice. Four 100 px rows in one column give 400 + 32 = 432 px.
     */
    public void setdynamicheight(ListView listView, int ncol) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        int pixels = (int) (4 * scale + 0.5f);
        int count = ch.size();
        int xtra = count * pixels;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int items = adapter.getCount();
        View view1 = adapter.getView(0, null, listView);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the row its natural height.
        view1.measure(0, 0);

        int rowHeight = view1.getMeasuredHeight();
        // a single row keeps its measured height when neither branch applies
        int totalHeight = rowHeight;
        // The row count is items / ncol rounded up; with ncol 1 it is just the item count.
        if (items % ncol == 0)
            totalHeight = rowHeight * (items / ncol);
        else if (items > ncol)
            totalHeight = rowHeight * (items / ncol + 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + xtra;
        listView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("onResume", "onResumeExam");
        Log.i("scrExam", "" + scrollview.getTop());
        choicelist.setFocusable(false);
        checkarray();

    }

    /**
     * A pager can call this before the view exists, so the isVisible() and null checks keep the
     * video views from being used too early. Leaving the page pauses the video and keeps its
     * position.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("isvisible0", "1");
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("isvisible1", "1");
        if (isVisible())
        {
            Log.i("isvisible2", "1");
            if (!isVisibleToUser)
            {
                Log.i("isvisible3", "1");
                if (videoView != null)
                {
                    Log.i("isvisible4", "1");
                    if (videoView.getVisibility() == View.VISIBLE)
                    {
                        videoView.pause();
                        video_postion = videoView.getCurrentPosition();
                        play.setVisibility(View.VISIBLE);
                        pause.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                    }

                }
            }
            if (isVisibleToUser)
            {
                Log.i("isvisible5", "1");
            }
        }
        Log.i("isvisible6", "1");
    }

    @Override
    public void onPause() {
        // Pauses playback before the fragment pauses, using the same steps as setUserVisibleHint
        // and pausevideo.
        if (videoView != null)
        {
            Log.i("viw5", "4");
            if (videoView.getVisibility() == View.VISIBLE)
            {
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
     * Lets the host pause this page's video on demand; it does nothing when the view was never
     * built or no video is showing.
     */
    public void pausevideo() {
        Log.i("viw56", "4");
        if (videoView != null)
        {
            Log.i("viw5", "4");
            if (videoView.getVisibility() == View.VISIBLE)
            {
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
