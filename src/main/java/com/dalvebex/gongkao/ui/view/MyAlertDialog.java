/*
 * Wraps AlertDialog.Builder in a chainable API whose button listeners are plain
 * View.OnClickListeners. builder() must be called first, because it creates the Builder that every
 * setter and show() use. forward adapts each button listener by looking up the pressed Button view
 * in the dialog.
 */
package com.dalvebex.gongkao.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's alert: a title, a message or a custom view, and up to two buttons whose listeners get
 * the pressed button. builder() starts it; show() shows it.
 */
public class MyAlertDialog {

	private final Context context;
	private AlertDialog.Builder builder;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Each call replaces the Builder, which drops any title, message or buttons set before it.
	 */
	public MyAlertDialog builder() {
		builder = new AlertDialog.Builder(context);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		builder.setMessage(msg);
		return this;
	}

	public MyAlertDialog setView(View view) {
		builder.setView(view);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		builder.setPositiveButton(text, forward(listener));
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		builder.setNegativeButton(text, forward(listener));
		return this;
	}

	private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// which is the button constant, for example DialogInterface.BUTTON_POSITIVE,
					// and getButton maps it to the Button view handed on. With a null listener the
					// press only closes the dialog.
					listener.onClick(((AlertDialog) dialog).getButton(which));
				}
			}
		};
	}

	/**
	 * Builder.show creates a new dialog on each call and shows it.
	 */
	public void show() {
		builder.show();
	}
}
