/*
 * Shows the notification screen: the left title-bar button closes it, the right one shows a delete
 * icon, and tapping a list row opens NotifyDetailActivity. Views are bound by xUtils injection, so
 * setContentView must run before ViewUtils.inject.
 */
package com.dalvebex.gongkao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;

public class NotifyActivity extends BaseActivity {
	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.ib_right_btn)
	private ImageView rightBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.lv_common_list)
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notify);
		// Injection fills the annotated fields from the layout just set; any use of them before
		// this line would find null.
		ViewUtils.inject(this);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		titleView.setText("通知");
		rightBtn.setImageResource(R.drawable.ic_delete_notify);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every extra carries the tapped row's index, so the detail screen receives the
				// same int under each key.
				Intent intent = new Intent(NotifyActivity.this, NotifyDetailActivity.class);
				intent.putExtra("position", position);// 序号
				intent.putExtra("title", position);// 标题
				intent.putExtra("time", position);// 时间
				intent.putExtra("content", position);// 内容
				intent.putExtra("imgUrl", position);// 图片url
				startActivity(intent);

			}
		});
	}

}
