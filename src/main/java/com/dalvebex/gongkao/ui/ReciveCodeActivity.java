/*
 * Handles the verification-code step that follows phone entry, both for sign-up and for password
 * recovery; the fromeRegister extra chooses the mode. onCreate reads the phone, password and mode
 * from the intent and starts a 60-second countdown. The countdown callbacks post messages to
 * handler, which disables the resend button and shows the seconds left, then enables it again when
 * time runs out. The next-step action sends the typed code either to register, which saves the
 * returned user and moves on to SelectLocalActivity, or to checkVerifyCode, which moves on to
 * FindPwdActivity.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.ui.mine.SelectLocalActivity;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.CountDownForLimit;

import org.json.JSONObject;

public class ReciveCodeActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.et_code)
	private EditText codeView;

	@ViewInject(R.id.tv_forget_pwd)
	private TextView tipsView;

	@ViewInject(R.id.bt_submit_login)
	private Button reFetchView;

	private String phone;

	private String pwd;

	/**
	 * Message codes read in handleMessage: a tick that carries the text to show, and the end of
	 * the countdown.
	 */
	private static final int UPDATE_TIME_INTERVAL = 0;

	private static final int UPDATE_TIMER_FINISH = 1;

	private boolean fromeRegister;

	@ViewInject(R.id.ib_left_btn)
	private View leftView;

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;

	@ViewInject(R.id.tv_right_text)
	private TextView rightView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_code);
		ViewUtils.inject(this);
		reFetchView.setOnClickListener(this);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(this);
		leftView.setOnClickListener(this);
		rightView.setText("下一步");
		// These extra keys must match the ones RegisterActivity puts. pwd stays null when the
		// caller sends no passwd.
		phone = getIntent().getStringExtra("phoneNumber");
		tipsView.setText(getString(R.string.receive_code_title_hint, phone));
		pwd = getIntent().getStringExtra("passwd");
		fromeRegister = getIntent().getBooleanExtra("fromeRegister", false);
		if (fromeRegister)
		{
			titleView.setText("注册");
		}
		else
		{
			titleView.setText("找回密码");
		}
		CountDownForLimit countDown = new CountDownForLimit();
		// The target is an absolute timestamp one minute from now.
		countDown.startCountdownTimer((System.currentTimeMillis() + 60 * 1000), new CountDownForLimit.CountDownListener()
		{

			@Override
			public void onPerSecondChanged(long theDifference)
			{
				// Seconds are shown as two digits, e.g. 7 becomes "07 秒".
				String text = String.format("%02d 秒", theDifference % 60);
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_TIME_INTERVAL;
				msg.obj = text;
				handler.sendMessage(msg);
			}

			@Override
			public void onCountDownEnd()
			{
				handler.sendEmptyMessage(UPDATE_TIMER_FINISH);
			}
		});
	}

	/**
	 * Built with no Looper argument, the handler is bound to the thread that constructs the
	 * activity, so the button changes run in handleMessage on that thread whatever thread the
	 * countdown calls back on.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			String text;
			switch (msg.what)
			{
				case UPDATE_TIME_INTERVAL:
					reFetchView.setBackgroundResource(R.drawable.count_down_bg_sharp);
					// Each tick also disables the button, so it cannot be pressed while the
					// countdown runs.
					reFetchView.setClickable(false);
					reFetchView.setFocusable(false);
					text = (String) msg.obj;
					reFetchView.setText(text);
					break;
				case UPDATE_TIMER_FINISH:
					reFetchView.setBackgroundResource(R.drawable.login_btn_bg_sharp);
					reFetchView.setClickable(true);
					reFetchView.setFocusable(true);
					reFetchView.setText(R.string.re_sent_text);
					break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		// The code is read before branching, though only the next-step branches send it.
		final String code = codeView.getText().toString();
		if (v.getId() == R.id.bt_submit_login)
		{
			showProgerss();
			// Resend only asks for a new code; the progress indicator is hidden on success and on
			// failure alike.
			HtAppManager.getManager().getRequestClient().fetchVerifyCode(phone, new IRequestClient.RequestListener()
			{

				@Override
				public void onRequestSucceed(Object obj)
				{
					hideProgress();
					CommonUtils.VisibleLog(ReciveCodeActivity.this, "验证码已发送到你手机");
				}

				@Override
				public void onRequestFailed(int errorNo, String strMsg)
				{
					hideProgress();
				}
			});
		}
		else if (v.getId() == R.id.tv_right_text)
		{
			if (fromeRegister)
			{
				showProgerss();
				HtAppManager.getManager().getRequestClient().register(phone, code, pwd, new IRequestClient.RequestListener()
				{

					@Override
					public void onRequestSucceed(Object obj)
					{
						hideProgress();
						// A null result counts as no success: the progress indicator is hidden but
						// the screen stays open.
						if (obj != null)
						{
							CommonUtils.VisibleLog(ReciveCodeActivity.this, "注册成功");
							// The user is saved before SelectLocalActivity opens with from=login,
							// and finish removes this screen from the back stack.
							saveUser((JSONObject) obj, phone);
							Intent intent = new Intent(ReciveCodeActivity.this, SelectLocalActivity.class);
							intent.putExtra("from", "login");
							startActivity(intent);
							finish();
						}
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg)
					{
						hideProgress();

					}

				});
			}
			else
			{
				showProgerss();
				HtAppManager.getManager().getRequestClient().checkVerifyCode(phone, code, new IRequestClient.RequestListener()
				{

					@Override
					public void onRequestSucceed(Object obj)
					{
						hideProgress();
						HtLog.i("succeed =" + obj);
						// Recovery moves on only after the server accepts the code;
						// FindPwdActivity gets no extras.
						startActivity(new Intent(ReciveCodeActivity.this, FindPwdActivity.class));
						finish();
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg)
					{
						hideProgress();
					}
				});
			}
		}
		else if (v.getId() == R.id.ib_left_btn)
		{
			finish();
		}
	}

}
