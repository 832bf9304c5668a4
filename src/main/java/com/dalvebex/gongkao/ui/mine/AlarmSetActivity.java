/*
 * Manages daily reminder times. Stored RemainTimes rows are loaded from the database into a list
 * adapter, and the add button, item click and long click let the user add, edit or delete a time.
 * Each row's alarm is scheduled with CommonUtils.startAlarm and cancelled through AlarmManager
 * under an action made of PushBroadcastReceiver.ACTION_FOR_EVERYDAY_PUSH plus the row's list
 * position. That ties each alarm to the list order. The times list is shared by the activity and
 * the adapter, and each change to it is followed by notifyDataSetChanged.
 */
package com.dalvebex.gongkao.ui.mine;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.utils.CommonUtils;
import com.dalvebex.gongkao.utils.PushBroadcastReceiver;

import java.util.ArrayList;

/**
 * 闹钟提醒的设置
 */
public class AlarmSetActivity extends BaseActivity {

	private TimerAdapter adapter;

	@ViewInject(R.id.ib_left_btn)
	private View leftBtn;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.ib_right_btn)
	private ImageView rightBtn;
	@ViewInject(R.id.lv_common_list)
	private ListView timerListView;
	
	/**
	 * The same list object is held by the adapter, so adds and removes here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<RemainTimes> times;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_alarm_remainder);
		ViewUtils.inject(this);
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("每日答题开启");
		
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.ic_remainder_add);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetTimeAlert(null);
			}
		});
		
		// On a DbException, times stays null and is replaced by an empty list below.
		try {
			times = (ArrayList<RemainTimes>) HtAppManager.getManager().getDb().findAll(RemainTimes.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter = new TimerAdapter(times);
		timerListView.setAdapter(adapter);
		// The adapter is built before this check; setTimes hands it the new empty list so both
		// keep pointing at the same object.
		if (times == null){
			times = new ArrayList<AlarmSetActivity.RemainTimes>();
			adapter.setTimes(times);
		}
		
		timerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes times directly because the adapter shows the rows in list
				// order.
				RemainTimes remainTimes = times.get(position);
				showSetTimeAlert(remainTimes);
			}
		});
		
		timerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				final RemainTimes remainTimes = times.get(position);
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(AlarmSetActivity.this);
				String[] items = new String[]{"删除"};
				dialog.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						try {
							// The database delete runs first; if it throws, the list, the view and
							// the alarm are left untouched.
							HtAppManager.getManager().getDb().delete(remainTimes);
							times.remove(remainTimes);
							adapter.notifyDataSetChanged();
							// Its alarm goes with it (the row's action, as its switch cancels it).
							Intent intent = new Intent(PushBroadcastReceiver.ACTION_FOR_EVERYDAY_PUSH + position);
							((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(
									PendingIntent.getBroadcast(AlarmSetActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
				dialog.show();
				
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}
	
	/**
	 * Guards each dialog so its onTimeSet body runs at most once; it is reset each time a dialog
	 * opens.
	 */
	private boolean isSaved;
	/**
	 * With null, a new entry defaulting to 7:30 is created. Otherwise the picker is pre-filled
	 * from the stored "H:M" text, e.g. "8:30" gives hour 8 and minute 30.
	 */
	private void showSetTimeAlert(final RemainTimes remainTimes){
		int hour = 7;
		int miniute = 30;
		if (remainTimes != null){
			String[] str = remainTimes.getTime().split(":");
			hour = Integer.parseInt(str[0]);
			miniute = Integer.parseInt(str[1]);
		}
		
		isSaved = false;
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override  
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (isSaved){
					return ;
				}
				isSaved = true;
                
                Log.i("TimePickerDialog", " = "+hourOfDay+":"+minute);
                // An edited row is updated in place and switched back on; a new row is saved and
                // then appended.
                if (remainTimes != null){
                	Log.i("TimePickerDialog ", " update = "+hourOfDay+":"+minute);
                	try {
						// Stored without zero padding, so 8:05 becomes "8:5", which parseInt reads
						// back as minute 5.
						remainTimes.setTime(hourOfDay+":"+minute);
						remainTimes.setIsOpen(1);
						HtAppManager.getManager().getDb().update(remainTimes);
					} catch (DbException e) {
						e.printStackTrace();
					}
					
                }else{
                	Log.i("TimePickerDialog ", " save = "+hourOfDay+":"+minute);
                	RemainTimes tr = new RemainTimes(hourOfDay+":"+minute, 1);
                	try {
						HtAppManager.getManager().getDb().save(tr);
					} catch (DbException e) {
						e.printStackTrace();
					}
                	// Appended at the end, so the new row's position is times.size() - 1, the
                	// index the alarm action below uses.
                	times.add(tr);
                }
                
                // Scheduled under the row's action (base action plus its position), the one its
                // switch cancels.
                CommonUtils.startAlarm(AlarmSetActivity.this, PushBroadcastReceiver.ACTION_FOR_EVERYDAY_PUSH + times.indexOf(remainTimes != null ? remainTimes : times.get(times.size() - 1)), hourOfDay, minute);
                
                adapter.notifyDataSetChanged();
                // Any save from the picker sets this stored flag to true.
                HtApplication.getUserDefault().setValue("test_alarm_remainder", true);
            }  
            },   
            hour,  
            miniute,   
            true);  
		timePickerDialog.show(); 
	}
	
	/**
	 * Renders each RemainTimes as its time, a fixed daily label and an on/off toggle that also
	 * schedules or cancels that row's alarm.
	 */
	private class TimerAdapter extends BaseAdapter{
		
		ArrayList<RemainTimes> times;
		String dayStr = "每日";
		public TimerAdapter(ArrayList<RemainTimes> times) {
			this.times = times;
		}
		public void setTimes(ArrayList<RemainTimes> times) {
			this.times = times;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return times == null ? 0 : times.size();
		}

		@Override
		public Object getItem(int position) {
			return times.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null){
				// Inflated only when no recycled view is passed in; child views are looked up
				// again on every bind.
				convertView = LayoutInflater.from(AlarmSetActivity.this).inflate(R.layout.item_timer, null);
			}
			final RemainTimes remainTimes = times.get(position);
			
			TextView timeView = (TextView) convertView.findViewById(R.id.tv_times);
			timeView.setText(remainTimes.time);
			
			TextView dayView = (TextView) convertView.findViewById(R.id.tv_times_day);
			dayView.setText(dayStr);
			
			ImageView openBtn = (ImageView) convertView.findViewById(R.id.iv_open_btn);
			// Only isOpen == 1 shows the open icon; any other value shows the closed one.
			openBtn.setImageResource(remainTimes.isOpen == 1 ? R.drawable.ic_remainder_open : R.drawable.ic_remainder_close);
			
			openBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Turning a row off cancels its alarm, and turning it on reschedules it with
					// the stored hour and minute. Either way the new state is written to the
					// database, while the in-memory flag and icon change even if that write fails.
					String[] tims = remainTimes.getTime().split(":");
					if (remainTimes.isOpen == 1){
						remainTimes.isOpen = 0;
						((ImageView)v).setImageResource(R.drawable.ic_remainder_close);
						Intent intent = new Intent(PushBroadcastReceiver.ACTION_FOR_EVERYDAY_PUSH + position);
						// AlarmManager.cancel matches alarms by an equal intent, so the
						// position-based action selects this row's alarm.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmSetActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager alarmManager  = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						alarmManager.cancel(pendingIntent);
						HtLog.i("action 闹钟关闭 = ");
					}else{
						remainTimes.isOpen = 1;
						((ImageView)v).setImageResource(R.drawable.ic_remainder_open);
						CommonUtils.startAlarm(AlarmSetActivity.this, PushBroadcastReceiver.ACTION_FOR_EVERYDAY_PUSH+position, Integer.valueOf(tims[0]),Integer.valueOf(tims[1]));
						HtLog.i("action 设置成功 = ");
					}
					try {
						HtAppManager.getManager().getDb().update(remainTimes);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
			
			
			return convertView;
		}
		
	}
	
	/**
	 * Database entity for one reminder, stored in the RemainTimes table.
	 */
	@Table(name="RemainTimes")
	public static class RemainTimes{
		/**
		 * Row key; update and delete act on the stored row with this id.
		 */
		@NotNull
		@Unique
		private int id;
		public String time; // 8:30
		public int isOpen; // 1 开启 ;0 关闭
		public RemainTimes() {
		}
		public RemainTimes(String time, int isOpen) {
			this.time = time;
			this.isOpen = isOpen;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public int getIsOpen() {
			return isOpen;
		}
		public void setIsOpen(int isOpen) {
			this.isOpen = isOpen;
		}
	}
	
}
