/*
 * Serves the account routes from the server's shared Store. verifyCode keeps a random six-digit
 * code per phone, replacing any earlier one, and also returns it in its answer. register and
 * forgetPasswd go ahead only with that code and then drop it. checkCode keeps the code and marks
 * the phone, which lets one later resetPasswd skip the old password. Login answers carry uid,
 * nick, token and area id, and setProfile accepts only an area id listed in the seed's "areas".
 */
package com.dalvebex.gongkao.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend (see StubServer).
 * Accounts: verify codes, registration, login, password reset and the user's exam area.
 */
class AccountApi {

    private final Store store;
    private final Random random = new Random();
    /** Phones whose code was checked, so that their password may be reset. */
    private final Set<String> checked = new HashSet<>();

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        AccountApi api = new AccountApi(server.store);
        server.route("GET", "/mv/user/get_verifycode", api::verifyCode);
        server.route("POST", "/mv/user/check_verifycode", api::checkCode);
        server.route("POST", "/mv/user/register", api::register);
        server.route("POST", "/mv/user/login", api::login);
        server.route("POST", "/mv/user/reset_passwd", api::resetPasswd);
        server.route("POST", "/mv/user/forget_passwd", api::forgetPasswd);
        server.route("GET", "/mv/userprofile/{userId}/areadict", api::areas);
        server.route("POST", "/mv/userprofile/{userId}/setprofile", api::setProfile);
        server.route("POST", "/mv/userprofile/{userId}/get", api::profile);
    }

    private Object verifyCode(StubServer.Req req) throws Exception {
        String phone = req.need("phone");
        String code = String.format("%06d", random.nextInt(1000000));
        store.verifyCodes.put(phone, code);
        // A real server sends the code as a text message; this one prints it.
        System.out.println("[stub-server] verify code for " + phone + ": " + code);
        return new JSONObject().put("code", code);
    }

    private void checkCodeOf(StubServer.Req req) throws StubServer.ApiError {
        String code = store.verifyCodes.get(req.need("phone"));
        if (code == null || !code.equals(req.opt("verify_code"))) {
            throw new StubServer.ApiError(2, "验证码错误");
        }
    }

    private Object checkCode(StubServer.Req req) throws Exception {
        checkCodeOf(req);
        checked.add(req.need("phone"));
        return new JSONObject().put("phone", req.need("phone"));
    }

    private Object register(StubServer.Req req) throws Exception {
        String phone = req.need("phone");
        String passwd = req.need("passwd");
        if (store.userByPhone(phone) != null) {
            throw new StubServer.ApiError(3, "该手机号已注册");
        }
        checkCodeOf(req);
        store.verifyCodes.remove(phone);
        return loginData(store.addUser(phone, passwd));
    }

    private Object login(StubServer.Req req) throws Exception {
        Store.User user = store.userByPhone(req.need("phone"));
        if (user == null) {
            throw new StubServer.ApiError(4, "用户不存在");
        }
        if (!user.passwd.equals(req.opt("passwd"))) {
            throw new StubServer.ApiError(5, "密码错误");
        }
        return loginData(user);
    }

    private static JSONObject loginData(Store.User user) throws Exception {
        return new JSONObject().put("uid", user.uid).put("uname", user.nick).put("token", user.token)
                .put("locationId", String.valueOf(user.areaId));
    }

    /** A phone whose code was checked sets a new password; otherwise the old one must match. */
    private Object resetPasswd(StubServer.Req req) throws Exception {
        String phone = req.need("phone");
        Store.User user = store.userByPhone(phone);
        if (user == null) {
            throw new StubServer.ApiError(4, "用户不存在");
        }
        String passwd = req.need("new_passwd");
        if (!checked.remove(phone) && !user.passwd.equals(req.opt("old_passwd"))) {
            throw new StubServer.ApiError(6, "请先验证手机号");
        }
        user.passwd = passwd;
        return new JSONObject().put("uid", user.uid);
    }

    private Object forgetPasswd(StubServer.Req req) throws Exception {
        Store.User user = store.userByPhone(req.need("phone"));
        if (user == null) {
            throw new StubServer.ApiError(4, "用户不存在");
        }
        checkCodeOf(req);
        store.verifyCodes.remove(user.phone);
        user.passwd = req.need("new_passwd");
        return new JSONObject().put("uid", user.uid);
    }

    private Object areas(StubServer.Req req) throws Exception {
        req.user();
        JSONArray areas = store.seed.getJSONArray("areas");
        JSONArray data = new JSONArray();
        for (int i = 0; i < areas.length(); i++) {
            JSONObject area = areas.getJSONObject(i);
            data.put(new JSONObject().put("areaId", area.getInt("areaId")).put("areaName", area.getString("areaName")));
        }
        return data;
    }

    private Object setProfile(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        int areaId = req.intParam("areaId", -1);
        JSONArray areas = store.seed.getJSONArray("areas");
        for (int i = 0; i < areas.length(); i++) {
            if (areas.getJSONObject(i).getInt("areaId") == areaId) {
                user.areaId = areaId;
                user.areaName = areas.getJSONObject(i).getString("areaName");
                user.subjectId = req.longParam("subjectId", user.subjectId);
                return profileOf(user);
            }
        }
        throw new StubServer.ApiError(7, "没有这个地区");
    }

    private Object profile(StubServer.Req req) throws Exception {
        return profileOf(req.user());
    }

    private static JSONObject profileOf(Store.User user) throws Exception {
        return new JSONObject().put("id", user.uid).put("areaId", user.areaId).put("areaName", user.areaName)
                .put("subjectId", user.subjectId);
    }
}
