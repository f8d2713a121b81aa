/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types that need more than the
 * generic query/upload answer. Add a type here with api.on(...) or api.feed(...).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.stream.IntStream;

final class Types {

    private Types() {
    }

    static void register(JsonApi api, Store store) {
        api.on("Up_R_Login", c -> login(store, c));
        api.on("Up_R_LA2", c -> heartbeat(store, c));
        api.on("Up_R_PhoneApplyInfo", c -> phoneApply(api, store, c));
        api.on("Up_R_ModifyPwd", c -> modifyPassword(store, c));
        // visits: Form holds the shop id and start time at these positions
        api.on("Up_R_Visit8", c -> visit(store, c, "Dn_R_Visit", 2, 3));
        api.on("Up_R_VehicleVisit8", c -> visit(store, c, "Dn_R_VehicleVisit", 0, 1));
        api.feed("Up_R_Visit8", "Up_R_QueryVisitedShop", u -> visitedShop(u, 2, 3, 8, 12, 15));
        api.feed("Up_R_VehicleVisit8", "Up_R_QueryVisitedShop", u -> visitedShop(u, 0, 1, 5, 12, 15));
        // leave: Form [submit time, begin, end, duration, type, reason, position, login user]
        api.feed("Up_R_Leave", "Up_R_QueryLeave", Types::leave);
        // the app areas' own types
        ShopTypes.register(api, store);
        VisitTypes.register(api, store);
        AreaTypes.register(api, store);
        InspectTypes.register(api, store);
        OfficeTypes.register(api, store);
        ToolTypes.register(api, store);
    }

    /**
     * A shop visit: stored, acknowledged with a new VisitID and the shop's id (a shop added on
     * the phone, id &lt;= 0, gets a new one); a later visited-shop query shows the shop.
     */
    static JSONObject visit(Store store, JsonApi.Call c, String ack, int shopAt, int startAt) {
        JSONArray form = c.body.getJSONArray("Form");
        int shopId = form != null && form.size() > shopAt ? form.getIntValue(shopAt) : 0;
        if (shopId <= 0) {
            shopId = store.newId();
            if (form != null && form.size() > shopAt) {
                form.set(shopAt, shopId);
            }
        }
        Store.Upload u = store.store(c.type, c.userId, c.body);
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        JSONObject f = new JSONObject(true);
        f.put("Repeat", 0);
        f.put("VisitID", u.id);
        f.put("ShopID", shopId);
        b.put("Form", f);
        return JsonApi.item(ack, b);
    }

    /**
     * The visited shop with the state its visit uploaded at stateAt (IsJump: 1 skipped, 2 visited;
     * 3 visited with an order it carries at any of orderAt, a promotion or a normal order, as the
     * phone writes it), which the phone keeps as the shop's visit state; a visit without one
     * (stateAt -1) is visited.
     */
    static JSONObject visitedShop(Store.Upload u, int shopAt, int startAt, int stateAt, int... orderAt) {
        JSONArray form = u.body.getJSONArray("Form");
        if (form == null || form.size() <= Math.max(shopAt, startAt)) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("ShopID", form.getIntValue(shopAt));
        int state = stateAt < 0 ? 2 : form.getIntValue(stateAt);
        boolean order = IntStream.of(orderAt).anyMatch(at -> at >= 0 && !form.getString(at).isEmpty());
        row.put("IsIgnore", state == 2 && order ? 3 : state);
        row.put("GetTime", form.getString(startAt));
        return row;
    }

    static JSONObject leave(Store.Upload u) {
        JSONArray form = u.body.getJSONArray("Form");
        if (form == null || form.size() < 6) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("Type", form.getIntValue(4));
        row.put("CheckInTime", form.getString(0));
        row.put("BeginTime", form.getString(1));
        row.put("EndTime", form.getString(2));
        row.put("Reason", form.getString(5));
        row.put("State", 1);
        return row;
    }

    /**
     * Up_R_Login {UserName, Password, DGene, …} → Dn_R_LoginAck: AckType 1 with the user's data
     * and a new UGene (web authorize id); 2 unknown user; 3 wrong password.
     */
    static JSONObject login(Store store, JsonApi.Call c) {
        String name = c.body.getString("UserName");
        String password = c.body.getString("Password");
        JSONObject user = name == null ? null : store.userByName(name.trim());
        JSONObject b = new JSONObject(true);
        if (user == null) {
            b.put("AckType", 2);
            return JsonApi.item("Dn_R_LoginAck", b);
        }
        if (!user.getString("Password").equals(password)) {
            b.put("AckType", 3);
            return JsonApi.item("Dn_R_LoginAck", b);
        }
        int ugene = store.newAuthorizeId();
        store.openSession(user.getIntValue("UserID"), ugene);
        b.put("AckType", 1);
        for (Map.Entry<String, Object> e : user.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith("_") && !k.equals("UserName") && !k.equals("Password")) {
                b.put(k, e.getValue());
            }
        }
        b.put("UGene", ugene);
        b.put("Time", Store.now());
        b.put("IsErase", 0);
        JSONArray notices = store.seed.getJSONArray("notices");
        b.put("Notice", notices == null ? new JSONArray() : notices);
        // The phone runs the version the server offers: no upgrade.
        b.put("ProgramVersion", c.body.getString("ProgramVersion"));
        b.put("IsMust", 0);
        return JsonApi.item("Dn_R_LoginAck", b);
    }

    /** Up_R_LA2 {Pos, RouteID, UserID} → Dn_R_LAA2 {T: server time}; the positions are kept. */
    static JSONObject heartbeat(Store store, JsonApi.Call c) {
        store.store(c.type, c.userId, c.body);
        JSONObject b = new JSONObject(true);
        b.put("T", Store.now());
        // a log request waiting for this user (StubServer.askForLogs) goes out with each beat until the log arrives
        JSONObject ask = store.logRequest(c.userId);
        if (ask != null) {
            b.put("logParams", ask);
        }
        return JsonApi.item("Dn_R_LAA2", b);
    }

    /**
     * Up_R_PhoneApplyInfo {SerialNum, Form:[status, …]} → Dn_R_PhoneApplyInfoAck; Form.Repeat is 1
     * when the same phone sent the same status before.
     */
    static JSONObject phoneApply(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        int repeat = 0;
        for (Store.Upload u : store.uploads(c.type)) {
            JSONArray f = u.body.getJSONArray("Form");
            if (f != null && form != null && f.size() > 3 && form.size() > 3
                    && String.valueOf(f.get(0)).equals(String.valueOf(form.get(0)))
                    && String.valueOf(f.get(3)).equals(String.valueOf(form.get(3)))) {
                repeat = 1;
            }
        }
        JSONObject ack = api.upload(c);
        ack.getJSONObject("B").getJSONObject("Form").put("Repeat", repeat);
        return ack;
    }

    /**
     * Up_R_ModifyPwd {OperType, SerialNum, Form:[old, new, user name]} → Dn_R_ModifyPwdAck,
     * AckType 1 when the old password is right; the new one is the one that logs in next.
     */
    static JSONObject modifyPassword(Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        JSONObject b = new JSONObject(true);
        JsonApi.echo(c, b);
        JSONObject user = null;
        if (form != null && form.size() > 2) {
            user = store.userByName(form.getString(2));
        }
        if (user == null && c.user != null) {
            user = c.user;
        }
        if (user != null && form != null && form.size() > 1
                && user.getString("Password").equals(form.getString(0))) {
            store.setPassword(user, form.getString(1));
            b.put("AckType", 1);
            b.put("ErrMsg", "");
        } else {
            b.put("AckType", 0);
            b.put("ErrMsg", "原密码错误");
        }
        return JsonApi.item("Dn_R_ModifyPwdAck", b);
    }
}
