/*
 * Confirms a course purchase and drives its payment. onCreate reads the course, prices and times
 * from the intent and the logged-in user, and stores the course id and name in HtApplication for
 * the result page. The submit button builds a CourseOrder from those fields. submitOrder sends the
 * order and passes the returned id to wxpay, which fetches an XML payment payload, parses it into
 * a WeixinJson and hands it to ThirdPartyHandler.weixinPay. When that request fails with the
 * already-paid reason, queryPay polls the payment status and opens PayResultActivity with the
 * outcome.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.CourseOrder;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.model.WeixinJson;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.ThirdPartyHandler;
import com.dalvebex.gongkao.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 支付课程
 * 
 */
public class PayCourseActivity extends BaseActivity {
	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.tv_lecture_name)
	private TextView lectureNameView;// 课程名称
	@ViewInject(R.id.tv_lecture_time)
	private TextView lectureTimeView;
	@ViewInject(R.id.tv_price_text)
	private TextView priceView;// 价格
	@ViewInject(R.id.tv_phone)
	private TextView phoneView;
	private long start_time, end_time;
	private String courseName;
	private double price, promotion_price;
	private User user;
	private long courseId;
	/**
	 * Main-thread handler used to post each payment status retry.
	 */
	private Handler handler = new Handler();
	/**
	 * Number of status retries so far. Every queryPay call in this activity shares it and it is
	 * never reset, so the retry limit covers the activity's whole life.
	 */
	private int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_lecture);
		ViewUtils.inject(this);
		View submitView = findViewById(R.id.tv_pay_submit);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		titleView.setText("支付结果");
		submitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relies on courseId, the prices and user as set in onCreate; promotion_price
				// becomes the amount paid and price the order price.
				CourseOrder courseOrder = new CourseOrder();
				courseOrder.course_id = courseId;
				courseOrder.pay_money = promotion_price;
				courseOrder.order_price = price;
				courseOrder.contact_address = user.getAddress();
				courseOrder.contact_name = user.getPhone();
				courseOrder.contact_phone = user.getPhone();
				submitOrder(courseOrder);
			}
		});
		user = HtAppManager.getManager().getUser();
		// With no logged-in user, only a message is shown and the course fields keep their
		// defaults.
		if (user == null) {
			CommonUtils.VisibleLog(getApplicationContext(), "获取用户信息失败，请重新登录");
		}else {
			Intent intent = getIntent();
			courseName = intent.getStringExtra("courseName");
			lectureNameView.setText(courseName);
			price = intent.getDoubleExtra("price", 0);
			promotion_price = intent.getDoubleExtra("promotion_price", 0);
			// The span offsets depend on the four-character prefix, where index 3 is ¥. For a
			// price of 99.0 the text 需支付¥99.0 has length 8, so characters 3 to 8, ¥99.0, are
			// enlarged to 24dp and colored.
			String priceText = "需支付¥" + price;
			SpannableString spannableString = new SpannableString(priceText);
			int priceFont = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(priceFont);
			spannableString.setSpan(span, 3, priceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#00c15c"));
			spannableString.setSpan(foregroundColorSpan, 3, priceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			priceView.setText(spannableString);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			start_time = intent.getLongExtra("start_time", 0);
			end_time = intent.getLongExtra("end_time", 0);
			courseId = intent.getLongExtra("courseId", 0);
			// Times are in seconds and are scaled to milliseconds for Date, as on the course
			// lesson screen.
			lectureTimeView.setText(String.format(Utility.COURSE_TIME, sdf.format(new Date(start_time * 1000)), sdf.format(new Date(end_time * 1000)), intent.getDoubleExtra("periods", 1)));
			phoneView.setText(user.getPhone());
			// Saved app-wide so the result page can show the course name when its own intent lacks
			// one.
			HtApplication.getApplication().setPayCourseId(courseId);
			HtApplication.getApplication().setPayCourseName(courseName);
		}

	}
	/**
	 * Requests the payment payload for the given order id and turns it into the fields the payment
	 * handler needs.
	 */
	private void wxpay(final long id) {
		HtAppManager.getManager().getRequestClient().getWxpayXml(uid, id, new IRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object object) {
				HtLog.i("wxpay=" + object);
				if (object != null) {
					String returnString = object.toString();
					// The raw reply is kept under the wxpay key before parsing.
					HtApplication.getUserDefault().setValue("wxpay", returnString);
					InputStream in = new ByteArrayInputStream(returnString.getBytes());// 将字符串转换成流
					XmlPullParser parser;

					try {
						parser = XmlPullParserFactory.newInstance().newPullParser();
						parser.setInput(in, "UTF-8"); // 设置解析器的数据源
						int eventType = parser.getEventType(); // 获取事件类型
						WeixinJson weixinJson = new WeixinJson();
						// Walks the XML events. On a start tag with a known name, next() moves
						// onto its text node, whose content fills the matching field. Other tags
						// are ignored, and a field whose tag is absent stays unset.
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								if (parser.getName().equals("appid")) {
									parser.next();
									weixinJson.appid = parser.getText();
								} else if (parser.getName().equals("package")) {
									parser.next();
									weixinJson.packagevalue = parser.getText();
								} else if (parser.getName().equals("partnerid")) {
									parser.next();
									weixinJson.partnerid = parser.getText();
								} else if (parser.getName().equals("sign")) {
									parser.next();
									weixinJson.sign = parser.getText();
								} else if (parser.getName().equals("prepayid")) {
									parser.next();
									weixinJson.prepayid = parser.getText();
								} else if (parser.getName().equals("noncestr")) {
									parser.next();
									weixinJson.noncestr = parser.getText();
								} else if (parser.getName().equals("timestamp")) {
									parser.next();
									weixinJson.timestamp = parser.getText();
								}
								break;
							case XmlPullParser.END_TAG:
								break;
							}
							eventType = parser.next();
						}
						HtLog.i("weixinJson="+weixinJson);
						ThirdPartyHandler thirdPartyHandler = new ThirdPartyHandler(PayCourseActivity.this);
						thirdPartyHandler.weixinPay(weixinJson);
						HtLog.i("应该调取weixinapp");
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}

			}

			@Override
			public void onRequestFailed(int failedcode, String reason) {
				HtLog.i("wxpay=" + reason);
				// Only this exact reason leads to a status query for the order. Other failures are
				// logged and the screen stays as it is.
				if ("订单已支付".equals(reason)) {
					queryPay(id);
				}
			}
		});
	}

	/**
	 * Sends the order. The id in the returned JSON is stored as the app's current order id and
	 * used for the payment request.
	 */
	private void submitOrder(CourseOrder courseOrder) {
		HtAppManager.getManager().getRequestClient().addCourseOrder(uid, courseOrder, new IRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object object) {
				hideProgress();
				HtLog.i("course=" + object.toString());
				JSONObject jsonObject = (JSONObject) object;
				int pay_type = jsonObject.optInt("pay_type");
				int status = jsonObject.optInt("status");
				long id = jsonObject.optLong("id");
				HtApplication.setOrderId(id);
				wxpay(id);
			}

			@Override
			public void onRequestFailed(int failedcode, String reason) {
				hideProgress();
				HtLog.i("course=" + reason);
			}
		});
	}

	/**
	 * Polls the server for the order's payment state and shows progress during each request.
	 */
	private void queryPay(final long orderId) {
		showProgerss();
		HtAppManager.getManager().getRequestClient().getCourseOrderPayStatus(uid, orderId, new IRequestClient.RequestListener() {

			@Override
			public void onRequestSucceed(Object object) {
				HtLog.i("wxpay result=" + object);
				hideProgress();
				JSONObject jsonObject = (JSONObject) object;
				// A finished payment opens the result page with result 0, the course id and the
				// course info JSON, which that page turns into the course lesson screen, then
				// closes this one.
				if (jsonObject != null && jsonObject.optBoolean("isPayFinished")) {
					Intent intent = new Intent(PayCourseActivity.this, PayResultActivity.class);
					intent.putExtra("result", 0);
					intent.putExtra("courseId", courseId);
					intent.putExtra("courseBaseInfo",jsonObject.optJSONObject("courseBaseInfo").toString());
					startActivity(intent);
					finish();
				} else {
					if (handler!=null) {
						// The retry is posted without delay, so the next query starts as soon as
						// this response is handled.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// count reaches 10 on the tenth unfinished response, so at most
								// ten queries run before the failure page opens with result -1.
								count++;
								// retry the status query a limited number of times before reporting failure
								if (count<10) {
									queryPay(orderId);
								}else {
									hideProgress();
									Intent intent = new Intent(PayCourseActivity.this, PayResultActivity.class);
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
			public void onRequestFailed(int failedcode, String reason) {
				HtLog.i("wxpay strMsg=" + reason);
				if (handler!=null) {
					// Request failures count toward the same limit as unfinished payments, so
					// mixed outcomes still stop after ten queries in total.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							count++;
							if (count<10) {
								queryPay(orderId);
							}else {
								hideProgress();
								Intent intent = new Intent(PayCourseActivity.this, PayResultActivity.class);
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
