/*
 * Collects a phone number and password for sign-up and, once both pass the checks, asks the server
 * to send a verification code. When that request succeeds it opens ReciveCodeActivity with the
 * phone, the password and the fromeRegister flag, which that activity uses to call register. The
 * other controls close the screen, clear the phone field and toggle password visibility.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.utils.CommonUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ib_left_btn)
	private View leftView;

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;

	@ViewInject(R.id.tv_right_text)
	private TextView rightView;

	@ViewInject(R.id.iv_clear_phone)
	private View clearView;

	@ViewInject(R.id.et_phone)
	private EditText numberView;

	@ViewInject(R.id.et_pwd)
	private EditText pwdView;

	@ViewInject(R.id.iv_clear_pwd)
	private View lookView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		rightView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(this);
		titleView.setText("注册");
		rightView.setText("下一步");
		rightView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		lookView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_btn:
			finish();
			break;
		case R.id.iv_clear_phone:
			numberView.setText("");
			break;
		case R.id.iv_clear_pwd:
			// Toggle between hidden password and plain text
			if (pwdView.getInputType() != (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
				// Any type other than exactly password-text, including the plain text set below,
				// switches to hidden, so each tap flips between the two.
				pwdView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			} else {
				pwdView.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			break;
		case R.id.tv_right_text:
			// Emptiness is checked first, so the format check below only ever sees non-empty
			// input.
			if (TextUtils.isEmpty(numberView.getText())
					|| TextUtils.isEmpty(pwdView.getText())) {
				CommonUtils.VisibleLog(RegisterActivity.this, "手机号或密码不能为空");
				return;
			}
			if (!CommonUtils.isPhoneNumber(numberView.getText().toString())) {
				CommonUtils.VisibleLog(getApplicationContext(), "手机号格式不正确");
				return;
			}
			final String phone = numberView.getText().toString();
			final String pwd = pwdView.getText().toString();

			// No progress indicator is shown here, and a failed request does nothing.
			HtAppManager.getManager().getRequestClient()
					.fetchVerifyCode(phone, new IRequestClient.RequestListener() {

						@Override
						public void onRequestSucceed(Object obj) {

							HtLog.i("succeed =" + obj);
							Intent intent = new Intent(RegisterActivity.this,
									ReciveCodeActivity.class);
							// These keys must match the ones ReciveCodeActivity reads. This
							// activity is not finished, so backing out of the code screen returns
							// here.
							intent.putExtra("phoneNumber", phone);
							intent.putExtra("passwd", pwd);
							intent.putExtra("fromeRegister", true);
							startActivity(intent);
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
