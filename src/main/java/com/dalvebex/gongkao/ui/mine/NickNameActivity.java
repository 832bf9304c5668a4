/*
 * Edits the current user's nickname. onCreate fills the field with the nickname, or the phone when
 * the nickname is empty, and puts the cursor at the end. The back and finish buttons share one
 * path: a non-empty name that passes checkNameValid is sent with the user's phone. On success the
 * local user is updated, saved through HtAppManager, and the screen is closed.
 */
package com.dalvebex.gongkao.ui.mine;

import android.os.Bundle;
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
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示当前用户的昵称，可编辑
 */
public class NickNameActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.tv_right_text)
	private TextView rightBtn;
	@ViewInject(R.id.et_modify_nickname)
	private EditText nickNameView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nickname);
		ViewUtils.inject(this);
		
		leftBtn.setOnClickListener(this);
		
		titleView.setText(R.string.modify_nickname);
		rightBtn.setText(R.string.finish_text);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		
		User user = HtAppManager.getManager().getUser();
		if (user != null){
			nickNameView.setText(TextUtils.isEmpty(user.getNickname()) ? user.getPhone() : user.getNickname());
			// Set after setText so the cursor sits after the prefilled text.
			nickNameView.setSelection(nickNameView.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_btn:
		// Falls through on purpose, so back and finish both try to save, and the screen closes
		// only after a successful save.
		case R.id.tv_right_text:
			final User user = HtAppManager.getManager().getUser();
			final String nickName = nickNameView.getText().toString();
			// With no user or empty text, nothing is sent and the screen stays open.
			if (user != null && !TextUtils.isEmpty(nickName)){
				
				if (!checkNameValid(nickName)){
					CommonUtils.VisibleLog(getApplicationContext(), "昵称只支持中英文、数字和下划线，长度为2-11字符");
					break;
				}
				
				HtAppManager.getManager().getRequestClient().modifyNickName(user.getPhone(), nickName, new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
						CommonUtils.VisibleLog(getApplicationContext(), "设置昵称成功");
						// The local user changes only after the server accepts the name, and
						// saveUser stores it for later reads.
						user.setNickname(nickName);
						HtAppManager.getManager().saveUser(user);
						finish();
					}
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
						
					}
				});
			}
			
			break;
		default:
			break;
		}
	}
	
	
	public static boolean checkNameValid(String nickName){
		String regex="^[0-9A-Za-z\u4e00-\u9fa5_]{2,12}$";
		Pattern p = Pattern.compile(regex);//编译正则表达式
		Matcher m = p.matcher(nickName);//指定要匹配的字符序列
		
		return m.matches();
	}
}
