/*
 * Supplies a grid with a fixed set of ten emoji strings. Each cell is a centred TextView showing
 * one emoji. A tap passes that emoji string, with a null drawable, to the listener given at
 * construction.
 */
package com.dalvebex.gongkao.ui.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The emoticon panel of the live chat: a tapped emoticon is handed to the SelectAvatarInterface,
 * which puts it into the chat input.
 */
public class GridViewAvatarAdapter extends BaseAdapter {
	public interface SelectAvatarInterface {
		void selectAvatar(String sAvatar, Drawable drawable);
	}

	/**
	 * The grid's whole data set: getCount, getItem, getView and the click handler all index this
	 * array directly with the position the grid hands in.
	 */
	private static final String[] AVATARS = {"😀", "😂", "😊", "😍", "😢", "😡", "👍", "👏", "🌹", "💪"};

	private Context context;
	private SelectAvatarInterface selectAvatarInterface;

	public GridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatarInterface) {
		this.context = context;
		this.selectAvatarInterface = selectAvatarInterface;
	}

	@Override
	public int getCount() {
		return AVATARS.length;
	}

	@Override
	public Object getItem(int position) {
		return AVATARS[position];
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply positions, which is enough for a list that never changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell comes in as convertView and is reused as is. Only a freshly created
		// TextView gets its gravity, 22sp size and full-width row params, because a reused one
		// already has them.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(22);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setText(AVATARS[position]);
		// The listener is set again on every bind, recycled cells included, so the position it
		// captures matches the emoji now shown in that cell.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAvatarInterface.selectAvatar(AVATARS[position], null);
			}
		});
		return view;
	}
}
