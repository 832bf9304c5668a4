/*
 * Shows the about screen. The back button closes it, and the advice entry opens AdviceActivity.
 * The about entry starts an update check through UmengUpdateAgent, and a listener reports the
 * result as an on-screen message.
 */
package com.dalvebex.gongkao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_me);
		
		findViewById(R.id.ib_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.tv_title_text)).setText("关于同桌公考");
		
		findViewById(R.id.tv_advices).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutUsActivity.this, AdviceActivity.class));
			}
		});
		
		findViewById(R.id.tv_about_us).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The listener is registered before update() is called, so this check's result
				// reaches it; it is set again on every tap. Any status outside 0–3 falls to the
				// generic failure message.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0: // has update
							CommonUtils.VisibleLog(getApplicationContext(), "发现更新版本");
							break;
						case 1: // has no update
							CommonUtils.VisibleLog(getApplicationContext(), "当前已是最新版本");
							break;
						case 2: // none wifi
							CommonUtils.VisibleLog(getApplicationContext(), "没有wifi连接， 只在wifi下更新");
							break;
						case 3: // time out
							CommonUtils.VisibleLog(getApplicationContext(), "获取更新超时");
							break;
						default:
							CommonUtils.VisibleLog(getApplicationContext(), "获取更新失败");
							break;
						}
					}
				});
				
				// Default settings are applied to the agent before the check starts with this
				// activity as its context.
				UmengUpdateAgent.setDefault();
				UmengUpdateAgent.update(AboutUsActivity.this);
				
				// The log line is written as soon as the check is started, not when its result
				// comes back.
				HtLog.i("check update");
			}
		});
		
	}

}
