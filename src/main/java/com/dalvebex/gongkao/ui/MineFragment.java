/*
 * Builds the "mine" tab: a list of settings rows that each open a detail activity, plus a logout
 * action. onCreateView inflates the layout, injects the annotated views with ViewUtils and wires
 * each row to the fragment's own onClick, which picks a target by the clicked view's id. onResume
 * calls updateMenuState, so the user name, chosen area and reminder state are read again from
 * HtAppManager and the user defaults each time the tab comes back into view, for example after a
 * detail activity closes. Logout clears the stored credentials before it switches to
 * LoginActivity.
 */
package com.dalvebex.gongkao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.TestActivity;
import com.dalvebex.gongkao.frame.BaseFragment;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.model.User;
import com.dalvebex.gongkao.ui.mine.AboutUsActivity;
import com.dalvebex.gongkao.ui.mine.AdviceActivity;
import com.dalvebex.gongkao.ui.mine.AlarmSetActivity;
import com.dalvebex.gongkao.ui.mine.NotifyActivity;
import com.dalvebex.gongkao.ui.mine.SelectLocalActivity;
import com.dalvebex.gongkao.ui.mine.UserInfoActivity;
import com.dalvebex.gongkao.utils.CommonUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener{

	private View view;
	@ViewInject(R.id.ll_setting_parent)
	private LinearLayout ll_parent;
	/**
	 * Row labels used by ItemOnclickListener and click. Each label is sent as the setting_item
	 * extra, so any index must stay below the array length of six.
	 */
	private static final String[] menuItems = new String[]{
		"个人信息","每日答题提醒","通知","选择考试类型","反馈","关于同桌"
	};
	/**
	 * Opens SettingInfoActivity for the row whose index was captured when the listener was built.
	 */
	private class ItemOnclickListener implements View.OnClickListener{

		private int index;
		
		public ItemOnclickListener(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(getActivity(),SettingInfoActivity.class);
			intent.putExtra("setting_item", menuItems[index]);
			startActivity(intent);
		}
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view kept from an earlier call is detached from its old parent before it is reused,
		// because adding it to the new container throws while it still has a parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			return view;

		}
		View view = inflater.inflate(R.layout.frag_2, container, false);
		// Injection must run before titleView and the other annotated fields are touched; they
		// stay null until this call fills them from the inflated view.
		ViewUtils.inject(this, view);

		titleView.setText(R.string.tab_mine_name);
		view.findViewById(R.id.ib_left_btn).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.rl_user_info).setOnClickListener(this);
		View notifyView = view.findViewById(R.id.rl_notify);
		// The notify row is hidden but still gets its listener, so showing it again needs only a
		// visibility change.
		notifyView.setVisibility(View.GONE);
		notifyView.setOnClickListener(this);
		view.findViewById(R.id.rl_alarm_remainder).setOnClickListener(this);
		view.findViewById(R.id.rl_select_type).setOnClickListener(this);
		view.findViewById(R.id.tv_advices).setOnClickListener(this);
		view.findViewById(R.id.tv_about_us).setOnClickListener(this);
		view.findViewById(R.id.tv_logout).setOnClickListener(this);
		return view;
	}

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.tv_user_info)
	private TextView userView;
	@ViewInject(R.id.tv_select_type)
	private TextView selectTypeView;
	@ViewInject(R.id.tv_alarm_remainder)
	private TextView alarmView;
	@ViewInject(R.id.tv_notify)
	private TextView notifyView;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_advices:
			intent = new Intent(getActivity(), AdviceActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_about_us:
			intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.ib_left_btn:
			intent = new Intent(getActivity(), TestActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_user_info:
			intent = new Intent(getActivity(), UserInfoActivity.class);

			startActivity(intent);
			break;
		case R.id.rl_alarm_remainder:
			startActivity(new Intent(getActivity(), AlarmSetActivity.class));
			break;
		case R.id.rl_notify:
			startActivity(new Intent(getActivity(), NotifyActivity.class));
			break;
		case R.id.rl_select_type:
			startActivity(new Intent(getActivity(), SelectLocalActivity.class));
			break;
		case R.id.tv_logout:
			showLogoutAlert();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation first; only the confirm button's listener logs the user out.
	 */
	private void showLogoutAlert() {
		CommonUtils.showAlertTwoBtn(getActivity(), "您确定要退出当前账号?",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The user id is reset to 0, the token to an empty string and the cached
						// user to null before LoginActivity starts, so nothing stored still names
						// the old account. Finishing the host activity removes it from the back
						// stack.
						HtApplication.getUserDefault().setValue("userId", 0L);
						HtApplication.getUserDefault().setValue("usertoken", "");
						HtAppManager.getManager().saveUser(null);
						startActivity(new Intent(getActivity(),
								LoginActivity.class));
						getActivity().finish();
					}
				});
	}

	/**
	 * Same launch as ItemOnclickListener, but takes the row index directly.
	 */
	private void click(int item) {
		Intent intent = new Intent(getActivity(), SettingInfoActivity.class);
		intent.putExtra("setting_item", menuItems[item]);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Shows the nickname, or the phone when the nickname is empty, and the area name from the
	 * cached user. With no user, the name text is left as it is and the type row shows the default
	 * placeholder. The reminder row reflects the test_alarm_remainder flag, which reads false if
	 * it was never stored.
	 */
	private void updateMenuState() {
		User user = HtAppManager.getManager().getUser();
		String testType = "未选择";
		if (user != null) {
			userView.setText(TextUtils.isEmpty(user.getNickname()) ? user
					.getPhone() : user.getNickname());
			testType = user.getAreaName();
		}
		selectTypeView.setText(testType);
		boolean alarm = HtApplication.getUserDefault().getValue(
				"test_alarm_remainder", false);
		alarmView.setText(alarm ? "开启" : "未开启");
		notifyView.setText("");

	}

	@Override
	public void onResume() {
		// Refreshing here rather than in onCreateView picks up changes made in the activities the
		// rows open.
		super.onResume();
		updateMenuState();
	}
}
