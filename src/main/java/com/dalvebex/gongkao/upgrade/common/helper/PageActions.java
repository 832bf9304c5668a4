package com.dalvebex.gongkao.upgrade.common.helper;

/**
 * The steps every upgrade page goes through: its layout, its views, its first load and each
 * refresh.
 */
public interface PageActions {

    int getLayoutId();

    void initViews();

    void initData();

    void refreshData();
}
