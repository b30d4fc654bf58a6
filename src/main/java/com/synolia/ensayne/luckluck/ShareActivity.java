/*
 * Shows a screenshot, given as a URI string, in a dimmed, untitled window 70% of the screen wide,
 * and shares it through a system chooser when the button is pressed. The string comes from the
 * "STRING_I_NEED" extra on first launch, or from saved state when the activity is recreated. The
 * button click starts shareAsync2: its background step fills the shared shareIntent field, and its
 * post-execute step on the UI thread then opens the chooser with that intent.
 */
package com.synolia.ensayne.luckluck;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

public class ShareActivity extends AppCompatActivity {

    public Context mContext;
    public ImageView mImg_screenshot;
    public ImageButton mBtn_sharedisplay_ok;
    public Uri contentUri;
   public Intent shareIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext=getApplicationContext();
        // Must run before setContentView, or Android throws when the feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount=0.7f;
        // A negative y lifts the window 50 pixels above where its gravity would place it.
        layoutParams.y=-50;
        getWindow().setAttributes(layoutParams);
        DisplayMetrics dm=getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen gives a window 756 pixels wide.
        int width=(int) (dm.widthPixels*0.7);
        setContentView(R.layout.activity_sharedisplay);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        mImg_screenshot=findViewById(R.id.img_screenshot);
        mBtn_sharedisplay_ok=findViewById(R.id.btn_sharedisplay_ok);

        String contentURI=null;
        // A fresh launch reads the launching intent, and a recreated activity reads the value that
        // onSaveInstanceState stored under the same key.
        if(savedInstanceState==null)
        {
            Bundle extras=getIntent().getExtras();
            if(extras==null)
                contentURI=null;
            else
                contentURI=extras.getString("STRING_I_NEED");
        }
        else
            contentURI=(String)savedInstanceState.getSerializable("STRING_I_NEED");

        // A missing string stays null, so the image view shows nothing and the click handler does
        // nothing.
        contentUri=contentURI==null ? null : Uri.parse(contentURI);
        mImg_screenshot.setImageURI(contentUri);
        mBtn_sharedisplay_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contentUri!=null)
                {
                    new shareAsync2().execute();
                }
            }
        });

    }
    //화면이 다시 만들어질 때 onCreate에서 읽을 수 있도록 스크린샷의 URI를 저장한다.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STRING_I_NEED", contentUri==null ? null : contentUri.toString());
    }

    /**
     * Works on the activity's contentUri and shareIntent fields rather than on its parameters or
     * return value.
     */
    class shareAsync2 extends AsyncTask<String,Void,String> {
        Bitmap captureView;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the UI thread only after doInBackground has built shareIntent.
            startActivity(Intent.createChooser(shareIntent, "친구에게 공유해보세요!"));

        }

        @Override
        protected String doInBackground(String... strings) {

            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Lets the app picked in the chooser read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            return null;

        }




    }
}
