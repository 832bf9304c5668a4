/*
 * Stand-in for the Gensee video SDK's chat input (com.gensee.view.ChatEditText): an EditText whose
 * chat text and rich text are both the typed text, emoticons included as inserted text.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getChatText() {
		return getText().toString().trim();
	}

	public String getRichText() {
		return getText().toString();
	}

	/** Inserts the emoticon's text at the cursor. */
	public void insertAvatar(String avatar, int flag) {
		int at = Math.max(getSelectionStart(), 0);
		getText().insert(at, avatar);
	}
}
