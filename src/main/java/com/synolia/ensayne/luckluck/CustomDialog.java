/*
 * A dialog with no title bar that shows a given title and message and passes clicks on its one
 * left button to a listener the caller supplies. The constructor only stores the three values, and
 * onCreate applies them to the views once the layout is inflated.
 */
package com.synolia.ensayne.luckluck;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

//제목, 내용, 왼쪽 버튼으로 이루어진 dialog. 공유할 화면을 저장하는 동안 ResultActivity에서 보여준다.
public class CustomDialog extends Dialog {

    public String mTitle, mContent; //dialog의 제목과 내용
    public View.OnClickListener mLeftClickListener; //왼쪽 버튼을 눌렀을 때의 리스너

    /**
     * The views are not touched here because R.layout.dialog_custom is not inflated until onCreate
     * runs, which happens when the dialog is first shown.
     */
    public CustomDialog(Context context, String title, String content, View.OnClickListener leftListener) {
        super(context);
        mTitle = title;
        mContent = content;
        mLeftClickListener = leftListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires a window feature to be requested before setContentView adds content, so
        // this call must stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //타이틀바 없애기
        setContentView(R.layout.dialog_custom);

        TextView textView_title = findViewById(R.id.txtView_dialog_title);
        TextView textView_content = findViewById(R.id.txtView_dialog_content);
        Button btn_left = findViewById(R.id.btn_dialog_left);
        textView_title.setText(mTitle);
        textView_content.setText(mContent);
        // A null listener is passed straight through, which leaves the button with no click
        // handler.
        btn_left.setOnClickListener(mLeftClickListener);
    }
}
