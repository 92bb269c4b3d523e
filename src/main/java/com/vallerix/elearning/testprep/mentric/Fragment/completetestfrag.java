/*
 * Shows one question of a completed test, picked by the section number argument from
 * Completetest.load, with its choices, optional image, video and passage link, and a bookmark
 * flag. The choices go to an ExamChoiceAdapter1, and onStart swaps in whatever the saved choice
 * records hold for this question. Tapping a choice rebuilds the chosen list, writes it into
 * Global.choicecounter at recordposition and saves the whole list through SaveSharedPreference.
 * Bookmarks live in Global.selectedbookmark, are keyed by question id and are saved the same way.
 * Video playback is paused whenever the fragment pauses or its page stops being visible.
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

import com.vallerix.elearning.testprep.mentric.Activity.Completetest;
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

public class completetestfrag extends Fragment {

   Context mContext;
   /**
    * Bundle key that newInstance writes and onCreateView reads to choose the question.
    */
   private static final String ARG_SECTION_NUMBER = "section_number";
   TextView passage,question;
   ScrollView scrollview;
   TextView explanation,correctanswers;
   ImageView play,explanationimage,questionimage,flag,pause;
   ListView choicelist;
   List<String> ch;
   List<String> correctanswer;
   /**
    * Index of this question's record in the saved choice list, used by updatearray1 when it writes
    * back.
    */
   private int recordposition;
   List<String> choosedanswer;
   LinearLayout explanationview;
   /**
    * Tracks whether the flag currently shows this question as bookmarked, so a click knows which
    * way to toggle.
    */
   Boolean setflag=false;
   /**
    * Number of correct answers; a value of 1 makes a tap replace the chosen answer instead of
    * toggling it.
    */
   int choicetype=0;
   String currentquestionid="";
   @Override
   @Nullable
  public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
     View rootView = inflater.inflate(R.layout.fragment_question, container, false);
     mContext=getContext();
     position=getArguments().getInt(ARG_SECTION_NUMBER);
     play=rootView.findViewById(R.id.play);
     pause=rootView.findViewById(R.id.pause);
     videoView = rootView. findViewById(R.id.videoView);
     questionimage = rootView. findViewById(R.id.questionimage);
     flag= rootView.findViewById(R.id.flag);
     question=rootView.findViewById(R.id.question);
     explanationview = rootView.findViewById(R.id.explanationview);
     explanation=rootView.findViewById(R.id.explanation);
     explanationimage = rootView. findViewById(R.id.explanationimage);
     choicelist=rootView.findViewById(R.id.choicelist);
     choicelist.setFocusable(false);
     correctanswers=rootView.findViewById(R.id.correctanswers);
     scrollview=rootView.findViewById(R.id.scrollview);
     passage=rootView.findViewById(R.id.passage);
     ch=new ArrayList<>();
     correctanswer=new ArrayList<>();
     choosedanswer=new ArrayList<>();
     ch.clear();
     correctanswer.clear();
     choosedanswer.clear();

    flag.setVisibility(View.VISIBLE);
   flag.setImageResource(R.drawable.flag_off);
   // Kept so updatearray1 and checkarray can find this question's saved record by id.
   currentquestionid=Completetest.load.get(position).quesid;
 // This finds the saved record for this question, and the last match wins. If nothing matches,
 // recordposition stays 0, so later writes go to the first record.
 for(int i=0;i< SaveSharedPreference.getchoicecounterdatas(mContext).size();i++){
   if(SaveSharedPreference.getchoicecounterdatas(mContext).get(i).quesid.equals(Completetest.load.get(position).quesid)){
      recordposition=i;
   }
 }
    // Row i of the list maps back to ch.get(i) when a choice is tapped.
    for(String choice:Completetest.load.get(position).choice){
           ch.add(choice);
    }

    // choosedchoice can be null for an unanswered question; iterating it throws, the catch
    // swallows that and choosedanswer stays empty.
    try{
      for(String choosedanswers:Completetest.load.get(position).choosedchoice){
              choosedanswer.add(choosedanswers);
      }
    }catch (Exception e)
    {
      e.printStackTrace();
    }

    for(String correctchoice:Completetest.load.get(position).correctchoice){
           correctanswer.add(correctchoice);
    }

    // The first flag state comes from the saved bookmark map, while clicks later write to
    // Global.selectedbookmark; the two must hold the same ids for the toggle to stay in step.
    if(SaveSharedPreference.getselectedbookmarkdatas(mContext).containsKey(Completetest.load.get(position).quesid))
   {
      flag.setImageResource(R.drawable.flag_on);
       setflag=true;
   }else{
   flag.setImageResource(R.drawable.flag_off);
     setflag=false;
   }
       if(correctanswer.size()==1)
       {
         correctanswers.setVisibility(View.GONE);
       }else{
         correctanswers.setVisibility(View.GONE);
         correctanswers.setText(mContext.getResources().getString(R.string.select_all_apply));
       }


     // Absent text arrives as the literal string "null" or as an empty string, and both clear the
     // question view.
     if(!Completetest.load.get(position).question.equals("null")&&!Completetest.load.get(position).question.equals("")){
         question.setText(""+Completetest.load.get(position).question);


      }else {
        question.setText("");
    }

      // This adapter shows the chosen answers from Completetest.load; checkarray in onStart may
      // replace it with the saved ones.
      ExamChoiceAdapter1 adapter_all = new ExamChoiceAdapter1(getActivity(), ch,choosedanswer,correctanswer);
        choicelist.setAdapter(adapter_all);
        // Sizes the list to all of its rows, since it sits inside a ScrollView and would not
        // scroll on its own.
        setdynamicheight(choicelist,1);
    // Posted so the scroll to the top runs after the new list height has been laid out.
    scrollview.post(new Runnable() {
      @Override
      public void run() {
        scrollview.scrollTo(0, 0);
      }
    });
    if(!Completetest.load.get(position).imageName.equals("null")){
      if(!Completetest.load.get(position).imageName.equals("")){
      String imagename=Completetest.load.get(position).imageName;

      final String imagefile= mContext.getFilesDir() + File.separator + "assets/raw/Elearning"+File.separator + SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+ File.separator +imagename;
     Log.i("imagefile6","-"+imagefile);
       File file = new File(imagefile);
      if(file.exists()){
        questionimage.setVisibility(View.VISIBLE);
          Bitmap selectedImage= BitmapFactory.decodeFile(file.getAbsolutePath());
           questionimage.setImageBitmap(selectedImage);
       questionimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The dialog gets the file path, not the decoded bitmap.
              ZoomImageDialog.Dialog(imagefile,getContext());
            }
        });
      }else{
        questionimage.setVisibility(View.GONE);
        Log.d("File not found", "Image not found");
      }
    }else{
      questionimage.setVisibility(View.GONE);
    }

  }else{
    questionimage.setVisibility(View.GONE);
}

 // Both buttons start hidden and play is shown only when a video file exists; pause appears only
 // while the video is playing.
 pause.setVisibility(View.GONE);
   play.setVisibility(View.GONE);
  if(!Completetest.load.get(position).videoName.equals("null")){
      if(!Completetest.load.get(position).videoName.equals("")){
      String videofile=Completetest.load.get(position).videoName;
      String videopath= mContext.getFilesDir() + File.separator + "assets/raw/Elearning"+File.separator + SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+ File.separator+videofile;

  File file = new File(videopath);
  if(file.exists()){
  videoView.setVisibility(View.VISIBLE);
     pause.setVisibility(View.GONE);
  play.setVisibility(View.VISIBLE);
  Log.d("msg","avilable");
  try {
      // A bad URI is only logged, leaving the video view visible with a play button.
      videoView.setVideoURI(Uri.fromFile(file));
  }catch (Exception e)
  {
      Log.d("msg123","avilable"+e.toString());
  }
  }else{
  videoView.setVisibility(View.GONE);
  pause.setVisibility(View.GONE);
  play.setVisibility(View.GONE);
  }
  }else{
  videoView.setVisibility(View.GONE);
  pause.setVisibility(View.GONE);
  play.setVisibility(View.GONE);
  }

}else{
videoView.setVisibility(View.GONE);
pause.setVisibility(View.GONE);
play.setVisibility(View.GONE);
}

// When playback ends the buttons go back to play.
videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
@Override
public void onCompletion(MediaPlayer mp) {
pause.setVisibility(View.GONE);
  play.setVisibility(View.VISIBLE);
}
});

play.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      Log.i("paly","paly"+position);
      videoView.start();
         play.setVisibility(View.GONE);
     pause.setVisibility(View.VISIBLE);
    }
});
pause.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
    Log.i("paly","paly"+position);
    videoView.pause();
    video_postion=videoView.getCurrentPosition();
     pause.setVisibility(View.GONE);
     play.setVisibility(View.VISIBLE);

    }
});
// Bookmarks are stored as question id to empty string; the whole map is saved after each toggle.
flag.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      if(!setflag)
      {
        flag.setImageResource(R.drawable.flag_on);
        Global.selectedbookmark.put(Completetest.load.get(position).quesid,"");
        setflag=true;
      }else{
        flag.setImageResource(R.drawable.flag_off);
        Global.selectedbookmark.remove(Completetest.load.get(position).quesid);
       setflag=false;
      }
       SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);

    }
  });
choicetype=correctanswer.size();
// Copied to a final local so the anonymous click listener can capture it.
final int finalChoicetype = choicetype;
choicelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
             // The choice is passed as text and matched by text in updatearray1.
             updatearray1(ch.get(i),finalChoicetype);
    }
});
     // Same "null" or empty convention as the question text; a hidden passage view gets no clicks,
     // so the listener below is inert then.
     if(Completetest.load.get(position).additionalTextName.equals("")||Completetest.load.get(position).additionalTextName.equals("null"))
       {
         passage.setVisibility(View.GONE);
        passage.setText("");
       }else{
         passage.setVisibility(View.VISIBLE);
         passage.setPaintFlags(passage.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
         passage.setText(""+Completetest.load.get(position).additionalTextName);

  }
       passage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               WebviewDialog.Dialog(Completetest.load.get(position).additionalTextFile,Examscreen.title_name,getContext());
           }
       });
  return rootView;

}

    int video_postion=0;
    private int position;
    VideoView videoView;



  /**
   * Rebuilds this question's chosen list from the saved record and the tapped choice text.
   * Single-answer: saved [B], tap C, size 1 equals choicetype so B is dropped and C added, giving
   * [C]; tapping B again gives [B]. Multi-answer toggles: saved [A,C], tap A gives [C], tap B
   * gives [A,C,B]. A record with no saved choices starts at [quename].
   */
  public void updatearray1(String quename,int choicetype){
      // The saved list is read again on each tap, and the first record with the current id is
      // used; recordposition came from the last match, so the two differ only if an id repeats.
      for(Choicevalidate choicevalidate:SaveSharedPreference.getchoicecounterdatas(mContext)) {
          List<String> arraylistchoice = new ArrayList<>();
          if(choicevalidate.quesid.equals(currentquestionid)){
              // A null or empty saved list both fall to the else branch, which starts a fresh
              // list.
              if(choicevalidate.choosedchoice!=null&&!choicevalidate.choosedchoice.isEmpty()){
                  arraylistchoice.addAll(choicevalidate.choosedchoice);

                  if (choicetype == 1) {
                      if (choicetype == arraylistchoice.size()) {
                          arraylistchoice.remove(0);
                      }
                      arraylistchoice.add(quename);


                  } else {
                      if (arraylistchoice.contains(quename)) {
                          arraylistchoice.remove(quename);
                      } else {
                          arraylistchoice.add(quename);
                      }
                  }
              }else {
                 arraylistchoice.add(quename);
              }


              if (correctanswer.contains(quename)) {
                  // A new adapter over the updated list makes the rows redraw with the new chosen
                  // state.
                  ExamChoiceAdapter1 adapter_all = new ExamChoiceAdapter1(getActivity(), ch, arraylistchoice, correctanswer);
                  choicelist.setAdapter(adapter_all);
              }else {
                  ExamChoiceAdapter1 adapter_all = new ExamChoiceAdapter1(getActivity(), ch, arraylistchoice, correctanswer);
                  choicelist.setAdapter(adapter_all);
              }

              // An empty list, reached by untoggling the last multi-answer choice, is stored as
              // null so the question reads as unanswered and checkarray leaves the adapter alone.
              if (arraylistchoice.size() == 0) {
                  // The write goes to index recordposition in Global.choicecounter. This assumes that
                  // list lines up with the saved list that recordposition was found in.
                  Global.choicecounter.set(recordposition,new Choicevalidate(SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).quesid,SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).question,SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).explanation,SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).choice,Global.choicecounter.get(recordposition).typecount,SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).correctchoice,null));

              } else {

                  // All fields but the chosen list are copied from the saved record at
                  // recordposition.
                  Global.choicecounter.set(recordposition,new Choicevalidate(SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).quesid,SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).question,SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).explanation,SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).choice,SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).typecount,SaveSharedPreference.getchoicecounterdatas(mContext).get(recordposition).correctchoice,arraylistchoice));

              }
              // Persists the whole list, so Global.choicecounter must already hold every other
              // question's record.
              SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
              // Only one record is updated per tap.
              break;
          }
      }
  }

  @Override
  public void onStart() {
    super.onStart();
     checkarray();
    if(SaveSharedPreference.getselectedbookmarkdatas(mContext).size()!=0){
    if(SaveSharedPreference.getselectedbookmarkdatas(mContext).containsKey(Completetest.load.get(position).quesid))
    {
      flag.setImageResource(R.drawable.flag_on);
       setflag=true;
    }else{
    flag.setImageResource(R.drawable.flag_off);
     setflag=false;
    }
   }

  }
  /**
   * Shows the saved chosen answers of the first record with this question's id; a null list keeps
   * the current adapter.
   */
  public void checkarray(){
      for(Choicevalidate choicevalidate:SaveSharedPreference.getchoicecounterdatas(mContext)) {
          if (currentquestionid.equals(choicevalidate.quesid)) {
              if(choicevalidate.choosedchoice!=null){
                  ExamChoiceAdapter1 adapter_all = new ExamChoiceAdapter1(getActivity(), ch, choicevalidate.choosedchoice, correctanswer);
                  choicelist.setAdapter(adapter_all);
              }

              break;
          }
      }
  }
    /**
     * Factory that must be used so onCreateView finds the section number argument.
     */
    public static completetestfrag newInstance(int sectionNumber) {
        completetestfrag fragment = new completetestfrag();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


       /**
        * Sets the list height to row height times row count, plus 4dp per choice. With density
        * 2.0, px is (int)(8.5) = 8; four choices of 100px rows give 400 + 32 = 432.
        */
       public void setdynamicheight(ListView mListView,int columncount) {
       float scale = getActivity().getResources().getDisplayMetrics().density;
       // Converts 4dp to pixels, rounding to nearest.
       int px = (int) (4f * scale + 0.5f);
       int total = ch.size();
       int viewsHeights =total*px;

      ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter == null) {
               return;
         }
          int height = 0;
          int currentPosition = 0;
          int rowCount = mListAdapter.getCount();
       // Only the first row is measured, so every row is assumed to be that tall.
       View listItem = mListAdapter.getView(currentPosition, null, mListView);
          // measure(0, 0) passes UNSPECIFIED for both sides, so the row reports its natural
          // height.
          listItem.measure(0, 0);
         height = listItem.getMeasuredHeight();
       // With columncount 1, as used here, the remainder is always 0 and the first branch applies.
       if(rowCount%columncount==0)
        {
           height = (rowCount/columncount) * height;
         } else if (rowCount>columncount) {
          // more items than columns means more than one row
             height = (rowCount/columncount + 1) * height;
       }
         ViewGroup.LayoutParams mParams = mListView.getLayoutParams();
         mParams.height = height+viewsHeights;
         mListView.setLayoutParams(mParams);
  }



  @Override
  public void onResume() {
      super.onResume();
 choicelist.setFocusable(false);
}
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisible()) {
      if (!isVisibleToUser) {
        if (videoView!= null) {
          if(videoView.getVisibility()==View.VISIBLE){
            videoView.pause();
            // The paused position is stored in video_postion.
            video_postion=videoView.getCurrentPosition();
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
    if (videoView!= null) {
      Log.i("viw5","4");
      if(videoView.getVisibility()==View.VISIBLE){
        videoView.pause();
        video_postion=videoView.getCurrentPosition();
        play.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

      }
    }
    super.onPause();
  }
}
