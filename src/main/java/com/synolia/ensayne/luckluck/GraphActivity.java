package com.synolia.ensayne.luckluck;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

//나의 주간운세 화면. date까지 7일 동안 ResultActivity가 저장한 점수를 막대그래프로 보여준다.
public class GraphActivity extends AppCompatActivity {

    public TextView textView_graphUsername; //사용자의 이름
    public ImageView imageView_graph; //그래프를 그린 bitmap을 보여주는 imageView

    public String userName, birthDay, date; //사용자의 이름과 생년월일, 오늘 날짜(yyyyMMdd)
    public int width, height; //MainActivity 전체 레이아웃의 크기, 그래프 bitmap의 크기로 사용
    public String[] days = new String[7]; //date의 6일 전부터 date까지의 날짜(yyyyMMdd)
    public int[] weeklyScores = new int[7]; //각 날짜에 저장된 점수, 저장된 값이 없으면 0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        textView_graphUsername = findViewById(R.id.txtView_graphUsername);
        imageView_graph = findViewById(R.id.img_graph);

        //MainActivity에서 보낸 값들 intent로 얻어오기
        userName = getIntent().getStringExtra("userName");
        birthDay = getIntent().getStringExtra("birthDay");
        date = getIntent().getStringExtra("date");
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);

        textView_graphUsername.setText(userName);

        //ResultActivity와 같은 id로 7일간의 점수를 database에서 읽어온다.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(simpleDate.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, -6);
        SharedPreferences sharedPreferences = getSharedPreferences("database", MODE_PRIVATE);
        for (int k = 0; k < 7; k++) {
            days[k] = simpleDate.format(cal.getTime());
            String id = userName + birthDay + "_" + days[k];
            weeklyScores[k] = sharedPreferences.getInt(id, 0);
            Log.d("주간운세", "id : " + id + " 값 : " + weeklyScores[k]);
            cal.add(Calendar.DATE, 1);
        }

        imageView_graph.setImageBitmap(drawGraph());
    }

    //width x height 크기의 bitmap에 0~100 눈금의 막대그래프를 그리고, 막대 아래에 날짜(MM/dd)를 적는다.
    public Bitmap drawGraph() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = height / 30f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float slot = width / 7f; //하루에 해당하는 가로 길이
        float top = textSize * 2, bottom = height - textSize * 2; //점수 100과 0의 위치

        paint.setColor(Color.GRAY);
        canvas.drawLine(0, bottom, width, bottom, paint);
        for (int k = 0; k < 7; k++) {
            float center = slot * k + slot / 2;
            float barTop = bottom - (bottom - top) * weeklyScores[k] / 100f;
            paint.setColor(0xff1565c0);
            canvas.drawRect(center - slot / 4, barTop, center + slot / 4, bottom, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(weeklyScores[k]), center, barTop - textSize / 2, paint);
            canvas.drawText(days[k].substring(4, 6) + "/" + days[k].substring(6), center, bottom + textSize * 1.5f, paint);
        }
        return bitmap;
    }
}
