package com.synolia.ensayne.luckluck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

//어플의 실행의 핵심 activity. 이름 및 생일 입력을 통해 운세를 알려주는 화면이 실행되는 부분.
public class MainActivity extends AppCompatActivity {

    private AdView mAdView;  //광고를 추가하기 위해서 만든 배너 광고

    public ImageButton btn; //운세를 보여주기 위해 운세화면으로 넘어가게 하는 버튼
    public EditText editText_userName; //사용자의 이름을 입력받는 editText
    public TextView textView_userName, textView_birthDay, textView_description, textView_weeklyluckpoint; //사용자의 이름과 생일,설명을 적어주기 위한 textview
    public ImageButton mBtn_nameok; //사용자가 누른 이름과 생년월일을 적용시키기 위한 버튼
    public DatePicker datePicker; //사용자로부터 생일을 입력받기 위한 달력형 datepicker
    public int ran; //무작위로 생성되는 integer
    public int i=0; public int width; public int height; //width, height : 전체 레이아웃의 크기
    public String MonthPlusDay;

    public String date;
    public boolean isFirst=true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main); //xml파일 최초로 load하면서 setting

        //사용자가 누릴수있는 광고추가
        mAdView = findViewById(R.id.adView_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        btn= findViewById(R.id.btn); //제일 하단에 확인 버튼, 클릭시, 로컬db에 저장하고 ResultActivit로 넘겨준다.
        editText_userName = findViewById(R.id.editTxt_userName); //사용자가 이름을 쓰는 editView
        mBtn_nameok = findViewById(R.id.btn_nameok); //사용자가 선택한 이름과 생년월일데이터를 반영하게 하는 버튼
        datePicker = findViewById(R.id.datePicker); //사용자가 달력에서 생일을 선택하게 만든 datePicker
        textView_userName = findViewById(R.id.txtView_userName); //사용자의 이름 텍스트
        textView_birthDay = findViewById(R.id.txtView_birthDay); //사용자의 생년월일 텍스트
        textView_description = findViewById(R.id.txtView_description); //설명 텍스트
        textView_weeklyluckpoint = findViewById(R.id.txtView_weeklyluckpoint); //나의 주간운세 버튼

        //최근 사용자가 누른 이름과 생일로 기본설정해주기.
        SharedPreferences sp = getSharedPreferences("recenetValues", MODE_PRIVATE);
        textView_userName.setText(sp.getString("recentUserName","Name"));
        // A stored empty string passes through getString unchanged, so the placeholder is restored
        // here.
        if(textView_userName.getText().toString().isEmpty()){
            textView_userName.setText("Name");
        }
        textView_birthDay.setText(sp.getString("recentBirthDay","Birth"));
        if(textView_birthDay.getText().toString().isEmpty()){
            // An empty stored birthday falls back to the picker's current date in getBirthday()
            // format.
            textView_birthDay.setText(getBirthday());
        }
        // This is fixed once per onCreate. Both the score id and the weekly screen use this value.
        date=getToday();

        //안드로이드 8.0 이상에서는 아래 onDateChangeListner불러오기
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            datePicker.setOnDateChangedListener(dateChangedListener);
        }

        //초기시 오직 확인버튼만 보이게 설정
        btn.setVisibility(View.VISIBLE);
        editText_userName.setVisibility(View.INVISIBLE);
        textView_description.setVisibility(View.INVISIBLE);
        datePicker.setVisibility(View.INVISIBLE);
        mBtn_nameok.setVisibility(View.INVISIBLE);
        //운세를 보여줄 레이아웃으로 넘어가게끔 제일 아래 btn을 누르게 되면 Result액티비티로 넘어가게 되도록 리스너 장착
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textView_userName.getText().toString().equals(getString(R.string.menu1_Name))){ //이름을 적기 전에 이 버튼을 누르게 되면
                    Toast.makeText(MainActivity.this,"Please put your name first", Toast.LENGTH_SHORT).show(); //사용자에게 이름먼저 쓰라고 해주는 toast

                }else if(textView_birthDay.getText().toString().equals(getString(R.string.menu2_Birth))) {//생년월일을 선택하기 전에 제일 하단의 버튼을 누르면
                    Toast.makeText(MainActivity.this,"Please put your birthday", Toast.LENGTH_SHORT).show();
                    btn.setVisibility(View.INVISIBLE);
                    editText_userName.setVisibility(View.INVISIBLE);
                    textView_description.setVisibility(View.INVISIBLE);
                    datePicker.setVisibility(View.VISIBLE);
                    mBtn_nameok.setVisibility(View.VISIBLE);
                }
                 else{
                      //String 두개를 선언해줘서, db에 저장되기 위해 필요한 ID를 임시적으로 저장시킨다. 이때 이름과, 생일, 뽑은 날짜를 모두 이용해서 묶기 위해서.

                    String userName = textView_userName.getText().toString().trim();
                    String birthDay = textView_birthDay.getText().toString().trim();

                    //이름과 생일에 대한 최근 데이터를 저장시키는 부분.
                    SharedPreferences.Editor editor = getSharedPreferences("recenetValues",MODE_PRIVATE).edit();
                    // Saved before leaving so the next launch pre-fills the same name and
                    // birthday.
                    editor.putString("recentUserName",userName);
                    editor.putString("recentBirthDay",birthDay);
                    // commit() writes synchronously, so the values are stored before the next
                    // screen starts.
                    editor.commit();

                    // The key must be built exactly as in ResultActivity, which saves the score
                    // under it. It is the name and birthday text with no separator between them,
                    // then "_" and today's yyyyMMdd, so one person gets one stored score per day.
                    String id = userName+birthDay+"_"+date; // 이름,생년월일,날짜를 토대로 데이터베이스에 저장시키기 위한 ID
                    // Math.random() returns a value in [0, 1), so the cast gives 0 to 99. This
                    // value is used only when nothing is stored for the id yet.
                    ran = (int) (Math.random() * 100);// 0~100% 까지의 값을 임의로 얻어냄

                    // SharedPreferences 로컬데이터베이스를 사용하기 위해
                    // database란 이름을 가진 내부 데이터베이스를 얻는다.
                    SharedPreferences sharedPreferences = getSharedPreferences("database",MODE_PRIVATE);
                    // A score already saved today under this id overrides the fresh random value,
                    // so pressing the button again on the same day shows the same result.
                    ran = sharedPreferences.getInt(id, ran);//id에 관련된 결과가 없을 경우 ran으로 설정한다.

                    // 보내는 사람 : this(MainActivity), 받는 사람 : ResultActivity
                    // Intent Class를 얻어낸다.
                    Intent intent = new Intent(MainActivity.this, ResultActivity.class);
                    // 보낼 정보를 intent에 담는다.
                    intent.putExtra("userName",userName);
                    intent.putExtra("birthDay",birthDay);
                    intent.putExtra("ran", ran);
                    Log.d("전송","MainActivity에서 ResultActivity로 putExtra : username : "+userName +
                            " birthDay : "+birthDay +" ran : "+ ran);  //인텐트를 통해 자료 전송 로그 확인

                    //이제 Activity를 통한 intent로 자료들을 모두 넘겨주었으니까 ResultActivity.class로 넘어가는 부분
                    startActivity(intent);


                }
            }
        });

        //이름을 누르게 되면, editTextView와 확인버튼이 보이게 설정하되 나머지 datepicker부분과 확인버튼은 가려지도록 설정하는 부분
        textView_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    btn.setVisibility(View.INVISIBLE);
                    editText_userName.setVisibility(View.VISIBLE);
                    textView_description.setVisibility(View.VISIBLE);
                    datePicker.setVisibility(View.INVISIBLE);
                    mBtn_nameok.setVisibility(View.VISIBLE);
            }
        });

        //생일을 누르게 되면, datepicker와 확인버튼이 보이게 설정하되 나머지 editTextView값과 textView값을 가리게끔 설정.
        textView_birthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn.setVisibility(View.INVISIBLE);
                editText_userName.setVisibility(View.INVISIBLE);
                textView_description.setVisibility(View.INVISIBLE);
                datePicker.setVisibility(View.VISIBLE);
                mBtn_nameok.setVisibility(View.VISIBLE);
            }
        });


        //이름을 적은 후 적용시키는 버튼에 있어 상황들을 고려한 부분, 목적은 사용자편의를 최대한 제공하고자..
        mBtn_nameok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textView_birthDay.getText().toString().equals("Name")){ //이름을 적기 전에 이 버튼을 누르게 되면
                    Toast.makeText(MainActivity.this,"Please put your name first", Toast.LENGTH_SHORT).show(); //사용자에게 이름먼저 쓰라고 해주는 toast

                }else if(textView_birthDay.getText().toString().equals(String.valueOf(R.string.menu2_Birth))) {//생년월일을 선택하기 전에 제일 하단의 버튼을 누르면
                    Toast.makeText(MainActivity.this,"Please put your birthday", Toast.LENGTH_SHORT).show();
                        btn.setVisibility(View.INVISIBLE);
                        editText_userName.setVisibility(View.INVISIBLE);
                        textView_description.setVisibility(View.INVISIBLE);
                        datePicker.setVisibility(View.VISIBLE);
                        mBtn_nameok.setVisibility(View.VISIBLE);
                    }

                    else{
                    //editText값이 빈 값이 아닌경우에만 적용시키도록 설정
                    if (!textView_birthDay.getText().toString().equals("Name") && !editText_userName.getText().toString().isEmpty()) {
                        textView_userName.setText(editText_userName.getText().toString());
                        // Alpha 0xaa is 170 of 255, about 67% opacity.
                        textView_userName.setTextColor(0xaa000000); //사용자가 적은 이름 색깔 반투명 검정으로 적용
                        textView_birthDay.setText(getBirthday());   //datePicker를 통해 얻어진 달력 데이터를 만들어주는 함수 getBirthday();
                        textView_birthDay.setTextColor(0xaa000000); //사용자가 적은 생년월일 색깔 반투명 검정으로 적용
                        textView_description.setVisibility(View.INVISIBLE); //보이지 않게 설정
                        btn.setVisibility(View.VISIBLE);                    //확인버튼 표시
                        editText_userName.setVisibility(View.INVISIBLE);    //editText들 가리기
                        datePicker.setVisibility(View.INVISIBLE);
                        mBtn_nameok.setVisibility(View.INVISIBLE);

                        // getSystemService may return null, hence the check. The keyboard is
                        // closed because the edit field is now hidden.
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm!=null){
                            imm.hideSoftInputFromWindow(btn.getWindowToken(),0);
                        }
                    }else{ //이름도 안적고 키보드상의 확인버튼을 누른경우나 생년월일없이 버튼을 누른경우
                        Toast.makeText(MainActivity.this,"Put your name first", Toast.LENGTH_SHORT).show(); //이름먼저 쓰라고 알려준다.
                    }


                }
            }

        });

        textView_weeklyluckpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Name" is the placeholder shown when no name is stored, so it means no name has
                // been applied yet.
                if (textView_userName.getText().toString().equals("Name")){ //이름을 적지 않고 나의 주간운세 버튼을 누르면 에러처리
                    Toast.makeText(MainActivity.this,"Please put your name and birthday",Toast.LENGTH_SHORT).show();
                }else{

                    String userName= textView_userName.getText().toString().trim();
                    String birthDay = textView_birthDay.getText().toString().trim();

                    ran= (int)(Math.random()*100); // 0~100% 까지의 값을 임의로 얻어냄

                    // 보내는 사람 : this(MainActivity), 받는 사람 : GraphActivity
                    // Intent Class를 얻어낸다.
                    Intent intent = new Intent(MainActivity.this,GraphActivity.class);
                    // 보낼 정보를 intent에 담는다.
                    intent.putExtra("userName",userName);
                    intent.putExtra("birthDay",birthDay);
                    intent.putExtra("date",date);
                    intent.putExtra("width",width);
                    intent.putExtra("height",height);

                    Log.d("전송","MainActivity에서 GraphActivity로 putExtra : username : "+userName +
                            " birthDay : "+birthDay +" date : "+ date); //인텐트를 통해 자료 전송 로그 확인

                    //이제 Activity를 통한 intent로 자료들을 모두 넘겨주었으니까 GraphActivity.class로 넘어가는 부분
                    startActivity(intent);

                }
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change. By then the layout has been measured, so the sizes are
        // real, unlike in onCreate. width and height stay 0 until the window first gains focus,
        // and the weekly screen receives whatever they hold.
        ConstraintLayout layout= findViewById(R.id.wholeLayout);
        width = layout.getWidth();        // 전체 가로 길이를 사용할 수 있습니다.
        height = layout.getHeight();       // 전체 세로 길이를 사용할 수 있습니다.
    }

    //datePicker의 최종 결과를 yyyyMMd의 형태로 만들어내는 함수로, MainActivity에서만 사용되어지며 String으로 녹여낸다.
    public  String getBirthday(){
        // getMonth() is 0-based, so one is added and months 1 to 9 get a leading zero. The day is
        // appended as it is. Year 2001, getMonth() 2 and day 15 give "2001" + "03" + "15".
        if(datePicker.getMonth()+1>0 && datePicker.getMonth()+1<10) { //0~9 : 0이 붙지않는 현상을 제거하기 위해.
            return datePicker.getYear() + "0" + (datePicker.getMonth() + 1) + datePicker.getDayOfMonth();
        }else{
            return datePicker.getYear() + "" + (datePicker.getMonth() + 1) + datePicker.getDayOfMonth();
        }
    }

    //android 8.0 이상에서만 datePicker에 장착되는 onDateChangedListener
    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            textView_birthDay.setText(getBirthday());
        }
    };

    //현재 날짜를 String으로 내뱉어주는 함수
    public String getToday(){
        // Uses the device's default time zone, so the id rolls over at local midnight.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        return simpleDate.format(cal.getTime());
    }

}
