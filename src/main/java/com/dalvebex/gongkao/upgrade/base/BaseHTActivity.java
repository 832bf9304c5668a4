/*
 * Adds an injected request interactor to the title-bar activity base and keeps the same toast
 * behaviour.
 */
package com.dalvebex.gongkao.upgrade.base;

import android.os.Bundle;

import com.dalvebex.gongkao.upgrade.application.BaseApplication;
import com.dalvebex.gongkao.upgrade.common.helper.ToastUtil;
import com.dalvebex.gongkao.upgrade.common.network.api.interaction.MxRequestInteractor;

import javax.inject.Inject;

/**
 * 带有网络模块的基类
 */
public abstract class BaseHTActivity extends BaseMXActivity {

    @Inject
    public MxRequestInteractor requestInteractor;

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this,msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate because that call already reaches initViews and
        // initData, which can then use requestInteractor.
        BaseApplication.getApiService()
                .inject(this);
        super.onCreate(savedInstanceState);
    }
    /**
     * 供子类重写，默认为空
     */
    public void initRequests(){}
    /**
     * 供子类重写，默认为空
     */
    public void onRequestsReady(){}

}
