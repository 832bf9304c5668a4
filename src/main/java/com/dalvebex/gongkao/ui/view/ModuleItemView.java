/*
 * Exam-area card with a title and a description line. Both are themed from the global mode and
 * font size when built, and later through the IThemePlugin methods.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.HtConstant;
import com.dalvebex.gongkao.ui.uiapi.IThemePlugin;

/**
 * ModuleItemView 考场view
 */
public class ModuleItemView extends LinearLayout implements IThemePlugin {

    private Context context;
    private View view;
    private View ll_root;
    private TextView decrpView;
    private TextView titleView;

    public ModuleItemView(Context context) {
        this(context,null);
    }

    public ModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Inflating with this as root attaches the layout's views to this LinearLayout; the
        // returned view is this, and the lookups below search it.
        view = LayoutInflater.from(context).inflate(R.layout.exam_module_item_view,this);

        decrpView = (TextView) view.findViewById(R.id.tv_module_descp);
        titleView = (TextView) view.findViewById(R.id.tv_module_name);
        ll_root = view.findViewById(R.id.ll_root);
        setBgMode(HtConstant.currentMode);
        changeTextSize(HtConstant.currentFontSize);
    }

    public void setDescription(String description){
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setBgMode(int type) {
        // Mode 1 is night, with light text, a dark gray title and a black root. Every other value
        // uses day colors, with the divider color as the root background.
        if (type == 1){
            decrpView.setTextColor(HtConstant.nightTextColor);
            titleView.setTextColor(HtConstant.nightTextColor);
            titleView.setBackgroundColor(Color.DKGRAY);
            ll_root.setBackgroundColor(Color.BLACK);
        }else {
            decrpView.setTextColor(HtConstant.dayTextColor);
            titleView.setTextColor(HtConstant.dayTextColor);
            titleView.setBackgroundColor(Color.WHITE);
            ll_root.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
        }
    }

    @Override
    public void changeTextSize(float size) {
        // Both sizes are set in raw pixels, the unit in which HtConstant.currentFontSize is passed
        // at construction.
        decrpView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }


}
