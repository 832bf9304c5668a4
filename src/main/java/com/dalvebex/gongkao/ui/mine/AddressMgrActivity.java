/*
 * Shows the receipt address management screen. Its modify-address row opens AddressAddActivity,
 * and its back button closes the screen. Views are injected right after the layout is set, so the
 * title and back button fields are filled before they are used.
 */
package com.dalvebex.gongkao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;

/**
 * 管理收货地址
 */
public class AddressMgrActivity extends BaseActivity {

	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address_mgr);
		ViewUtils.inject(this);
		
		// This row is looked up directly rather than injected, because it has no field.
		findViewById(R.id.ll_modify_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddressMgrActivity.this, AddressAddActivity.class));
			}
		});
		
		titleView.setText("管理收货地址");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
