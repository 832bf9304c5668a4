/*
 * Registers three POST routes that read and change the shared Store. The nickname change needs the
 * query token to match the phone's account. The address and feedback handlers reject blank text
 * before storing it.
 */
package com.dalvebex.gongkao.stubserver;

import org.json.JSONObject;

/**
 * Part of the stand-in for the app's backend (see StubServer).
 * The mine tab's own endpoints: the nickname, the receipt address and feedback.
 */
class MineApi {

    private final Store store;

    private MineApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        MineApi api = new MineApi(server.store);
        server.route("POST", "/mv/user/reset_nick", api::resetNick);
        server.route("POST", "/mv/user/{userId}/receipt_addr", api::receiptAddr);
        server.route("POST", "/mv/feedback/{userId}/submit", api::feedback);
    }

    /** The account is named by its phone; the token sent in the query must be that account's. */
    private Object resetNick(StubServer.Req req) throws Exception {
        Store.User user = store.userByPhone(req.need("phone"));
        if (user == null || !user.token.equals(req.query.get("token"))) {
            throw new StubServer.ApiError(401, "登录已失效");
        }
        user.nick = req.need("nick");
        return new JSONObject().put("uid", user.uid).put("nick", user.nick);
    }

    private Object receiptAddr(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        String addr = req.opt("addr");
        if (addr == null || addr.trim().isEmpty()) {
            throw new StubServer.ApiError(8, "请填写收货地址");
        }
        user.address = addr;
        return new JSONObject().put("uid", user.uid).put("addr", addr);
    }

    private Object feedback(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        String content = req.opt("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StubServer.ApiError(9, "请填写反馈内容");
        }
        JSONObject row = new JSONObject().put("id", store.newId()).put("userId", user.uid);
        for (String name : new String[]{"uname", "title", "content", "qq", "email", "phone"}) {
            row.put(name, req.opt(name) == null ? "" : req.opt(name));
        }
        store.rows("feedback").add(row);
        return new JSONObject().put("id", row.getLong("id"));
    }
}
