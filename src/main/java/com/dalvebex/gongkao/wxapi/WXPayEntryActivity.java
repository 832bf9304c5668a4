/*
 * Receives WeChat's payment callback and, on a success code, confirms the payment with the app's
 * server before showing a result screen. onCreate and onNewIntent hand the incoming intent to the
 * WeChat API, which calls back onReq or onResp here. A success code starts queryPay, which polls
 * the order status and opens PayResultActivity with result 0 or -1, sharing one attempt counter
 * across both retry paths.
 */
package com.dalvebex.gongkao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConfig;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.ui.lecture.PayResultActivity;
import com.dalvebex.gongkao.utils.CommonUtils;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	/**
	 * Built once in onCreate and reused by onNewIntent, so a reused instance still routes new
	 * intents to onResp.
	 */
	private IWXAPI api;
	
	private Handler handler=new Handler();
	/**
	 * Counts unconfirmed replies and failed requests together toward one limit, and is never
	 * reset.
	 */
	private int count=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, HtConfig.weixin_appId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		CommonUtils.VisibleLog(getApplicationContext(), "return = " + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		
		String result=null;
		// 0 means success and -2 a user cancel; any other code counts as failure. Only the failure
		// branch finishes the activity.
		if (resp.errCode == 0) {
			result = "支付成功";
			queryPay(HtApplication.getOrderId());
			
			Log.i("wxpay ", "result="+HtApplication.getOrderId());
			
		} else if (resp.errCode == -2) {
			result = "你已取消支付";
			CommonUtils.VisibleLog(getApplicationContext(), result);
		} else {
			result = "支付失败";
			CommonUtils.VisibleLog(getApplicationContext(), result);
			finish();
		}
		
		HtLog.i("wxpay result="+result);
		
	}
	
	
	private void queryPay(final long orderId){
		showProgerss();
		// Asks the server for the order id stored in HtApplication instead of relying only on the
		// client's success code.
		HtAppManager.getManager().getRequestClient().getCourseOrderPayStatus(uid, orderId, new IRequestClient.RequestListener() {
			
			@Override
			public void onRequestSucceed(Object result) {
				HtLog.i("wxpay result="+result);
				hideProgress();
				JSONObject object=(JSONObject)result;
				// A null reply or a missing or false isPayFinished flag falls through to another
				// attempt.
				if(object!=null&&object.optBoolean("isPayFinished")){
					Intent intent=new Intent(WXPayEntryActivity.this, PayResultActivity.class);
					intent.putExtra("result", 0);
					intent.putExtra("courseId", HtApplication.getApplication().getPayCourseId());
					intent.putExtra("courseBaseInfo", object.optJSONObject("courseBaseInfo").toString());
					startActivity(intent);
					finish();
				}else{
					if(handler!=null){
						// Posting reruns the query on the main thread with no delay between
						// attempts.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// retry the status query up to 10 times before reporting failure
								count++;
								if(count<10){
									queryPay(orderId);
								}else{
									hideProgress();
									Intent intent=new Intent(WXPayEntryActivity.this, PayResultActivity.class);
									// -1 marks an unconfirmed payment, so no course extras are
									// sent.
									intent.putExtra("result", -1);
									startActivity(intent);
									finish();									
								}
							}
						});
					}
				}
			}
			
			@Override
			public void onRequestFailed(int errcode, String strMsg) {
				HtLog.i("wxpay strMsg="+strMsg);
				if(handler!=null){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// The first query is not counted: misses raise count from 1 to 9 and
							// each sends a new query, and at 10 polling stops, giving at most ten
							// queries.
							count++;
							if(count<10){
								queryPay(orderId);
							}else{
								hideProgress();
								Intent intent=new Intent(WXPayEntryActivity.this, PayResultActivity.class);
								intent.putExtra("result", -1);
								startActivity(intent);
								finish();									
							}				
						}
					});
				}
			}
		});
		
	}

}
