/*
 * Screen for resetting a password, where a phone number and a new password are typed into two
 * fields, each with a clear icon that is visible only while its field holds text. onCreate must
 * set the layout and run the xUtils injection before any field is touched, and only then attaches
 * the two watchers. Both the title-bar "done" text and the submit button send the field contents
 * through the shared request client's resetPwd. A successful reply opens the main screen.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dalvebex.gongkao.MainActivity;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ib_left_btn)
    private View leftView;
    @ViewInject(R.id.tv_title_text)
    private TextView titleView;
    @ViewInject(R.id.tv_right_text)
    private TextView rightView;

    @ViewInject(R.id.et_phone)
    private EditText numberView;
    @ViewInject(R.id.et_pwd)
    private EditText pwdView;

    @ViewInject(R.id.iv_clear_phone)
    private View iv_clear_phone;
    @ViewInject(R.id.iv_clear_pwd)
    private View iv_clear_pwd;
    @ViewInject(R.id.bt_submit_login)
    private Button submitView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        // Injection fills every @ViewInject field from the layout just set, so it must come after
        // setContentView; the lines below would otherwise work on null views.
        ViewUtils.inject(this);
        rightView.setVisibility(View.VISIBLE);
        titleView.setText("找回密码");
        rightView.setText("完成");

        setTextWatcher(numberView, iv_clear_phone);
        setTextWatcher(pwdView, iv_clear_pwd);
    }

    /**
     * 输入框有内容时显示清除按钮，否则隐藏
     * @param editText
     * @param showView
     */
    private static void setTextWatcher(EditText editText, final View showView) {
        // The icon state is decided only after each edit. Typing a first character makes it
        // visible, and emptying the field, by hand or through the clear icon, hides it again.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showView.setVisibility(s.toString().length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    @OnClick({R.id.tv_right_text, R.id.bt_submit_login, R.id.ib_left_btn, R.id.iv_clear_phone, R.id.iv_clear_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left_btn:
                finish();
                break;
            case R.id.iv_clear_phone:
                // Setting empty text fires the watcher on this field, which hides the clear icon
                // as well.
                numberView.setText("");
                break;
            case R.id.iv_clear_pwd:
                pwdView.setText("");
                break;
            case R.id.tv_right_text:
            case R.id.bt_submit_login:
                String phone = numberView.getText().toString();
                String pwd = pwdView.getText().toString();
                // The password is passed in both the new and confirm positions, so the two always
                // match. The fields are sent exactly as typed, empty values included, with no
                // local check.
                HtAppManager.getManager().getRequestClient().resetPwd(phone, pwd, pwd, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object succeed) {
                        HtLog.i("succeed =" + succeed);
                        // The main screen is started on top of this one without finishing it.
                        startActivity(new Intent(FindPwdActivity.this, MainActivity.class));
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {

                    }
                });
                break;
            default:
                break;
        }
    }
}
