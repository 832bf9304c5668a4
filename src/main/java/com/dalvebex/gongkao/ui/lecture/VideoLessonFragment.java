/*
 * Shows one course's lessons in a list, where the fragment receives the data from outside through
 * setCourseInfos. A tap on a row opens either the live-play screen or the recorded-playback
 * screen, depending on the lesson's join codes and time window. Each row shows the teacher's
 * avatar cropped to a circle, the title, the date and time span, a rating icon and a lecture-notes
 * link. The first tap on that link downloads the PDF into the external cache directory, and later
 * taps open it through a filtered app chooser. Rating runs through a dialog that writes a level of
 * 1 to 3 into the shared lesson object, and the adapter redraws from that object.
 */
package com.dalvebex.gongkao.ui.lecture;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.view.xlistview.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.model.CourseLesson;
import com.dalvebex.gongkao.model.MyCourseInfo;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.ui.gensee.view.xlistview.CustomXListView;
import com.dalvebex.gongkao.ui.video.VideoLivePlayActivity;
import com.dalvebex.gongkao.ui.video.VideoRecordActivity;
import com.dalvebex.gongkao.ui.view.MyAlertDialog;
import com.dalvebex.gongkao.utils.BitmapUtil;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.NetworkUtil;
import com.dalvebex.gongkao.utils.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the inflated view in a field, so later onCreateView calls hand back the same list and
 * adapter instead of building new ones.
 */
public class VideoLessonFragment extends BaseFragment{
	private View view;
	private CustomXListView listView;
	private LessonListAdapter mAdapter;
	private String title;
	private List<MyCourseInfo> courseInfos;
	
	/**
	 * uid stays 0 when no user is logged in, and that 0 is sent as-is with rating requests.
	 */
	private long uid = 0;
	private long courseId = 0;
	
	/**
	 * The argument keys written here must match the keys read back in onCreateView: labelId
	 * becomes title, and courseId goes into every play intent and rating request.
	 */
	public static VideoLessonFragment newInstance(String labelId, long courseId, int status){
			
		VideoLessonFragment fragment = new VideoLessonFragment();
		Bundle args = new Bundle();
		args.putString("labelId",labelId);
		args.putLong("courseId",courseId);
		args.putInt("status",status);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	/**
	 * Both arrays are indexed by lesson.comment_level, so they must keep the same order and
	 * length: 0 is unrated, 1 bad, 2 medium, 3 good.
	 */
	private int[] rateResId = {R.drawable.ic_no_praise,R.drawable.ic_bad_praise,R.drawable.ic_nomal_praise,R.drawable.ic_good_praise};
	private String[] rateStrs = {"未评价","差评","中评","好评"};
	
	private String nolecture = "讲义未上传";
	private String viewlecture = "查看讲义";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the cached view is detached from its old container
		// before it is returned. This early return also skips re-reading the arguments and the
		// user id.
		if(view != null){
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent != null){
				parent.removeView(view);
			}
			return view;
		}
		
		view = inflater.inflate(R.layout.frag_video_lesson_view, null);
		listView = (CustomXListView) view.findViewById(R.id.lv_common_list);
		// Pull-to-refresh and load-more are both disabled, and the listener below only stops the
		// indicators and updates the refresh time.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				onLoad();
			}
			
			@Override
			public void onLoadMore() {
				onLoad();
			}
		});
		 listView.setRefreshTime(getTime());
		 listView.setPullLoadEnable(false);
		

		Bundle bundle = getArguments();
		courseId = bundle.getLong("courseId");
		title = bundle.getString("labelId");
		int status = bundle.getInt("status");
		
		mAdapter = new LessonListAdapter(getActivity());

		listView.setAdapter(mAdapter);
		// courseInfos may already have been set by setCourseInfos before the view existed, and
		// passing it here fills the adapter; a null list just gives zero rows.
		mAdapter.setData(courseInfos);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if(position == 0){
					return;
				}
				if(courseInfos == null){
					CommonUtils.VisibleLog(getActivity(), "课程信息获取失败");
					return;
				}
				// The header takes position 0, so tapping position 3 reads index 2. The same
				// shifted index is sent as the "position" extra.
				MyCourseInfo courseInfo = courseInfos.get(position - 1);
				CourseLesson lesson = courseInfo.lesson;
				
				if(null == lesson){
					CommonUtils.VisibleLog(getActivity(), "课程详情获取失败");
					return;
				}
				int play_mode = lesson.status;
				String JoinHistoryCode = Utility.getJoinCode(lesson.history_uri);
				
				String JoinCode = Utility.getJoinCode(lesson.uri);
				
				// Lesson times are seconds since the epoch. The live branch needs a non-empty live
				// join code and now strictly inside the window. For example, with start 1000 and
				// end 4600, now 2000 goes live, while now 4600 falls through to the recorded
				// branch.
				long now = System.currentTimeMillis() / 1000L;
				if(!TextUtils.isEmpty(JoinCode)
				&& now > lesson.start_time 
				&& now < lesson.end_time){
					Intent intent = new Intent(getActivity(), VideoLivePlayActivity.class);
					intent.putExtra("JoinCode", JoinCode);
					intent.putExtra("domainName", "lessons.example");
					intent.putExtra("JoinPassword", lesson.play_passwd);
					intent.putExtra("courseId", courseId);
					intent.putExtra("courseTitle", lesson.title);
					intent.putExtra("teacher", courseInfo.teacher.name);
					intent.putExtra("create_time", lesson.create_time);
					intent.putExtra("start_time", lesson.start_time);
					intent.putExtra("end_time", lesson.end_time);
					intent.putExtra("play_mode", lesson.play_mode);
					intent.putExtra("position", position - 1);
					startActivity(intent);
				}else{
					// Outside the live window, a lesson with no history join code only shows a
					// "not uploaded" message.
					if(TextUtils.isEmpty(JoinHistoryCode)){
						CommonUtils.VisibleLog(getActivity(), "课程未上传");
					}else{
						// Both branches send the same extras; only the target activity and the
						// join code differ.
						Intent intent = new Intent(getActivity(), VideoRecordActivity.class);
						intent.putExtra("JoinCode", JoinHistoryCode);
						intent.putExtra("domainName", "lessons.example");
						intent.putExtra("JoinPassword", lesson.play_passwd);
						intent.putExtra("courseId", courseId);
						intent.putExtra("courseTitle", lesson.title);
						intent.putExtra("teacher", courseInfo.teacher.name);
						intent.putExtra("create_time", lesson.create_time);
						intent.putExtra("start_time", lesson.start_time);
						intent.putExtra("end_time", lesson.end_time);
						intent.putExtra("play_mode", lesson.play_mode);
						intent.putExtra("position", position - 1);
						startActivity(intent);
					}
				}

			}
		});
		
		// uid is read only on the first inflation, because a cached view returns before this
		// point.
		User user = HtAppManager.getManager().getUser();
		if(user != null){
			uid = user.getUid();
		}
		return view;
	}
	
	/**
	 * Called from both list callbacks, so either gesture ends both indicators and stamps the
	 * current time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	private String getTime() {
		// Produces month-day hours:minutes in the device's time zone, used as the list's
		// last-refresh label.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	@Override
	public void setCourseInfos(List<MyCourseInfo> courseInfos){
		this.courseInfos = courseInfos;
		if(mAdapter != null){
			mAdapter.setData(courseInfos);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void fetchTopic(){
		if(null == getActivity() 
				|| !NetworkUtil.isNetworkAvailable(getActivity())){
			return;
		}
		int status = getArguments().getInt("status");
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * Binds MyCourseInfo rows to item views. The list stays null until setData, and the adapter
	 * holds the same list object that the fragment holds.
	 */
	public class LessonListAdapter extends BaseAdapter{

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		SimpleDateFormat sdftime = new SimpleDateFormat("HH:mm");
		private Context context;
		private List<MyCourseInfo> list;
		int picSize;
		public LessonListAdapter(Context context){
			this.context = context;
			this.list = null;
			// Converts 50 dp to pixels for the circular avatar size; at density 2.0 this gives 100
			// px.
			picSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		}
		
		public void setData(List<MyCourseInfo> list){
			this.list = list;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list reports zero rows, so the list view never calls getItem or getView
			// before data arrives.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A recycled convertView keeps its old content, so every field and both click
			// listeners are rebound below on each call.
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.item_lecture_info,
						null);
			}
			final ImageView imageRate = (ImageView) view.findViewById(R.id.iv_rate);
			final ImageView image_icon = (ImageView) view.findViewById(R.id.iv_teacher_header);
			final TextView nameView = (TextView) view.findViewById(R.id.iv_teacher_name);
			final TextView tv_title = (TextView) view.findViewById(R.id.tv_title_text);
			final TextView timeView = (TextView) view.findViewById(R.id.tv_content_text);
			final TextView rateView = (TextView) view.findViewById(R.id.tv_rate_lecture);
			final TextView lectureView = (TextView) view.findViewById(R.id.tv_view_lecture);
			View rateWrapView = view.findViewById(R.id.ll_rate);
			View lectureWrapView = view.findViewById(R.id.rl_lecture);
			
			final MyCourseInfo courseInfo = list.get(i);
			final CourseLesson lesson = courseInfo.lesson;
			
			// comment_level picks both the icon and the label, so it must lie in 0..3 for these
			// lookups.
			imageRate.setImageResource(rateResId[courseInfo.lesson.comment_level]);
			rateView.setText(rateStrs[courseInfo.lesson.comment_level]);
			
			// Once loaded, the avatar is cropped to a circle picSize wide and set on the view
			// passed to the callback, and the uncropped bitmap is then recycled.
			ImageLoader.getInstance().displayImage(courseInfo.teacher.img_uri, image_icon, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(loadedImage != null){
						Bitmap newBmp = BitmapUtil.getCircleBitmap(loadedImage, picSize);
						((ImageView)view).setImageBitmap(newBmp);
						loadedImage.recycle();
					}
				}
			});
			
			tv_title.setText(courseInfo.lesson.title);
			// Times are multiplied by 1000 because they are stored in seconds. The text reads as
			// the creation date, five spaces, then the start time and end time joined by a dash.
			timeView.setText(sdf.format(new Date(courseInfo.lesson.create_time * 1000L)) + "     " + sdftime.format(new Date(courseInfo.lesson.start_time * 1000L)) + "-" + sdftime.format(new Date(courseInfo.lesson.end_time * 1000L)));
			nameView.setText(courseInfo.teacher.name);
			
			rateWrapView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rateAlert(courseInfo,imageRate);
				}
			});
			
			final String pdfUrl = courseInfo.lesson.attachment_uri;
			// The literal text "null" is treated the same as an empty URL, meaning no lecture
			// notes.
			if(TextUtils.isEmpty(pdfUrl) || "null".equals(pdfUrl)){
				lectureView.setText(nolecture);
			}else{
				// fileName keeps its leading slash, so appending it to the cache directory path
				// gives a full file path; for example, a URL ending in "/notes/a.pdf" maps to
				// cacheDir + "/a.pdf".
				String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/"));
				String filePath = context.getExternalCacheDir().getAbsolutePath();
				String path = filePath + fileName;
				HtLog.i("path:" + path);
				File file = new File(path);
				// The label shows "view" only when a cached copy is present. The click handler
				// repeats the same path computation, so the label and the action agree.
				if(file.exists() && file.isFile()){
					lectureView.setText(viewlecture);
				}else{
					lectureView.setText("下载讲义");
				}
			}
			
			lectureWrapView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(TextUtils.isEmpty(pdfUrl) || "null".equals(pdfUrl)){
						CommonUtils.VisibleLog(context.getApplicationContext(), nolecture);
					}else{
						final String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/"));
						String filePath = context.getExternalCacheDir().getAbsolutePath();
						final String path = filePath + fileName;
						HtLog.i("path:" + path);
						File file = new File(path);
						if(file.exists() && file.isFile()){
							openPdf(file);
						}else{
							HttpUtils httpUtils = HtAppManager.getManager().getHttpUtils();
							showProgerss();
							// The file downloads to the same cache path that the existence checks
							// use. On success the label switches to "view", and a result whose
							// name differs from fileName is renamed to path, so later binds and
							// taps find it.
							httpUtils.download(pdfUrl, path, true, true, new RequestCallBack<File>() {
								
								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									HtLog.i("onSuccess:" + responseInfo);
									// Both callbacks hide the progress indicator, so it is cleared
									// whether the download succeeds or fails.
									hideProgress();
									CommonUtils.VisibleLog(getActivity(), "下载完成");
									lectureView.setText(viewlecture);
									File download = responseInfo.result;
									if(!download.getName().equals(fileName)){
										download.renameTo(new File(path));
									}
								}
								@Override
								public void onFailure(HttpException e, String s) {
									HtLog.i("onFailure:" + s);
									CommonUtils.VisibleLog(getActivity(), "下载失败");
									hideProgress();
								}
							});
						}
					}
					
				}
			});
			return view;
		}
	}
	
	
	
	/**
	 * Finds every activity that can view a PDF URI and builds one package-targeted intent per
	 * handler, skipping packages that match the filter below. The first intent drives the chooser,
	 * and the rest go in as extra initial choices. Having no handler, filtering out every handler,
	 * or failing to launch the chooser all end in the same "install a PDF viewer" message.
	 */
	private void openPdf(File pdfFile) {

		Intent it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(it, 0);
		if(!resInfo.isEmpty()) {
			List<Intent> targetedIntents = new ArrayList<Intent>();
			for(int n = 0; n < resInfo.size(); n++) {
				ResolveInfo info = resInfo.get(n);
				String pkg = info.activityInfo.packageName.toLowerCase();
				// Tencent apps are left out of the chooser
				if(pkg.contains("com.tencent")) {
					continue;
				}
				Intent chit = new Intent();
				chit.setPackage(pkg);
				chit.setAction(Intent.ACTION_VIEW);
				chit.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
				targetedIntents.add(chit);
		    }
			if(targetedIntents.isEmpty()) {
				CommonUtils.VisibleLog(getActivity(), "打开pdf失败，请安装pdf查看器后在进行查看！");
				return;
			}
			// Removing the first target keeps it from also appearing among the extra initial
			// intents.
			Intent chooserIntent = Intent.createChooser(targetedIntents.remove(0), "选择浏览方式");
			if(chooserIntent != null) {
			   chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[]{}));
			   chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   try {
				   getActivity().startActivity(chooserIntent);
			   } catch(ActivityNotFoundException e) {
				   e.printStackTrace();
				   HtLog.i("open pdf choose not found");
				   CommonUtils.VisibleLog(getActivity(), "打开pdf失败，请安装pdf查看器后在进行查看！");
			   }      
			}
		} else {
			CommonUtils.VisibleLog(getActivity(), "打开pdf失败，请安装pdf查看器后在进行查看！");
		}

	}

	
	/**
	 * Opens the rating dialog with the icon for the current level highlighted. Icon taps change
	 * the shared lesson's level and redraw the list at once. Cancel resets the level to 0, and
	 * confirm sends the level with uid, courseId, the lesson id and empty text. Both request
	 * callbacks are empty, so a server failure leaves the local level unchanged.
	 */
	private void rateAlert(final MyCourseInfo courseInfo,final ImageView imageRate) {
		 MyAlertDialog dialog = new MyAlertDialog(getActivity());
		 LayoutInflater factory = LayoutInflater.from(getActivity());
		 final View alertView = factory.inflate(R.layout.view_rate_alert, null);
		 dialog.builder();
		 dialog.setView(alertView);
		 dialog.setTitle("总体评价");
		 dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting to 0 undoes any icon taps made in the dialog, and the redraw shows the
				// row as unrated again.
				courseInfo.lesson.comment_level = 0;
				mAdapter.notifyDataSetChanged();
			}
		});
		 dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HtAppManager.getManager().getRequestClient().addCourseComment(uid, courseId, courseInfo.lesson.id, courseInfo.lesson.comment_level, "", new IRequestClient.RequestListener() {
					@Override
					public void onRequestSucceed(Object obj) {
					}
					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
					}
				});
			}
		});
		 // The array order is good, medium, bad, so array index i stands for comment level 3 - i.
		 // RateOnclickedListener relies on this order.
		 ImageView[] imageViews = new ImageView[3];
		 imageViews[0] =  (ImageView) alertView.findViewById(R.id.rate_good);
		 imageViews[1] =  (ImageView) alertView.findViewById(R.id.rate_mid);
		 imageViews[2] =  (ImageView) alertView.findViewById(R.id.rate_bad);
		 
		 // Level 3 highlights the good icon, level 2 medium and level 1 bad; any other value,
		 // including 0, highlights none.
		 if(courseInfo.lesson.comment_level == 3){
			 imageViews[0].setImageResource(R.drawable.ic_good_praise_alert_s);
			 imageViews[1].setImageResource(R.drawable.ic_nomal_praise_alert);
			 imageViews[2].setImageResource(R.drawable.ic_bad_praise_alert);
		 }else if(courseInfo.lesson.comment_level == 2){
			 imageViews[0].setImageResource(R.drawable.ic_good_praise_alert);
			 imageViews[1].setImageResource(R.drawable.ic_nomal_praise_alert_s);
			 imageViews[2].setImageResource(R.drawable.ic_bad_praise_alert);
		 }else if(courseInfo.lesson.comment_level == 1){
			 imageViews[0].setImageResource(R.drawable.ic_good_praise_alert);
			 imageViews[1].setImageResource(R.drawable.ic_nomal_praise_alert);
			 imageViews[2].setImageResource(R.drawable.ic_bad_praise_alert_s);
		 }else{
			 imageViews[0].setImageResource(R.drawable.ic_good_praise_alert);
			 imageViews[1].setImageResource(R.drawable.ic_nomal_praise_alert);
			 imageViews[2].setImageResource(R.drawable.ic_bad_praise_alert);
		 }
		 
		 for(int i = 0; i < imageViews.length ; i ++){
			 imageViews[i].setOnClickListener(new RateOnclickedListener(i,imageViews,courseInfo,imageRate));
		 }
		 dialog.show();
	}
	
	/**
	 * Each of the three dialog icons gets its own instance, which carries its array index plus the
	 * row's data and row icon, so a tap can update both the dialog and the list row.
	 */
	private class  RateOnclickedListener implements View.OnClickListener {
		int index;
		ImageView[] imageViews;
		MyCourseInfo courseInfo;
		ImageView imageRate;
		public RateOnclickedListener(int index,ImageView[] imageViews2,MyCourseInfo courseInfo,ImageView imageRate) {
			this.index = index;
			this.imageViews = imageViews2;
			this.courseInfo = courseInfo;
			this.imageRate = imageRate;
		}
		@Override
		public void onClick(View v) {
			// Only the tapped icon shows its selected drawable; the other two are set back to
			// unselected, so at most one stays highlighted.
			if(index == 0){
				imageViews[0].setImageResource(R.drawable.ic_good_praise_alert_s);
				imageViews[1].setImageResource(R.drawable.ic_nomal_praise_alert);
				imageViews[2].setImageResource(R.drawable.ic_bad_praise_alert);
			}else if(index == 1){
				imageViews[0].setImageResource(R.drawable.ic_good_praise_alert);
				imageViews[1].setImageResource(R.drawable.ic_nomal_praise_alert_s);
				imageViews[2].setImageResource(R.drawable.ic_bad_praise_alert);
			}else{
				imageViews[0].setImageResource(R.drawable.ic_good_praise_alert);
				imageViews[1].setImageResource(R.drawable.ic_nomal_praise_alert);
				imageViews[2].setImageResource(R.drawable.ic_bad_praise_alert_s);
			}
			// index 0..2 (good, mid, bad) maps to comment level 3..1
			imageRate.setImageResource(rateResId[2 - index + 1]);
			courseInfo.lesson.comment_level = 2 - index + 1;
			// The level was written into the shared lesson object, so this redraw also refreshes
			// the row label that the direct icon update above does not touch.
			mAdapter.notifyDataSetChanged();
		}
	}
	
}
