package com.dalvebex.gongkao.upgrade.common.network.api.callback;

/**
 * Answer of one MxRequestInteractor request, on the main thread. A reply whose status is not 0,
 * and a failed call, come to onFailure.
 */
public interface ApiCallback<T> {

    void onSuccess(T resp);

    void onFailure(int status, String msg);
}
