/*
 * A LinearLayout that inflates a note-editing layout into itself and wires two buttons: the close
 * icon only hides the view, while the submit button checks the text, hands it to the registered
 * OnFinsishListener, then hides the soft keyboard one second later. Callers preload text through
 * setNote and reach the field through getEditText. The view stays visible after a submit, so the
 * listener decides whether to hide it.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.utils.CommonUtils;

public class AddNoteView extends LinearLayout {

    /**
     * May stay null; the submit handler checks before calling it, so submitting with no listener
     * only hides the keyboard.
     */
    private OnFinsishListener onFinishListener;
    private EditText editText;

    public AddNoteView(Context context) {
        this(context, null);
    }

    public AddNoteView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView(context);
    }

    public void setOnFinishListener(OnFinsishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    private Handler handler = new Handler();

    private void initView(Context context) {

        // Passing this as root attaches the layout's children to this view and returns this view,
        // so the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.act_add_note, this);
        editText = (EditText) view.findViewById(R.id.et_code);
        TextView titleView = (TextView) view.findViewById(R.id.tv_add_note_text);
        final TextView submitBtn = (TextView) view.findViewById(R.id.tv_add_note_btn);
        titleView.setText("添加笔记");
        View leftBtn = view.findViewById(R.id.iv_close_note);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding keeps the typed text and does not notify the listener, so reopening the
                // view shows the previous draft.
                AddNoteView.this.setVisibility(GONE);
                invalidate();

            }
        });
        submitBtn.setText("完成");
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isEmpty is true only for null or zero length, so text made only of spaces passes
                // and is submitted.
                if (TextUtils.isEmpty(editText.getText())) {
                    CommonUtils.VisibleLog(context, "内容不能为空");
                } else {
                    String content = editText.getText().toString();
                    if (onFinishListener != null) {
                        onFinishListener.onFinish(content);
                    }
                    // Hide the soft keyboard a moment after submitting
                    AddNoteView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            HtLog.i("隐藏输入法");
                        }
                    }, 1000);
                }
            }
        });
    }

    public void setNote(String note) {
        // Replaces whatever the field holds; the text is not checked until submit.
        editText.setText(note);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Receives the field text exactly as typed, untrimmed, and is only called with non-empty text.
     */
    public interface OnFinsishListener {
        void onFinish(String content);
    }

}
