/*
 * Implements each MxRequestInteractor send overload. It turns the request object into string maps
 * by reflection, calls the matching MxdService method, and subscribes so the call runs on the io
 * scheduler and answers on the main thread. own collects the public, non-static, non-null fields
 * declared by the request's class and its superclasses below BaseRequest; all continues up past
 * BaseRequest. subscribe sorts the replies: status 0 goes to onSuccess, while any other status and
 * any error go to onFailure. The returned Subscription lets the caller unsubscribe before the
 * answer comes.
 */
package com.dalvebex.gongkao.upgrade.common.network.api.interaction;

import android.os.Handler;
import android.os.Looper;

import com.dalvebex.gongkao.upgrade.bean.request.BaseRequest;
import com.dalvebex.gongkao.upgrade.bean.request.ExerciseRequest;
import com.dalvebex.gongkao.upgrade.bean.request.FeedBackRequest;
import com.dalvebex.gongkao.upgrade.bean.request.FetchPwdRequest;
import com.dalvebex.gongkao.upgrade.bean.request.FetchVerifyCodeRequest;
import com.dalvebex.gongkao.upgrade.bean.request.ForgotPwdRequest;
import com.dalvebex.gongkao.upgrade.bean.request.GetAreaRequest;
import com.dalvebex.gongkao.upgrade.bean.request.LoginRequest;
import com.dalvebex.gongkao.upgrade.bean.request.NotificationReq;
import com.dalvebex.gongkao.upgrade.bean.request.PaperListByAreaRequest;
import com.dalvebex.gongkao.upgrade.bean.request.PaperListRequest;
import com.dalvebex.gongkao.upgrade.bean.request.RecpAddressRequest;
import com.dalvebex.gongkao.upgrade.bean.request.RegisterRequest;
import com.dalvebex.gongkao.upgrade.bean.request.ResetNickRequest;
import com.dalvebex.gongkao.upgrade.bean.request.ResetPwdRequest;
import com.dalvebex.gongkao.upgrade.bean.request.SetProfileRequest;
import com.dalvebex.gongkao.upgrade.bean.response.BaseResp;
import com.dalvebex.gongkao.upgrade.bean.response.ExerciseResp;
import com.dalvebex.gongkao.upgrade.bean.response.FeedBackResp;
import com.dalvebex.gongkao.upgrade.bean.response.FetchPwdResp;
import com.dalvebex.gongkao.upgrade.bean.response.FetchVerifyCodeResp;
import com.dalvebex.gongkao.upgrade.bean.response.ForgotPwdResp;
import com.dalvebex.gongkao.upgrade.bean.response.GetActiveCountResp;
import com.dalvebex.gongkao.upgrade.bean.response.GetAreaResp;
import com.dalvebex.gongkao.upgrade.bean.response.LoginResp;
import com.dalvebex.gongkao.upgrade.bean.response.NotificationResp;
import com.dalvebex.gongkao.upgrade.bean.response.PaperListByAreaResp;
import com.dalvebex.gongkao.upgrade.bean.response.PaperListResp;
import com.dalvebex.gongkao.upgrade.bean.response.RecpAddressResp;
import com.dalvebex.gongkao.upgrade.bean.response.RegisterResp;
import com.dalvebex.gongkao.upgrade.bean.response.ResetNickResp;
import com.dalvebex.gongkao.upgrade.bean.response.ResetPwdResp;
import com.dalvebex.gongkao.upgrade.bean.response.SetProfileResp;
import com.dalvebex.gongkao.upgrade.common.network.api.callback.ApiCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Sends each request through the Retrofit MxdService. The base values of BaseRequest go in the
 * query; a request's own fields go in the form body of a POST, or in the query of a GET.
 */
public class MxRequestInteractorImpl implements MxRequestInteractor {

    /**
     * Posts each task to the main looper. Wrapped by Schedulers.from, it makes observeOn deliver
     * every callback on the UI thread.
     */
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * The Retrofit-generated service. Each of its methods returns an Observable of one response
     * type.
     */
    private final MxdService service;

    public MxRequestInteractorImpl(MxdService service) {
        this.service = service;
    }

    @Override
    public Subscription send(LoginRequest r, ApiCallback<LoginResp> callback) {
        // The request is split into two maps, base(r) and own(r), which go to the service as
        // separate arguments.
        return subscribe(service.login(base(r), own(r)), callback);
    }

    @Override
    public Subscription send(SetProfileRequest r, ApiCallback<SetProfileResp> callback) {
        // userId is read straight from the request and passed as its own argument, ahead of the
        // two maps.
        return subscribe(service.setUserProfile(r.userId, base(r), own(r)), callback);
    }

    @Override
    public Subscription send(ResetNickRequest r, ApiCallback<ResetNickResp> callback) {
        return subscribe(service.resetNick(base(r), own(r)), callback);
    }

    @Override
    public Subscription send(RecpAddressRequest r, ApiCallback<RecpAddressResp> callback) {
        return subscribe(service.setReceiptAddress(r.userId, base(r), own(r)), callback);
    }

    @Override
    public Subscription send(ResetPwdRequest r, ApiCallback<ResetPwdResp> callback) {
        return subscribe(service.resetPwd(base(r), own(r)), callback);
    }

    @Override
    public Subscription send(FetchPwdRequest r, ApiCallback<FetchPwdResp> callback) {
        return subscribe(service.checkVerifyCode(base(r), own(r)), callback);
    }

    @Override
    public Subscription send(FetchVerifyCodeRequest r, ApiCallback<FetchVerifyCodeResp> callback) {
        // Calls that take a single map get all(r), so BaseRequest's fields and the request's own
        // fields travel together.
        return subscribe(service.fetchVerifyCode(all(r)), callback);
    }

    @Override
    public Subscription send(RegisterRequest r, ApiCallback<RegisterResp> callback) {
        return subscribe(service.register(base(r), own(r)), callback);
    }

    @Override
    public Subscription send(BaseRequest r, ApiCallback<GetActiveCountResp> callback) {
        // The overload for a plain BaseRequest is the active-count call. Java picks the overload
        // by static type, so an argument typed as one of the other request classes goes to that
        // class's own overload instead.
        return subscribe(service.getActiveCount(r.userId, all(r)), callback);
    }

    @Override
    public Subscription send(ForgotPwdRequest r, ApiCallback<ForgotPwdResp> callback) {
        return subscribe(service.forgetPwd(base(r), own(r)), callback);
    }

    @Override
    public Subscription send(PaperListRequest r, ApiCallback<PaperListResp> callback) {
        return subscribe(service.paperlist(r.userId, all(r)), callback);
    }

    @Override
    public Subscription send(NotificationReq r, ApiCallback<NotificationResp> callback) {
        return subscribe(service.notification(all(r)), callback);
    }

    @Override
    public Subscription send(FeedBackRequest r, ApiCallback<FeedBackResp> callback) {
        return subscribe(service.feedback(r.userId, base(r), own(r)), callback);
    }

    @Override
    public Subscription send(GetAreaRequest r, ApiCallback<GetAreaResp> callback) {
        return subscribe(service.getArea(r.userId, all(r)), callback);
    }

    @Override
    public Subscription send(ExerciseRequest r, ApiCallback<ExerciseResp> callback) {
        return subscribe(service.exercises(r.userId, all(r)), callback);
    }

    @Override
    public Subscription send(PaperListByAreaRequest r, ApiCallback<PaperListByAreaResp> callback) {
        // userId and areaId are passed as separate arguments, ahead of the full map.
        return subscribe(service.paperlistByArea(r.userId, r.areaId, all(r)), callback);
    }

    /**
     * Bounded by BaseResp so that status and msg can be read from any response type.
     */
    private static <T extends BaseResp> Subscription subscribe(Observable<T> observable, final ApiCallback<T> callback) {
        // subscribeOn(io) runs the HTTP call off the main thread, and observeOn(MAIN) moves onNext
        // and onError to the main looper.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(MAIN))
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network, HTTP and conversion errors arrive here, all with status -1. The
                        // message is null when the exception carries none.
                        callback.onFailure(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(T resp) {
                        // Server errors come inside a successful HTTP reply, so the status is read
                        // from the parsed body. A body with status 3 and msg "x" gives
                        // onFailure(3, "x").
                        if (resp.status == 0) {
                            callback.onSuccess(resp);
                        } else {
                            callback.onFailure(resp.status, resp.msg);
                        }
                    }
                });
    }

    /** The values every request carries. */
    private static Map<String, String> base(BaseRequest r) {
        return values(r, BaseRequest.class, BaseRequest.class);
    }

    /** The request's own values. */
    private static Map<String, String> own(BaseRequest r) {
        // Stops below BaseRequest, so for an instance of BaseRequest itself the map is empty.
        return values(r, r.getClass(), BaseRequest.class);
    }

    private static Map<String, String> all(BaseRequest r) {
        // Also takes in BaseRequest's public fields, not only the subclass's.
        return values(r, r.getClass(), Object.class);
    }

    /** Non-null public fields declared from {@code from} up to, not including, {@code stop}. */
    private static Map<String, String> values(BaseRequest r, Class<?> from, Class<?> stop) {
        Map<String, String> map = new HashMap<>();
        // Walks up the superclass chain from the starting class, stopping before stop and never
        // visiting Object. For a request class A that extends BaseRequest, own visits only A,
        // while all visits A and then BaseRequest.
        for (Class<?> c = from; c != stop && c != Object.class; c = c.getSuperclass()) {
            // getDeclaredFields returns only the fields declared on that class, which is why the
            // walk up the chain is needed to reach inherited ones.
            for (Field field : c.getDeclaredFields()) {
                // Only public instance fields count; static constants and non-public state are
                // skipped.
                if (Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())) {
                    continue;
                }
                try {
                    Object value = field.get(r);
                    // Null fields are left out, so an unset parameter is not sent at all rather
                    // than being sent as "null".
                    if (value != null) {
                        // String.valueOf gives the text form, so an int 20 becomes "20". If a
                        // subclass and its superclass both declare a field of the same name, the
                        // superclass's value wins, because the walk goes upward and put
                        // overwrites.
                        map.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    // Rethrown unchecked, so it comes out of the send call itself rather than
                    // through the callback.
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
