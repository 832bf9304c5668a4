/*
 * Fragment base that fills requestInteractor through the application's injector before building
 * the view.
 */
package com.dalvebex.gongkao.upgrade.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.gongkao.upgrade.application.BaseApplication;
import com.dalvebex.gongkao.upgrade.common.network.api.interaction.MxRequestInteractor;

import javax.inject.Inject;

/**
 * 带有网络模块的基类
 */
public abstract class BaseHTFragment extends BaseFragment {

    @Inject
    public MxRequestInteractor requestInteractor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before super.onCreateView, which calls initData and refreshData; injection
        // repeats on every view recreation.
        BaseApplication.getApiService().inject(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
