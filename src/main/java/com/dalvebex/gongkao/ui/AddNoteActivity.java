/*
 * Lets the user type a note for one question and submit it. The question id comes from the "qid"
 * intent extra and the user id from the stored user defaults. When the addQuestionNote request
 * succeeds, the activity returns RESULT_OK with the text and closes. When it fails, the activity
 * logs the error, shows a message and stays open so the user can try again.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.utils.CommonUtils;

public class AddNoteActivity extends BaseActivity {
    private TextView submitBtn;
    private EditText editText;
    private long uid;
    private String qid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_note);

        editText = (EditText) findViewById(R.id.et_code);

        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        submitBtn = (TextView)findViewById(R.id.tv_right_text);
        titleView.setText("添加笔记");

        View leftBtn = findViewById(R.id.ib_left_btn);
        // Closing here sets no result, so the caller gets RESULT_CANCELED.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Falls back to 0 when no "userId" is stored.
        uid = HtApplication.getUserDefault().getValue("userId", 0l);

        qid = getIntent().getStringExtra("qid");

        submitBtn.setText("完成");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Blank input is rejected here, and no request is sent.
             if (TextUtils.isEmpty(editText.getText())){
                 CommonUtils.VisibleLog(AddNoteActivity.this,"内容不能为空");
             }else{
                 // Captured as final so the callback returns exactly the text that was submitted,
                 // even if the field changes while the request runs.
                 final String content = editText.getText().toString();
                 HtAppManager.getManager().getRequestClient()
                         .addQuestionNote(uid,qid,content,new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object data) {
                        CommonUtils.VisibleLog(getApplicationContext(), "提交成功");
                        // The note text goes back to the caller as the result's "note_content".
                        setResult(RESULT_OK, new Intent().putExtra("note_content",content));
                        finish();
                    }
                             @Override
                    public void onRequestFailed(int errorNo, String strMsg) {
                        // On failure only a message is shown; the activity stays open with the
                        // typed text intact.
                        HtLog.i("errorNo = " + errorNo + ",msg" + strMsg);
                        CommonUtils.VisibleLog(getApplicationContext(), "提交失败");
                    }
                });
            }
            }
        });
    }

}
