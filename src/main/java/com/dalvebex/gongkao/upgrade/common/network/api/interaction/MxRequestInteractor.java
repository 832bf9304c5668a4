/*
 * Declares the network API in two layers: one send overload per request type, which delivers the
 * typed response through an ApiCallback and returns an RxJava Subscription, and a nested Retrofit
 * service describing each HTTP endpoint. Every service method takes a map of query parameters,
 * POST methods also take a map of form fields, and user-scoped endpoints put the user id into the
 * URL path. Unsubscribing the returned Subscription drops a response that has not arrived yet.
 */
package com.dalvebex.gongkao.upgrade.common.network.api.interaction;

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

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscription;

/**
 * Java picks a send overload from the static type of the request argument, so a request held in a
 * variable typed BaseRequest goes to the active-count overload whatever its runtime class.
 */
public interface MxRequestInteractor {

    /**
     * 发送用户登录请求
     */
    Subscription send(LoginRequest mRequest, ApiCallback<LoginResp> callback);
    /**
     *  设置用户资料
     */
    Subscription send(SetProfileRequest mRequest, ApiCallback<SetProfileResp> callback);
    /**
     *  修改昵称
     */
    Subscription send(ResetNickRequest mRequest, ApiCallback<ResetNickResp> callback);

    /**
     *  设置接收人地址
     */
    Subscription send(RecpAddressRequest mRequest, ApiCallback<RecpAddressResp> callback);

    /**
     *  重置密码
     */
    Subscription send(ResetPwdRequest mRequest, ApiCallback<ResetPwdResp> callback);


    /**
     *  找回密码
     */
    Subscription send(FetchPwdRequest mRequest, ApiCallback<FetchPwdResp> callback);

    /**
     *  获取验证码
     */
    Subscription send(FetchVerifyCodeRequest mRequest, ApiCallback<FetchVerifyCodeResp> callback);

    /**
     *  发送注册请求
     */
    Subscription send(RegisterRequest mRequest, ApiCallback<RegisterResp> callback);

    /**
     *  获取活跃数
     */
    Subscription send(BaseRequest mRequest, ApiCallback<GetActiveCountResp> callback);

    /**
     * 忘记密码
     */
    Subscription send(ForgotPwdRequest mRequest, ApiCallback<ForgotPwdResp> callback);


    /**
     *  获取试卷列表
     */
    Subscription send(PaperListRequest mRequest, ApiCallback<PaperListResp> callback);

    /**
     *  查询通知列表
     */
    Subscription send(NotificationReq req, ApiCallback<NotificationResp> callback);

    /**
     *  提交反馈
     */
    Subscription send(FeedBackRequest mRequest, ApiCallback<FeedBackResp> callback);

    /**
     * 获取区域列表
     */
    Subscription send(GetAreaRequest mRequest, ApiCallback<GetAreaResp> callback);

    /**
     *   获取练习列表
     */
    Subscription send(ExerciseRequest mRequest, ApiCallback<ExerciseResp> callback);

    /**
     * 获取区域的试卷列表
     */
    Subscription send(PaperListByAreaRequest mRequest, ApiCallback<PaperListByAreaResp> callback);


    /**
     * Retrofit turns each method into an HTTP call whose Observable performs the request when
     * subscribed. Because every path starts with a slash, it resolves against the host of the base
     * URL, and any path on the base URL is dropped. Retrofit rejects null keys or values in the
     * query and field maps with an exception.
     */
    interface MxdService {

        @FormUrlEncoded
        @POST("/mv/user/login")
        Observable<LoginResp> login(@QueryMap Map<String,String> map,@FieldMap Map<String,String> fields);

        @FormUrlEncoded
        @POST("/mv/user/register")
        Observable<RegisterResp> register(@QueryMap Map<String,String> map,@FieldMap Map<String,String> fields);

        /**
         * A GET with no body, so all parameters travel in the query map.
         */
        @GET("/mv/user/get_verifycode")
        Observable<FetchVerifyCodeResp> fetchVerifyCode(@QueryMap Map<String,String> map);

        @FormUrlEncoded
        @POST("/mv/user/reset_nick")
        Observable<ResetNickResp> resetNick(@QueryMap Map<String,String> map,@FieldMap Map<String,String> fields);

        /**
         * Posts to check_verifycode, and the reply is parsed as FetchPwdResp.
         */
        @FormUrlEncoded
        @POST("/mv/user/check_verifycode")
        Observable<FetchPwdResp> checkVerifyCode(@QueryMap Map<String,String> map,@FieldMap Map<String,String> fields);

        @FormUrlEncoded
        @POST("/mv/user/reset_passwd")
        Observable<ResetPwdResp> resetPwd(@QueryMap Map<String,String> map,@FieldMap Map<String,String> fields);

        @FormUrlEncoded
        @POST("/mv/user/forget_passwd")
        Observable<ForgotPwdResp> forgetPwd(@QueryMap Map<String,String> map,@FieldMap Map<String,String> fields);

        /**
         * The long user id is written into the path in decimal, so user 42 posts to
         * /mv/feedback/42/submit.
         */
        @FormUrlEncoded
        @POST("/mv/feedback/{userId}/submit")
        Observable<FeedBackResp> feedback(@Path("userId") long userId,@QueryMap Map<String,String> map,@FieldMap Map<String,String> fields);

        /**
         * A user-scoped GET whose only other parameters come from the query map.
         */
        @GET("/mv/userprofile/{userId}/getActiveCount")
        Observable<GetActiveCountResp> getActiveCount(@Path("userId") long userId,@QueryMap Map<String,String> map);

        @GET("/mv/userprofile/{userId}/areadict")
        Observable<GetAreaResp> getArea(@Path("userId") long userId,@QueryMap Map<String,String> map);

        @GET("/mv/paperlist/{userId}/list")
        Observable<PaperListResp> paperlist(@Path("userId") long userId,@QueryMap Map<String,String> map);

        /**
         * Not scoped to a user: no id appears in the path.
         */
        @GET("/mv/app_message/list")
        Observable<NotificationResp> notification(@QueryMap Map<String,String> map);

        /**
         * Form POST with the user id in the path; the address values go in the field map.
         */
        @FormUrlEncoded
        @POST("/mv/user/{userId}/receipt_addr")
        Observable<RecpAddressResp> setReceiptAddress(@Path("userId") long userId,@QueryMap Map<String,String> map,@FieldMap Map<String,String> fields);

        @FormUrlEncoded
        @POST("/mv/userprofile/{userId}/setprofile")
        Observable<SetProfileResp> setUserProfile(@Path("userId") long userId,@QueryMap Map<String,String> map,@FieldMap Map<String,String> fields);

        @GET("/mv/essay/{userId}/exercises")
        Observable<ExerciseResp> exercises(@Path("userId") long userId, @QueryMap Map<String,String> map);

        /**
         * Fills in two path values, so user 7 and area 110 request
         * /mv/paperlist/7/110/listbyareaid.
         */
        @GET("/mv/paperlist/{userId}/{areaId}/listbyareaid")
        Observable<PaperListByAreaResp> paperlistByArea(@Path("userId") long userId,@Path("areaId") int areaId,@QueryMap Map<String,String> map);



    }
}
