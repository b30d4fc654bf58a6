/*
 * Shows the fortune score handed over from MainActivity. It reads the name, birthday and score
 * from the launching intent or from saved state, then saves the score in the "database"
 * preferences under a name+birthday+date key, which MainActivity reads back so the same person
 * gets the same score again on the same date. After that it counts the score up on screen and
 * shows the grade text for it. The field i is shared state: countNumber leaves it equal to the
 * score, and both the share-button setup and its click handler branch on it. A score from 57 to 59
 * runs shareAsync, which saves a screenshot and then runs shareAsync2 to open a share chooser; a
 * score from 52 to 56 opens a mail intent instead.
 */
package com.synolia.ensayne.luckluck;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ResultActivity extends AppCompatActivity {
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    public TextView textView_resultCurrent , textView_yourScore, textView_callUsername, textView_detailText_title, textView_detailText_content; //textView : showing user's score
    public MediaPlayer mp;
    public MediaPlayer mp_short;
    /**
     * i is the counter that countNumber advances. When the count ends it equals ran, or 0 when ran
     * is 0 or less, and onPostExecute and the share click both treat it as the final score.
     */
    public int i=0; public int ran;
    public boolean isFirst=true;

    public String userName, birthDay; //사용자의 이름과 생년월일
    public String date; //운세를 뽑은 날짜, 저장 id에 사용

    public String ranstring; //ran 변수를 string값으로 변환
    public String luckyNumber; //나의 행운의 번호

    public Intent shareIntent;
    /**
     * Set by shareAsync once the screenshot file exists, then read by shareAsync2 to build the
     * share intent.
     */
    public Uri contentUri;


    public ImageView mImg_screenshot;
    public ImageButton mBtn_Sharedisplay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);  //타이틀바 없애기
        setContentView(R.layout.activity_result);

        textView_yourScore = findViewById(R.id.txtView_yourScore);
        textView_detailText_title= findViewById(R.id.txtView_detailText_title);
        textView_detailText_content = findViewById(R.id.txtView_detailText_content);
        textView_callUsername = findViewById(R.id.txtView_callUsername);
        mBtn_Sharedisplay = findViewById(R.id.btn_sharedisplay);
        mImg_screenshot = findViewById(R.id.img_screenshot);

        mp = MediaPlayer.create(this, R.raw.ring);
        mp_short = MediaPlayer.create(this, R.raw.ring_short);

        // Hidden until countNumber finishes. An invisible view gets no clicks, so the click
        // handler only ever sees the final value of i.
        mBtn_Sharedisplay.setVisibility(View.INVISIBLE);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //사용자 입력칸으로부터 받아온 값들 intent로 얻어오기
        if(savedInstanceState==null){
            Bundle extras = getIntent().getExtras();
            // Without extras the name and birthday stay null. String concatenation then turns them
            // into "null", which shows up in the greeting and in the storage key.
            if( extras==null){
                userName=null;
                birthDay =null;
                ran=0;
            }
            else{
                userName = extras.getString("userName");
                birthDay = extras.getString("birthDay");
                ran= extras.getInt("ran");
            }
        }else{
            // Reads back the values written by onSaveInstanceState, so a recreated screen keeps
            // the same score instead of taking a new one from the intent.
            userName= (String) savedInstanceState.getSerializable("userName");
            birthDay = (String) savedInstanceState.getSerializable("birthDay");
            ran = (Integer) savedInstanceState.getSerializable("ran");
        }

        textView_detailText_content.setText(" ");
        textView_detailText_title.setText(" ");
        textView_callUsername.setText("Hey! "+userName);

        date = getToday();

        //ran을 저장시키는 부분. getToday()와 함께 사용시킨다.
        String id = userName+birthDay+"_"+date;
        // The key has the same format MainActivity builds, for example name + yyyyMMdd birthday +
        // "_" + today's yyyyMMdd. commit writes at once, so returning to MainActivity on the same
        // date finds this score.
        SharedPreferences sharedPreferences = getSharedPreferences("database", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(id, ran);
        editor.commit();


        ranstring= String.valueOf(ran);
        Log.d("저장작업","id : "+id+" 값 : "+ranstring);
        // The lucky number is just the score as text.
        luckyNumber =ranstring;

        //점수를 0부터 ran까지 올려가며 보여준 뒤 결과창을 나타낸다.
        new countNumber().execute();


        //공유버튼 리스너
        mBtn_Sharedisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Branches on the final score. For 57 to 59 the screen is captured and shared; for
                // 52 to 56 a send intent addressed to the support mailbox is started; any other
                // score hides the button again.
                if (57<=i && i<60){
                    mBtn_Sharedisplay.setVisibility(View.VISIBLE);
                    new shareAsync().execute();
                }else if (52<=i && i<=56){
                    mBtn_Sharedisplay.setVisibility(View.VISIBLE);
                    // ACTION_SEND with only a type and EXTRA_EMAIL; the user's chosen app fills in
                    // the rest.
                    Intent email = new Intent(Intent.ACTION_SEND);

                    /* Fill it with Data */
                    email.setType("plain/text");
                    String[] to={"support@app.example"};
                    email.putExtra(Intent.EXTRA_EMAIL, to);

                    /* Send it off */
                    startActivity(email);
                }else{
                    mBtn_Sharedisplay.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    //화면이 다시 만들어질 때(회전 등) onCreate에서 읽을 수 있도록 이름, 생년월일, 점수를 저장한다.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userName", userName);
        outState.putString("birthDay", birthDay);
        outState.putInt("ran", ran);
    }

    //사용자의 운이 쓰인 내용에 따라 각각 뿌려주는 함수.
    public void detailSetText(int i){
        // Maps the score to one of 25 grade texts in descending bands, mostly four wide (65–67 and
        // 38–40 are three, 1–5 is five). For example 58 falls in 57–60 and gets grade11. A score
        // of 0, or 100 and above, matches no band, so the placeholder " " text set in onCreate
        // stays.
        if(99>=i && i>=96){
            textView_detailText_title.setText(R.string.grade1_title);
            textView_detailText_content.setText(R.string.grade1_content);
        }else if (95>=i && i>=92){
            textView_detailText_title.setText(R.string.grade2_title);
            textView_detailText_content.setText(R.string.grade2_content);
        }else if (91>=i && i>=88) {
            textView_detailText_title.setText(R.string.grade3_title);
            textView_detailText_content.setText(R.string.grade3_content);
        }else if (87>=i && i>=84) {
            textView_detailText_title.setText(R.string.grade4_title);
            textView_detailText_content.setText(R.string.grade4_content);
        }else if (83>=i && i>=80) {
            textView_detailText_title.setText(R.string.grade5_title);
            textView_detailText_content.setText(R.string.grade5_content);
        }else if (79>=i && i>=76) {
            textView_detailText_title.setText(R.string.grade6_title);
            textView_detailText_content.setText(R.string.grade6_content);
        }else if (75>=i && i>=72) {
            textView_detailText_title.setText(R.string.grade7_title);
            textView_detailText_content.setText(R.string.grade7_content);
        }else if (71>=i && i>=68) {
            textView_detailText_title.setText(R.string.grade8_title);
            textView_detailText_content.setText(R.string.grade8_content);
        }else if (67>=i && i>=65) {
            textView_detailText_title.setText(R.string.grade9_title);
            textView_detailText_content.setText(R.string.grade9_content);
        }else if (64>=i && i>=61) {
            textView_detailText_title.setText(R.string.grade10_title);
            textView_detailText_content.setText(R.string.grade10_content);
        }else if (60>=i && i>=57) {
            textView_detailText_title.setText(R.string.grade11_title);
            textView_detailText_content.setText(R.string.grade11_content);
        }else if (56>=i && i>=53) {
            textView_detailText_title.setText(R.string.grade12_title);
            textView_detailText_content.setText(R.string.grade12_content);
        }else if (52>=i && i>=49) {
            textView_detailText_title.setText(R.string.grade13_title);
            textView_detailText_content.setText(R.string.grade13_content);
        }else if (48>=i && i>=45) {
            textView_detailText_title.setText(R.string.grade14_title);
            textView_detailText_content.setText(R.string.grade14_content);
        }else if (44>=i && i>=41) {
            textView_detailText_title.setText(R.string.grade15_title);
            textView_detailText_content.setText(R.string.grade15_content);
        }else if (40>=i && i>=38) {
            textView_detailText_title.setText(R.string.grade16_title);
            textView_detailText_content.setText(R.string.grade16_content);
        }else if (37>=i && i>=34) {
            textView_detailText_title.setText(R.string.grade17_title);
            textView_detailText_content.setText(R.string.grade17_content);
        }else if (33>=i && i>=30) {
            textView_detailText_title.setText(R.string.grade18_title);
            textView_detailText_content.setText(R.string.grade18_content);
        }else if (29>=i && i>=26) {
            textView_detailText_title.setText(R.string.grade19_title);
            textView_detailText_content.setText(R.string.grade19_content);
        }else if (25>=i && i>=22) {
            textView_detailText_title.setText(R.string.grade20_title);
            textView_detailText_content.setText(R.string.grade20_content);
        }else if (21>=i && i>=18) {
            textView_detailText_title.setText(R.string.grade21_title);
            textView_detailText_content.setText(R.string.grade21_content);
        }else if (17>=i && i>=14) {
            textView_detailText_title.setText(R.string.grade22_title);
            textView_detailText_content.setText(R.string.grade22_content);
        }else if (13>=i && i>=10) {
            textView_detailText_title.setText(R.string.grade23_title);
            textView_detailText_content.setText(R.string.grade23_content);
        }else if (9>=i && i>=6) {
            textView_detailText_title.setText(R.string.grade24_title);
            textView_detailText_content.setText(R.string.grade24_content);
        }else if (5>=i && i>=1) {
            textView_detailText_title.setText(R.string.grade25_title);
            textView_detailText_content.setText(R.string.grade25_content);
        }


    }

    //현재 날짜를 String으로 내뱉어주는 함수
    public String getToday(){
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        return simpleDate.format(cal.getTime());
    }

    //점수를 0부터 ran까지 50ms 간격으로 올려가며 표시한다.
    public class countNumber extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loop has just finished, so i equals ran. For example, with ran = 58 this shows
            // 58 and selects grade11.
            textView_yourScore.setText(String.valueOf(i));
            textView_yourScore.setTextColor(Color.BLACK);
            detailSetText(i);

            //결과 효과음 재생
            mp.setLooping(false);
            mp.start();

            // This first VISIBLE is overridden by the branch below. The end result matches the
            // click handler's ranges: visible only for 52 to 59.
            mBtn_Sharedisplay.setVisibility(View.VISIBLE);
            //공유인텐트 버튼 표시부분
            if (57<=i && i<60){
                mBtn_Sharedisplay.setVisibility(View.VISIBLE);
            }else if (52<=i && i<=56){
                mBtn_Sharedisplay.setVisibility(View.VISIBLE);
            }else{
                mBtn_Sharedisplay.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread, 50 ms per step. For example, a score of 58 takes about
            // 2.9 seconds. The field i is shared with the UI thread and the Runnable reads it when
            // it runs, so the displayed number can be a step ahead of the loop.
            for(i=0;i<ran;i++){

                try{
                    // An interruption is swallowed and the count simply goes on to the next step.
                    Thread.sleep(50);
                }catch(InterruptedException e){

                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView_yourScore.setText(String.valueOf(i));
                    }
                });
            }
            return null;
        }
    }

    class shareAsync extends AsyncTask<String,Void,String>{

        //변수 Start

        Bitmap captureView;
        CustomDialog customDialog;

        //변수End

        public void Dialog(){
            // The dialog cannot be cancelled by the user. It stays until onPostExecute dismisses
            // it after the file is written.
            customDialog = new CustomDialog(ResultActivity.this, "", "", leftListener);
            customDialog.setCancelable(false);
            customDialog.getWindow().setGravity(Gravity.CENTER);
            customDialog.show();
        }

        private View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View vScreen;
            // Runs on the UI thread, before the dialog is shown, so the bitmap holds the activity
            // window's current drawing cache.
            vScreen = getWindow().getDecorView();   //전체 화면 캡처
            vScreen.buildDrawingCache();
            captureView= vScreen.getDrawingCache();

            Dialog();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // isDestroyed only exists from API 17. Below that the check is skipped and the dialog
            // and share steps run regardless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }

            if (customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            }


            // Points to the same cache path that doInBackground just wrote.
            File sharpixcelImagePath = new File(getApplicationContext().getCacheDir(), "images");
            File mPixcelPath = new File(sharpixcelImagePath, "image.png");
            // FileProvider only builds a URI when this authority is declared by a provider and the
            // file lies under one of its configured paths; otherwise getUriForFile throws.
            contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.synolia.ensayne.luckluck.fileprovider", mPixcelPath);

            if(contentUri!=null){
                new shareAsync2().execute();
            }

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                File cachePath = new File(getApplicationContext().getCacheDir(), "images");
                cachePath.mkdirs(); //don't forget to make the directory
                // Every share writes to the same file name, replacing the previous screenshot. For
                // PNG, the quality value 100 is ignored because the format is lossless.
                FileOutputStream stream = new FileOutputStream(cachePath+"/image.png"); //Overwrites this image every time
                captureView.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


    }

    class shareAsync2 extends AsyncTask<String,Void,String>{
        //변수Start
        Bitmap captureView;
        ProgressDialog ps;
        //변수End


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // shareIntent was built in doInBackground. AsyncTask runs onPostExecute only after
            // that returns, so the intent is complete here.
            startActivity(Intent.createChooser(shareIntent,"친구에게 공유해보세요!"));
        }

        @Override
        protected String doInBackground(String... strings) {
            //Share function
            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the chosen app open the cached image through contentUri, even
            // though the file is private to this app.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // get READ PERMISSION FROM this URI
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));// OPEN MIME TYPE
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);   // get stream data from this URI
            return null;
        }

    }

}
