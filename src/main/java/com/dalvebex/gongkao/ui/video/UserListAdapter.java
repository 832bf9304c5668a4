/*
 * Keeps live-room members in a list keyed by their id and shows each member's name in the
 * platform's simple_list_item_1 row. addInfo and leaveInfo both find a member through a linear
 * indexOf search, and a change to the list calls notifyDataSetChanged so the bound list view
 * redraws.
 */
package com.dalvebex.gongkao.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a live room, one name per row. A member who joins again or is updated replaces the
 * row with the same id.
 */
public class UserListAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfo> users = new ArrayList<UserInfo>();

	public UserListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Works as an upsert by id. With ids [5, 9], an update for id 9 replaces index 1 in place and
	 * keeps the order, while id 12 is appended at the end.
	 */
	public void addInfo(UserInfo info) {
		int at = indexOf(info);
		if (at >= 0) {
			users.set(at, info);
		} else {
			users.add(info);
		}
		notifyDataSetChanged();
	}

	/**
	 * An id that is not in the list changes nothing and triggers no redraw.
	 */
	public void leaveInfo(UserInfo info) {
		int at = indexOf(info);
		if (at >= 0) {
			users.remove(at);
			notifyDataSetChanged();
		}
	}

	private int indexOf(UserInfo info) {
		for (int i = 0; i < users.size(); i++) {
			// Members match on getId() alone, so a new UserInfo object for a known member finds
			// that member's existing row.
			if (users.get(i).getId() == info.getId()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the member ids, not the positions.
		return users.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(users.get(position).getName());
		return convertView;
	}
}
