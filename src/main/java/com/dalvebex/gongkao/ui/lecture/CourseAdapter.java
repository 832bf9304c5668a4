/*
 * Binds a list of Course objects to list rows. getView fills each row with a title carrying tag
 * icons, a date range and up to three teacher avatars. The lower panel depends on the type given
 * to the constructor. Type 0 shows purchase data: the price, buyer counts and a sale countdown
 * chosen by expiredInfo.coursePurchaseStatus, with a CountTimers for each bound course stored in
 * countTimerses by course id. Any other type shows a progress ring driven by courseProgressDes.
 * setCourseList swaps the backing list and asks the list to rebind.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.model.Course;
import com.dalvebex.gongkao.model.Teacher;
import com.dalvebex.gongkao.ui.view.CircleProgressBar;
import com.dalvebex.gongkao.utils.BitmapUtil;
import com.dalvebex.gongkao.utils.CountTimers;
import com.dalvebex.gongkao.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CourseAdapter extends BaseAdapter {

	/**
	 * Backing rows. When null, getCount reports zero, but getItem and getView index it directly.
	 */
	List<Course> courseList;

	private LinearLayout.LayoutParams params;
	/**
	 * Prefix of every price string. The size span in getView starts at index 1, so this must stay
	 * one character long.
	 */
	private String priceUnit = "¥";
	private SimpleDateFormat sdf;
	/**
	 * HTML template read through Html.fromHtml: the buyer count is coloured green and followed by
	 * the fixed suffix.
	 */
	private String buyCountFormat = "<font color='#00c15c'>%d</font>人已购买";
	/**
	 * Same as buyCountFormat but with count and limit, so 12 buyers of 50 render as a green
	 * "12/50".
	 */
	private String buyCountLimitFormat = "<font color='#00c15c'>%d/%d</font>人已购买";
	private Context context;
	/**
	 * 0 selects the purchase panel in getView; any other value selects the progress panel.
	 */
	private int type;

	private LinearLayout.LayoutParams picParams;
	/**
	 * Avatar edge in pixels (30dp), used both for the avatar layout size and as the target size of
	 * the circular bitmap.
	 */
	private int picSize = 0;
	/**
	 * Maps course id to its countdown helper; binding the same course again replaces the earlier
	 * entry.
	 */
	public HashMap<Long, CountTimers> countTimerses = new HashMap<Long, CountTimers>();
	/**
	 * Price digit size in pixels (24dp), applied through AbsoluteSizeSpan.
	 */
	private int priceFont = 0;
	private Handler handler = new Handler();

	public CourseAdapter(Context context, List<Course> courseList, int type) {
		this.courseList = courseList;
		this.type = type;
		this.context = context;
		sdf = new SimpleDateFormat("yyyy.MM.dd");
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// applyDimension scales by screen density, so on a density of 2.0 the 30dp avatar becomes
		// 60 pixels.
		picSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				30, context.getResources().getDisplayMetrics());
		picParams = new LinearLayout.LayoutParams(picSize, picSize);
		priceFont = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context
						.getResources().getDisplayMetrics());
	}

	/**
	 * Keeps the given list reference rather than a copy, then notifies so every visible row is
	 * rebound.
	 */
	public void setCourseList(List<Course> list) {
		this.courseList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return courseList == null ? 0 : courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores the passed convertView, so the holder is
		// built anew every time and only stored as the tag.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_course_all, null);
		holder.titleView = (TextView) convertView
				.findViewById(R.id.tv_title_text);
		holder.timeView = (TextView) convertView
				.findViewById(R.id.tv_content_text);
		holder.usersParent = (LinearLayout) convertView
				.findViewById(R.id.ll_user_parent);
		holder.priceView = (TextView) convertView
				.findViewById(R.id.tv_price_text);
		holder.infoView = (TextView) convertView.findViewById(R.id.tv_info_text);
		holder.infoParent = convertView.findViewById(R.id.ll_info_parent);
		holder.countTimerView = (TextView) convertView
				.findViewById(R.id.tv_time_text);
		holder.progressParent = convertView
				.findViewById(R.id.ll_progress_parent);
		holder.progressCircle = (CircleProgressBar) convertView
				.findViewById(R.id.progressCircle);
		holder.progressView = (TextView) convertView
				.findViewById(R.id.tv_progress);
		holder.postion = position;
		convertView.setTag(holder);
		Course course = courseList.get(position);
		// start_time and end_time are seconds. Multiplying by the long 1000L gives milliseconds
		// for Date and avoids int overflow.
		holder.timeView.setText(String.format(Utility.COURSE_TIME,
				sdf.format(new Date(course.start_time*1000L)),
				sdf.format(new Date(course.end_time*1000L)),
				course.periods));
		// Each set flag adds its marker word and a space ahead of the name, in a fixed order. The
		// second pass finds each word with indexOf and covers it with an ImageSpan so the icon is
		// drawn instead. With panicFlag and hotFlag set, the text is "panicFlag hotFlag " plus the
		// name, and the spans cover 0 to 9 and 10 to 17.
		if (course.tagInfo != null) {
			StringBuilder sb = new StringBuilder();
			Course.TagInfo tag = course.tagInfo;
			if (tag.panicFlag == 1) {
				sb.append("panicFlag ");
			}
			if (tag.reFlag == 1) {
				sb.append("reFlag ");
			}
			if (tag.newFlag == 1) {
				sb.append("newFlag ");
			}
			if (tag.hotFlag == 1) {
				sb.append("hotFlag ");
			}
			if (tag.recordFlag == 1) {
				sb.append("recordFlag ");
			}
			sb.append(course.name);
			// Placeholder words in front of the name are replaced by tag icons
			SpannableString ss = new SpannableString(sb);
			if (tag.panicFlag == 1) {
				String substr = "panicFlag";
				ImageSpan span = new ImageSpan(context,
						R.drawable.ic_rob_tag, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, sb.toString().indexOf(substr),
						sb.toString().indexOf(substr) + substr.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			}
			if (tag.reFlag == 1) {
				String substr = "reFlag";
				ImageSpan span = new ImageSpan(context,
						R.drawable.ic_comend_tag, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, sb.toString().indexOf(substr),
						sb.toString().indexOf(substr) + substr.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			}
			if (tag.newFlag == 1) {
				String substr = "newFlag";
				ImageSpan span = new ImageSpan(context,
						R.drawable.ic_new_tag, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, sb.toString().indexOf(substr),
						sb.toString().indexOf(substr) + substr.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			}
			if (tag.hotFlag == 1) {
				String substr = "hotFlag";
				ImageSpan span = new ImageSpan(context,
						R.drawable.ic_hot_tag, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, sb.toString().indexOf(substr),
						sb.toString().indexOf(substr) + substr.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			}
			if (tag.recordFlag == 1) {
				String substr = "recordFlag";
				ImageSpan span = new ImageSpan(context,
						R.drawable.ic_record_tag, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, sb.toString().indexOf(substr),
						sb.toString().indexOf(substr) + substr.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			}
			holder.titleView.setText(ss);
		} else {
			holder.titleView.setText(course.name);
		}
		// At most three teachers are shown, each as a vertical column with an avatar above a 12sp
		// name.
		if (course.teachers != null && course.teachers.size() > 0) {
			holder.usersParent.removeAllViews();
			holder.usersParent.setVisibility(View.VISIBLE);
			int usersCount = course.teachers.size() < 3 ? course.teachers
					.size() : 3;
			for (int i = 0; i < usersCount; i++) {
				final Teacher teacher = course.teachers.get(i);
				LinearLayout teacherParent = new LinearLayout(context);
				teacherParent.setOrientation(LinearLayout.VERTICAL);
				final ImageView headView = new ImageView(context);
				headView.setLayoutParams(picParams);
				// Loading is asynchronous. When it completes, the bitmap is cropped to a picSize
				// circle and shown, then the source bitmap is recycled, so it must not be used
				// after this callback.
				ImageLoader.getInstance().displayImage(teacher.img_uri,
						headView, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap newBmp = BitmapUtil
											.getCircleBitmap(loadedImage, picSize);
									headView.setImageBitmap(newBmp);
									loadedImage.recycle();
								}
							}

						});
				teacherParent.addView(headView);
				TextView nameView = new TextView(context);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				nameView.setLayoutParams(params);
				// params is one shared object, so this margin applies to every view laid out with
				// it: the name views and the teacher columns.
				params.rightMargin = 10;
				nameView.setGravity(Gravity.CENTER_VERTICAL);
				nameView.setText(teacher.name);
				teacherParent.addView(nameView);
				holder.usersParent.addView(teacherParent, params);
			}
		} else {
			holder.usersParent.removeAllViews();
			// INVISIBLE, unlike GONE, keeps the teacher area's space in the layout.
			holder.usersParent.setVisibility(View.INVISIBLE);
		}
		if (type == 0) {
			holder.infoParent.setVisibility(View.VISIBLE);
			holder.progressParent.setVisibility(View.GONE);
			String infoStr = null;
			Course.ExpiredInfo info = course.expiredInfo;
			// Later comparisons divide this by 1000 because open_buy_time and close_buy_time are
			// in seconds.
			long nowMillis = System.currentTimeMillis();
			CountTimers timers = null;
			// A timer is created for this course on each bind and stored under its id.
			if (timers == null) {
				timers = new CountTimers(info.coursePurchaseStatus, course.id,
						holder.countTimerView, course.open_buy_time,
						course.close_buy_time);
				countTimerses.put(course.id, timers);
			}
			// Status 1: the label counts down to opening while open_buy_time is still ahead, and
			// to closing otherwise. For example, opening 300 seconds from now gives
			// timeLabel(false, 300).
			if (info.coursePurchaseStatus == 1) {
				if (info.limitFlag == 1) {
					infoStr = String.format(buyCountLimitFormat,
							course.purchases_count, course.people_limit)
							+ ", ";
				} else {
					infoStr = String.format(buyCountFormat,
							course.purchases_count) + ", ";
				}
				String price = priceUnit + course.price;
				SpannableString ss = new SpannableString(price);
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(priceFont);
				// The span starts at 1, so the currency sign keeps the default size and only the
				// amount is enlarged.
				ss.setSpan(sizeSpan, 1, price.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.priceView.setText(ss);

				long timeOffset = course.open_buy_time - nowMillis / 1000;
				if (timeOffset <= 0) {
					timeOffset = course.close_buy_time - nowMillis / 1000;
					holder.countTimerView.setText(Html.fromHtml(Utility
							.timeLabel(true, timeOffset)));
				} else {
					holder.countTimerView.setText(Html.fromHtml(Utility
							.timeLabel(false, timeOffset)));
				}
			} else if (info.coursePurchaseStatus == 2) {
				// Status 2 shows the same counts and price, but it counts down only to closing and
				// clears the label once close_buy_time has passed.
				if (info.limitFlag == 1) {
					infoStr = String.format(buyCountLimitFormat,
							course.purchases_count, course.people_limit)
							+ ", ";
				} else {
					infoStr = String.format(buyCountFormat,
							course.purchases_count) + ", ";
				}
				String price = priceUnit + course.price;
				SpannableString ss = new SpannableString(price);
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(priceFont);
				ss.setSpan(sizeSpan, 1, price.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.priceView.setText(ss);
				long timeOffset = course.close_buy_time - nowMillis / 1000;
				if (timeOffset <= 0) {
					holder.countTimerView.setText("");
				} else {
					holder.countTimerView.setText(Html.fromHtml(Utility
							.timeLabel(true, timeOffset)));
				}
			} else if (info.coursePurchaseStatus == 5) {
				// Status 5 shows the sold-out text in place of a price; its count text has no
				// trailing comma separator.
				String price = "已售罄";
				if (info.limitFlag == 0) {
					infoStr = String.format(buyCountFormat,
							course.purchases_count);
				} else {
					infoStr = String.format(buyCountLimitFormat,
							course.purchases_count, course.people_limit);
				}
				holder.priceView.setText(price);
				holder.countTimerView.setText("");
			} else {
				// Any other status shows the stopped-sale text, clears the countdown and stops
				// this course's timer.
				String price = "已停售";
				if (info.limitFlag == 0) {
					infoStr = String.format(buyCountFormat,
							course.purchases_count);
				} else {
					infoStr = String.format(buyCountLimitFormat,
							course.purchases_count, course.people_limit);
				}
				holder.priceView.setText(price);
				holder.countTimerView.setText("");
				timers.stopTimer();
			}
			// Every status branch above sets infoStr, so the info text is always filled.
			holder.infoView.setText(Html.fromHtml(infoStr));
		} else {
			// Other types hide the purchase panel and show progress. When courseProgressDes is
			// null, the ring and label keep their layout defaults.
			holder.infoParent.setVisibility(View.GONE);
			holder.progressParent.setVisibility(View.VISIBLE);
			Course.CourseProgressDes progress = course.courseProgressDes;
			if (progress != null) {
				// statusName sets the look. 已开课 shows progressValue as a percentage in the default
				// line colour. 已结课 forces the ring to 100 in yellow. Any other name is shown as it
				// is, without setting progress.
				if ("已开课".equals(progress.statusName)) {
					int value = progress.progressValue.intValue();
					holder.progressView.setText(value + "%");
					holder.progressCircle.setProgress(value);
					int color = context.getResources().getColor(
							R.color.default_line_color);
					holder.progressCircle.setRingBackgroundColor(color);
					holder.progressView.setTextColor(color);
				} else if ("已结课".equals(progress.statusName)) {
					holder.progressView.setText(progress.statusName);
					holder.progressCircle.setProgress(100);
					int color = Color.parseColor("#f1cd09");
					holder.progressCircle.setRingBackgroundColor(color);
					holder.progressView.setTextColor(color);
				} else {
					holder.progressView.setText(progress.statusName);
					int color = context.getResources().getColor(
							R.color.default_line_color);
					holder.progressCircle.setRingBackgroundColor(color);
					holder.progressView.setTextColor(color);
				}
			}
		}
		return convertView;
	}

	/**
	 * References to one row's views, looked up once per inflate; postion holds the row position.
	 */
	public class ViewHolder {
		public TextView titleView;
		public TextView timeView;
		public LinearLayout usersParent;
		public TextView priceView;
		public TextView infoView;
		public View infoParent;
		public TextView countTimerView;
		public View progressParent;
		public CircleProgressBar progressCircle;
		public TextView progressView;
		public int postion;
	}

}
