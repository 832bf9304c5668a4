/*
 * Sends user feedback to the server. On submit, the logged-in user's uid, nickname and phone go
 * out with the typed text and one contact, which is classed as either an email or a QQ number.
 * Success shows a message and closes the screen. Failure leaves the screen open without a message.
 */
package com.dalvebex.gongkao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.utils.CommonUtils;

/**
 * 用户意见反馈
 */
public class AdviceActivity extends BaseActivity {

	@ViewInject(R.id.et_advice_content)
	private EditText contentView;
	@ViewInject(R.id.et_street)
	private EditText qqOrEmailView;
	@ViewInject(R.id.bt_submit)
	private TextView submitBtn;
	
	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_advice);
		
		ViewUtils.inject(this);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("反馈");
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no logged-in user only a message is shown; nothing is sent.
				User user = HtAppManager.getManager().getUser();
				if (user == null) {
					CommonUtils.VisibleLog(getApplicationContext(), "获取用户信息失败，请重新登录");
					return;
				}
				// Identity fields come from the stored user, not from the form; only the content
				// and contact are typed.
				long uid = user.getUid();
				String uname = user.getNickname();
				String qq = null;
				String email = null;
				
				String qqOrmail = qqOrEmailView.getText().toString(); // 填写你的邮箱或qq
				if (qqOrmail != null && qqOrmail.contains("@")){
					email = qqOrmail;
				}else {
					qq = qqOrmail;
				}
				// The title is a fixed constant; only content carries the user's text.
				String title = "title";
				String content = contentView.getText().toString();
				
				HtAppManager.getManager().getRequestClient().submitFeedBack(uid, uname, title, content, qq, email, user.getPhone(), new IRequestClient.RequestListener() {
					
					@Override
					public void onRequestSucceed(Object obj) {
						CommonUtils.VisibleLog(getApplicationContext(), "反馈成功");
						finish();
					}
					
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						
					}
				});
			}
		});
	}

}
