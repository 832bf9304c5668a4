/*
 * Shows account info with the user's nickname, and sends taps on the nickname, password and
 * address rows to their own screens. One onClick handles the back button and the three rows by
 * switching on view id. The nickname is filled in onResume rather than onCreate, so a change made
 * on another screen shows on return.
 */
package com.dalvebex.gongkao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.ui.FindPwdActivity;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.tv_right_text)
	private TextView rightBtn;
	@ViewInject(R.id.tv_modify_nickname)
	private TextView nickNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info);
		ViewUtils.inject(this);
		titleView.setText("账号信息");
		leftBtn.setOnClickListener(this);
		findViewById(R.id.rl_modify_nickname).setOnClickListener(this);
		findViewById(R.id.ll_modify_pwd).setOnClickListener(this);
		findViewById(R.id.ll_modify_address).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = HtAppManager.getManager().getUser();
		if (null != user) {
			// An empty or null nickname falls back to the phone number; with no user the view
			// keeps its layout text.
			nickNameView.setText(TextUtils.isEmpty(user.getNickname()) ? user.getPhone() : user.getNickname());
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only the four ids registered in onCreate reach this switch; each row starts its screen
		// without extras.
		switch (v.getId()) {
		case R.id.ib_left_btn:
			finish();
			break;
		case R.id.rl_modify_nickname:
			intent = new Intent(UserInfoActivity.this, NickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_modify_pwd:
			intent = new Intent(UserInfoActivity.this, FindPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_modify_address:
			intent = new Intent(UserInfoActivity.this, AddressMgrActivity.class);
			startActivity(intent);
			break;
		}
	}

}
