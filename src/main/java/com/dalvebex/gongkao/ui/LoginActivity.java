/*
 * Phone-and-password login screen that also leads to password recovery and registration. A single
 * onClick handles every button by view id. A text watcher shows the clear-phone button only while
 * the phone field has text. A successful login saves the user, opens MainActivity marked as coming
 * from login, sets RESULT_OK and closes this screen.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.dalvebex.gongkao.utils.CommonUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_phone)
	private EditText numberView;
	@ViewInject(R.id.et_pwd)
	private EditText pwdView;
	@ViewInject(R.id.bt_submit_login)
	private View loginBtn;
	@ViewInject(R.id.tv_forget_pwd)
	private View forgetPwdView;

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.ib_left_btn)
	private View leftView;
	@ViewInject(R.id.tv_register)
	private TextView registerView;
	@ViewInject(R.id.iv_clear_phone)
	private View clearPhoneView;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		loginBtn.setOnClickListener(this);
		titleView.setText(R.string.login_text);
		// The back button is hidden but its click is still handled; leaving normally goes through
		// the hardware back key in onKeyUp.
		leftView.setVisibility(View.GONE);
		leftView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		clearPhoneView.setOnClickListener(this);
		setTextWatcher();
	}

	private void setTextWatcher() {
		numberView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clearPhoneView.setVisibility((s.length() == 0 ? View.GONE : View.VISIBLE));
			}
		});
	}

	@Override
	@OnClick(value = { R.id.bt_submit_login })
	public void onClick(View v) {
		// Both fields are read before the switch as finals, so the async login callback uses the
		// values typed at the moment of the tap.
		final String phone = numberView.getText().toString();
		final String pwd = pwdView.getText().toString();
		switch (v.getId()) {
		case R.id.ib_left_btn:
			finish();
			break;
		case R.id.iv_clear_phone:
			numberView.setText("");
			break;
		case R.id.bt_submit_login:
			showProgerss();
			HtAppManager.getManager().getRequestClient().login(phone, pwd, new IRequestClient.RequestListener() {

				@Override
				public void onRequestSucceed(Object obj) {
					hideProgress();
					// A success with a null result only hides the progress and keeps the user on
					// this screen.
					if (obj != null) {
						saveUser((JSONObject) obj, phone);
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.putExtra("from", "login");
						startActivity(intent);
						setResult(RESULT_OK);
						finish();
					}

				}

				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					hideProgress();
				}
			});
			break;
		case R.id.tv_forget_pwd:
			// Recovery requires a non-empty phone that passes CommonUtils.isPhoneNumber; the
			// number is then passed to ReciveCodeActivity.
			if (TextUtils.isEmpty(numberView.getText().toString())) {
				CommonUtils.VisibleLog(getApplicationContext(), "请输入手机号");
			} else if (!CommonUtils.isPhoneNumber(numberView.getText().toString())) {
				CommonUtils.VisibleLog(getApplicationContext(), "手机号格式不正确");
			} else {
				Intent intent = new Intent(this, ReciveCodeActivity.class);
				intent.putExtra("phoneNumber", phone);
				startActivity(intent);
			}
			break;
		case R.id.tv_register:
			// Registration replaces this screen instead of stacking on top of it.
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Shows a two-button alert whose listener finishes this activity.
	 */
	private void showExitAlert() {
		CommonUtils.showAlertTwoBtn(this, "您确定要退出程序吗?", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog if one exists, for example when the screen closes while a
		// login request is still pending.
		super.onDestroy();
		if (pd != null)
			pd.dismiss();
	}
	
	
}
