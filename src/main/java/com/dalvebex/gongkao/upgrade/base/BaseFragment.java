/*
 * Fragment counterpart of the activity base. onCreateView inflates the shared frame, swaps the
 * subclass layout into its content container and binds ButterKnife against the whole root view. It
 * then runs initViews, initListeners, initData and refreshData in that order. Data therefore
 * refreshes once per view creation, not on resume. onResume and onPause only report page start and
 * end to Umeng, and onDestroyView unbinds the fields.
 */
package com.dalvebex.gongkao.upgrade.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lesscode.util.ViewUtils;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.upgrade.common.helper.PageActions;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener ,PageActions{

    public Context context;
    public Activity activity;
    public ViewGroup rootView;
    FrameLayout contentLayout;

    /**
     * 获取具体页面的layoutId
     */
    public abstract int getLayoutId();

    /**
     * 加载完界面和监听之后 加载数据
     */
    public abstract void initData();

    /**
     * 刷新界面
     */
    public abstract void refreshData();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@NonNull View container, @IdRes int id) {
        return ViewUtils.findView(container, id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both are taken from the host activity at view creation, so they are null before
        // onCreateView.
        context=getActivity();
        activity=getActivity();
        rootView=(ViewGroup)inflater.inflate(R.layout.common_layout_main, null);

        contentLayout=findView(rootView,R.id.common_content_main) ;
        // Clears whatever the shared layout placed in the container, so only the page layout
        // remains.
        contentLayout.removeAllViews();
        contentLayout.addView(inflater.inflate(getLayoutId(), null));

        // Binds against rootView, so @Bind fields may sit in the shared frame as well as in the
        // page layout.
        ButterKnife.bind(this,rootView);
        initViews();
        initListeners();
        initData();
        refreshData();
        return rootView;
    }

    /**
     * 页面上控件的监听 在onCreateView中调用
     */
    protected void initListeners() {
    }

    /**
     * 在绑定控件之后、设置监听之前调用
     */
   public void initViews(){}
    @Override
    public void onDestroyView() {//通知解绑了
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, so the start and end calls match
        // for the same instance.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
