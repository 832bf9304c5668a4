/*
 * Fragment base that exposes the bound pull-to-refresh frame and load-more container, plus a list
 * of items.
 */
package com.dalvebex.gongkao.upgrade.base;

import android.os.Handler;
import android.view.ViewGroup;

import butterknife.Bind;

import com.dalvebex.gongkao.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class PullRefreshFragment<T> extends BaseMXFragment {

    @Bind(R.id.store_house_ptr_frame)
    PtrFrameLayout mPtrFrame;
    final String[] tags={"demoapp"};
    @Bind(R.id.load_more_container)
    ViewGroup load_more_container;

    /**
     * Starts empty and is created once per fragment instance, so it survives view recreation.
     */
    public List<T> dataList = new ArrayList<>();

    Handler handler = new Handler() ;
}
