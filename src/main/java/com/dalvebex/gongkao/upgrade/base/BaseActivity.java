/*
 * Hosts every page inside a shared frame layout. onCreate sets the common layout, lets subclasses
 * fill the title bar, inflates the subclass layout into the content container and binds its
 * ButterKnife fields. It then runs initListeners, initViews and initData in that order. onResume
 * calls refreshData each time the page comes back to the foreground, including right after the
 * first onCreate, and pairs with onPause to report Umeng session statistics.
 */
package com.dalvebex.gongkao.upgrade.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lesscode.util.ViewUtils;
import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.upgrade.common.helper.PageActions;
import com.dalvebex.gongkao.upgrade.common.helper.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,PageActions{

    /**
     * Both point at this activity once onCreate starts, and are null before it.
     */
    public Context context;
    public Activity activity;
    FrameLayout contentLayout;
    /**
     * 获取具体页面的layoutId
     */
    public abstract int getLayoutId();

    /**
     * 在setContentView之后调用 做一些初始化控件的操作
     */
    public abstract void initViews();

    /**
     * 加载完界面和监听之后 加载数据
     */
    public abstract void initData();

    /**
     * 刷新界面
     */
    public abstract void refreshData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        // The common layout must be set before initTitleBar, which looks up title views inside it.
        setContentView(R.layout.common_layout_main);
        initTitleBar();

        View contentView=View.inflate(this,getLayoutId(),null);

        contentLayout= findView(R.id.common_content_main);

        contentLayout.addView(contentView);

        // Binding is scoped to the page content, so @Bind fields cannot reach views of the common
        // frame such as the title bar.
        ButterKnife.bind(this,contentView);

        initListeners();

        initViews();

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        MobclickAgent.onResume(this);
    }

    public void initTitleBar(){}

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        // T is inferred from the assignment target, for example FrameLayout in onCreate; because
        // the cast is unchecked, a wrong target type fails only at runtime.
        return ViewUtils.findView(this, id);
    }

    /**
     * 页面上控件的监听 在onCreate中调用
     */
    protected void initListeners() {}

    @Override
    public void onClick(View v) {}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void showToast(String msg) {
        ToastUtil.show(this,msg);
    }
}
