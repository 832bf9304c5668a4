/*
 * Activity base that exposes a ButterKnife-bound pull-to-refresh frame and load-more container,
 * plus a list of items.
 */
package com.dalvebex.gongkao.upgrade.base;

import android.os.Handler;
import android.view.ViewGroup;

import butterknife.Bind;

import com.dalvebex.gongkao.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定下拉刷新和加载更多控件的基类
 */
public abstract class PullRefreshBaseActivity<T> extends BaseMXActivity {

    @Bind(R.id.store_house_ptr_frame)
    PtrFrameLayout mPtrFrame;
    @Bind(R.id.load_more_container)
    ViewGroup load_more_container;

    public List<T> dataList = new ArrayList<>();

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the activity.
     */
    Handler handler = new Handler() ;
}
