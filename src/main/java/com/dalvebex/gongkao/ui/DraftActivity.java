/*
 * Gives a drawing pad whose toolbar buttons call redo, undo and clean on the HandWrite view. It
 * closes with the top_to_botton_out exit animation whether the user taps back in the toolbar or
 * presses the system back key.
 */
package com.dalvebex.gongkao.ui;

import android.os.Bundle;
import android.view.View;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.dalvebex.gongkao.ui.view.HandWrite;

public class DraftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft);
		View redoView = findViewById(R.id.ib_redo);
		View undoView = findViewById(R.id.ib_undo);
		View dropView = findViewById(R.id.ib_drop);
		View backView = findViewById(R.id.ib_left_btn);
		// Final so the click listeners below can reach it; all editing state stays inside the
		// HandWrite view.
		final HandWrite draftView = (HandWrite) findViewById(R.id.draft_hand_view);

		redoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draftView.redo();
			}
		});
		undoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draftView.undo();
			}
		});
		dropView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draftView.clean();
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DraftActivity.this.finish();
				// Called right after finish so this transition replaces the default exit
				// animation; 0 means the screen underneath gets no enter animation.
				overridePendingTransition(0, R.anim.top_to_botton_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed finishes the activity first, and the transition must come after that
		// to take effect.
		overridePendingTransition(0, R.anim.top_to_botton_out);
	}

}
