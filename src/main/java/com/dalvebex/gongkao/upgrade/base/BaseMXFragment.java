/*
 * Empty abstract layer over BaseFragment that the pull-refresh fragment builds on.
 */
package com.dalvebex.gongkao.upgrade.base;

public abstract class BaseMXFragment extends BaseFragment {
}
