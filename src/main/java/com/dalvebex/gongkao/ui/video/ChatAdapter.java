/*
 * Binds each ChatMsg to a reused row view, reading from whichever list came last through the
 * constructor or setList; the list is held as given, not copied.
 */
package com.dalvebex.gongkao.ui.video;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.dalvebex.gongkao.R;

import java.util.List;

/**
 * Rows of the player's chat list: sender and text. setList switches between all messages and the
 * teacher's only. Text is white over the video in landscape, dark on the light panel in portrait.
 */
public class ChatAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports 0, so no row is asked for.
	 */
	private List<ChatMsg> msgs;

	public ChatAdapter(Context context, List<ChatMsg> msgs) {
		this.context = context;
		this.msgs = msgs;
	}

	public void setList(List<ChatMsg> msgs) {
		this.msgs = msgs;
		// Makes the list view re-read the count and rebind its rows for the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgs == null ? 0 : msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id does not follow its message when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent for its layout params but not attached; the list view
			// attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_chat, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_chat_name);
		TextView contentView = (TextView) convertView.findViewById(R.id.tv_chat_content);
		ChatMsg msg = msgs.get(position);
		nameView.setText(msg.getSender());
		contentView.setText(msg.getContent());
		// Read on every bind rather than stored, so rows bound after a rotation take the new
		// color.
		boolean land = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		contentView.setTextColor(context.getResources().getColor(land ? R.color.white : R.color.main_list_title_text));
		return convertView;
	}
}
