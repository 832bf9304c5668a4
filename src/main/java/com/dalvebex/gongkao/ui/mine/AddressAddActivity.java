/*
 * Collects a receipt address and sends it to the server for the logged-in user. onCreate binds the
 * views, routes the back and save buttons to the shared onClick, and remembers the current user's
 * uid. On save the city and street texts are joined into one address and sent with that uid. The
 * screen closes only when the request succeeds.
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

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.et_nickname)
	private EditText nickNameView;
	@ViewInject(R.id.et_phone)
	private EditText phoneView;
	@ViewInject(R.id.et_city)
	private TextView cityView;
	@ViewInject(R.id.et_street)
	private EditText streetView;
	@ViewInject(R.id.bt_save)
	private TextView saveBtn;
	
	/**
	 * Stays 0 when no user is logged in, because onCreate only sets it from a non-null user.
	 */
	private long uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address_add);
		
		// Must follow setContentView, since it fills the @ViewInject fields from the inflated
		// layout; the listener setup below would hit null fields otherwise.
		ViewUtils.inject(this);
		
		titleView.setText(R.string.add_address);
		leftBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		
		User user = HtAppManager.getManager().getUser();
		if (user != null){
			uid = user.getUid();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_btn:
			finish();
			break;
		case R.id.bt_save:
			String phone = phoneView.getText().toString();
			String nickName = nickNameView.getText().toString();
			String city = cityView.getText().toString();
			String street = streetView.getText().toString();
			
			// Joined with no separator, e.g. city "Springfield" and street "Main St 1" give
			// "SpringfieldMain St 1".
			String address = city + street;
			
			HtAppManager.getManager().getRequestClient().setReceiptAddress(uid, address, new IRequestClient.RequestListener() {
				@Override
				public void onRequestSucceed(Object obj) {
					CommonUtils.VisibleLog(getApplicationContext(), "设置成功");
					finish();
				}
				
				@Override
				public void onRequestFailed(int errorNo, String strMsg) {
					// On failure the screen stays open so the user can retry, and the server's
					// message is appended to the prefix.
					CommonUtils.VisibleLog(getApplicationContext(), "设置失败："+strMsg);
				}
			});
			break;
		default:
			break;
		}
	}
	
	

}
