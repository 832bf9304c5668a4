/*
 * Popup menu offering favorites, sharing, three text sizes and a day/night toggle. Mode and text
 * size start from the global values in HtConstant. When the user picks a different value, it is
 * saved to user defaults, written back to HtConstant and passed to the matching listener. Favorite
 * and share taps both go to OnAddFavoriteClickListener. Each action, and a tap on the cover or on
 * the menu's own background, hides the menu with setVisibility(GONE).
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtConstant;

public class MenuView extends LinearLayout implements View.OnClickListener {
    private View cover,changeBtn,bgView;
    private TextView shareBtn;
    private TextView favoritesBtn;
    private OnModeChangeListener modeChangeListener;
    private OnTextSizeChangeListener textSizeChangeListener;
    private OnAddFavoriteClickListener addFavoriteClickListener;

    private int state;//0:day,1:night
    private int textSize;//text size
    private TextView bigTextBtn;
    private TextView normalTextBtn;
    private TextView smallTextBtn;
    /**
     * Indexed like HtConstant.text_sizes (0 small, 1 normal, 2 big), so setTextSize can highlight
     * a button by index.
     */
    private TextView setSizeViews[] = new TextView[3];

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuView(Context context) {
        this(context,null);
    }

    private void init(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_menu,this);

        // inflate with this as root returns this MenuView itself, so this listener hides the menu
        // on any tap that no child consumes.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

        favoritesBtn = (TextView) view.findViewById(R.id.ll_add_favorites);
        favoritesBtn.setOnClickListener(this);

        shareBtn = (TextView) view.findViewById(R.id.ll_share_btn);
        shareBtn.setOnClickListener(this);

        bigTextBtn = (TextView) view.findViewById(R.id.tv_set_big);
        bigTextBtn.setOnClickListener(this);

        normalTextBtn = (TextView) view.findViewById(R.id.tv_set_normal);
        normalTextBtn.setOnClickListener(this);

        smallTextBtn = (TextView) view.findViewById(R.id.tv_set_small);
        smallTextBtn.setOnClickListener(this);

        setSizeViews[0] = smallTextBtn;
        setSizeViews[1] = normalTextBtn;
        setSizeViews[2] = bigTextBtn;

        changeBtn = view.findViewById(R.id.tv_change_mode);
        changeBtn.setOnClickListener(this);

        cover = view.findViewById(R.id.rl_cover);
        cover.setOnClickListener(this);

        bgView = view.findViewById(R.id.ll_menu_bg);

        // setMode runs setTextSize, which ends by hiding the view, so the menu starts out GONE.
        // Both values equal the globals here, so nothing is saved or reported.
        this.state = HtConstant.currentMode;
        this.textSize = HtConstant.currentFontSize;
        setMode(state);
    }

    /**
     * The parameter shadows the field. Callers must assign the field first, because setTextSize
     * colors the unselected buttons from the field.
     */
    private void setMode(int state){
        int color = HtConstant.dayTextColor;
        if (state == 0){
            bgView.setBackgroundResource(R.drawable.bg_day_menu);
            changeBtn.setBackgroundResource(R.drawable.ic_select_day);
            color = HtConstant.dayTextColor;
        }else {
            bgView.setBackgroundResource(R.drawable.bg_night_menu);
            changeBtn.setBackgroundResource(R.drawable.ic_select_night);
            color = HtConstant.nightTextColor;
        }

        shareBtn.setTextColor(color);
        favoritesBtn.setTextColor(color);
        setTextSize(textSize);

        // Only a real change is persisted under global_mode_state, copied to HtConstant and
        // reported; re-applying the current mode just recolors.
        if (state != HtConstant.currentMode){
            HtApplication.getUserDefault().setValue("global_mode_state",state);
            HtConstant.currentMode = state;
            if (null != modeChangeListener){
                modeChangeListener.onModeChange(state);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_cover:
                setVisibility(View.GONE);
                break;
            case R.id.ll_add_favorites:
                addFavorites();
                break;
            case R.id.ll_share_btn:
                showSharePanel();
                break;
            case R.id.tv_set_small: // small text
                setTextSize(HtConstant.text_sizes[0]);
                break;
            case R.id.tv_set_normal: // normal text
                setTextSize(HtConstant.text_sizes[1]);
                break;
            case R.id.tv_set_big: // big text
                setTextSize(HtConstant.text_sizes[2]);
                break;
            case R.id.tv_change_mode: // day or night
                // The field is toggled before setMode so that setTextSize, called inside it, picks
                // the new mode's text color.
                if (state == 0){
                    state = 1;
                }else {
                    state = 0;
                }

                setMode(state);
                this.setVisibility(View.GONE);

                return;
        }
    }

    private void addFavorites(){
        if (null != addFavoriteClickListener){
            addFavoriteClickListener.onClicked();
        }
        this.setVisibility(View.GONE);
    }

    private void showSharePanel(){
        if (null != addFavoriteClickListener){
            addFavoriteClickListener.onShareClicked();
        }
        this.setVisibility(View.GONE);
    }

    //设置字体大小
    private void setTextSize(int dimension){
        // Falls back to the normal slot when dimension matches none of the three sizes. If sizes
        // repeat, the later check wins, so big takes precedence over small, and small over normal.
        int position = 1;
        if (HtConstant.text_sizes[1] == dimension)
            position = 1;
        if (HtConstant.text_sizes[0] == dimension)
            position = 0;
        if (HtConstant.text_sizes[2] == dimension)
            position = 2;

        for (int i = 0; i < setSizeViews.length; i++) {
            if (position == i){
                setSizeViews[i].setTextColor(getResources().getColor(R.color.main_theme));
            }else {
                setSizeViews[i].setTextColor(state == 0 ? HtConstant.dayTextColor : HtConstant.nightTextColor);
            }
        }

        // Only a new size is saved under global_text_size, copied to HtConstant and reported;
        // picking the current size just recolors and hides.
        if (textSize != dimension){
            HtApplication.getUserDefault().setValue("global_text_size",dimension);
            this.textSize = dimension;
            HtConstant.currentFontSize = dimension;
            if (null != textSizeChangeListener){
                textSizeChangeListener.onTextSizeChange(dimension);
            }
        }

        this.setVisibility(View.GONE);
    }

    public void setModeChangeListener(OnModeChangeListener modeChangeListener) {
        this.modeChangeListener = modeChangeListener;
    }

    public void setTextSizeChangeListener(OnTextSizeChangeListener textSizeChangeListener) {
        this.textSizeChangeListener = textSizeChangeListener;
    }

    public void setAddFavoriteClickListener(OnAddFavoriteClickListener addFavoriteClickListener) {
        this.addFavoriteClickListener = addFavoriteClickListener;
    }

    /**
     * Switches the label between the remove-favorite and add-favorite texts.
     */
    public void changeFavTest(boolean isFav){
        favoritesBtn.setText(isFav ? "取消收藏" : "收藏本题");
    }

    public static interface OnModeChangeListener{
        void onModeChange(int mode);
    }
    public static interface OnTextSizeChangeListener{
        void onTextSizeChange(float textSize);
    }
    public static interface OnAddFavoriteClickListener{
        void onClicked();
        void onShareClicked();
    }
}
