package com.dalvebex.gongkao.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Part of the stand-in for the app's backend (see StubServer).
 * Course orders and WeChat pay. An order is a row of "orders" ({id, user_id, course_id,
 * order_price, pay_money, contact_name, contact_phone, contact_address, coupons, platform,
 * pay_type, status, create_time, pay_time, prepay_id}); status 0 is unpaid, 1 paid. This server
 * marks no order paid: WeChat's payment notice never reaches it, so only a test sets status 1.
 * Once an order is seen paid, the user owns its course: a row {userId, courseId, create_time} is
 * added to "purchases", the rows LectureApi reads. The pay request is signed with the merchant
 * of the seed "wxpay" (appid, partnerid, key) the way WeChat app pay signs it.
 */
class PayApi {

    private final Store store;
    /** Courses and who owns them, as the lecture endpoints answer them. */
    private final LectureApi lectures;

    private PayApi(Store store) {
        this.store = store;
        this.lectures = new LectureApi(store);
    }

    static void register(StubServer server) {
        PayApi api = new PayApi(server.store);
        server.route("POST", "/mv/course_order/add_course_order/{userId}", api::addOrder);
        server.route("GET", "/mv/pay/wxpay_xml/{userId}/{tradeNo}", api::wxpayXml);
        server.route("GET", "/mv/course_order/course_order_pay_status/{userId}/{orderId}", api::payStatus);
    }

    private JSONObject order(long uid, long id) throws StubServer.ApiError {
        for (JSONObject o : store.rows("orders")) {
            if (o.optLong("id") == id && o.optLong("user_id") == uid) {
                return o;
            }
        }
        throw new StubServer.ApiError(1, "订单不存在");
    }

    /** A paid order gives its user the course, once. */
    private boolean settle(JSONObject order) throws Exception {
        if (order.optInt("status") != 1) {
            return false;
        }
        if (order.optLong("pay_time") == 0) {
            order.put("pay_time", LectureApi.now());
        }
        if (lectures.boughtAt(order.optLong("user_id"), order.optLong("course_id")) == 0) {
            store.rows("purchases").add(new JSONObject().put("userId", order.optLong("user_id"))
                    .put("courseId", order.optLong("course_id")).put("create_time", order.optLong("pay_time")));
        }
        return true;
    }

    private static String text(StubServer.Req req, String name) {
        String value = req.opt(name);
        return value == null ? "" : value;
    }

    /** A new unpaid order of a course the user does not own yet, priced from the seed. */
    private Object addOrder(StubServer.Req req) throws Exception {
        Store.User user = req.user();
        JSONObject c = lectures.seedCourse(req.longParam("courseId", 0));
        if (lectures.boughtAt(user.uid, c.optLong("id")) != 0) {
            throw new StubServer.ApiError(1, "你已购买该课程");
        }
        double price = c.optDouble("price");
        JSONObject order = new JSONObject().put("id", store.newId()).put("user_id", user.uid)
                .put("course_id", c.optLong("id")).put("order_price", price)
                .put("pay_money", Math.min(price, c.optDouble("promotion_price", price)))
                .put("contact_name", text(req, "contactName"))
                .put("contact_phone", text(req, "contactPhone"))
                .put("contact_address", text(req, "contactAddress"))
                .put("coupons", text(req, "coupons")).put("platform", req.intParam("platform", 0))
                .put("pay_type", 1).put("status", 0).put("create_time", LectureApi.now()).put("pay_time", 0);
        store.rows("orders").add(order);
        return order;
    }

    /** The signed WeChat app pay request for an unpaid order, as XML. */
    private Object wxpayXml(StubServer.Req req) throws Exception {
        JSONObject order = order(req.user().uid, req.longParam("tradeNo", 0));
        if (settle(order)) {
            throw new StubServer.ApiError(1, "订单已支付");
        }
        if (!order.has("prepay_id")) {
            order.put("prepay_id", "wx" + LectureApi.now() + order.optLong("id"));
        }
        JSONObject merchant = store.seed.getJSONObject("wxpay");
        String[][] fields = {
                {"appid", merchant.getString("appid")},
                {"noncestr", UUID.randomUUID().toString().replace("-", "")},
                {"package", "Sign=WXPay"},
                {"partnerid", merchant.getString("partnerid")},
                {"prepayid", order.getString("prepay_id")},
                {"timestamp", String.valueOf(LectureApi.now())}};
        StringBuilder signed = new StringBuilder();
        StringBuilder xml = new StringBuilder("<xml>");
        for (String[] f : fields) {
            signed.append(f[0]).append('=').append(f[1]).append('&');
            xml.append('<').append(f[0]).append('>').append(f[1]).append("</").append(f[0]).append('>');
        }
        signed.append("key=").append(merchant.getString("key"));
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        return xml.append("<sign>").append(sign).append("</sign></xml>").toString();
    }

    /** Whether the order is paid, with the course the result screen opens. */
    private Object payStatus(StubServer.Req req) throws Exception {
        JSONObject order = order(req.user().uid, req.longParam("orderId", 0));
        JSONObject c = lectures.seedCourse(order.optLong("course_id"));
        JSONObject info = new JSONObject().put("id", c.optLong("id")).put("name", c.optString("name"))
                .put("type", c.optInt("type")).put("price", c.optDouble("price"))
                .put("promotion_price", c.optDouble("promotion_price", c.optDouble("price")))
                .put("periods", c.optDouble("periods")).put("start_time", LectureApi.day(c.optInt("startDay")))
                .put("end_time", LectureApi.day(c.optInt("endDay"))).put("close_buy_time", LectureApi.day(c.optInt("closeBuyDay")));
        return new JSONObject().put("isPayFinished", settle(order)).put("courseBaseInfo", info);
    }
}
