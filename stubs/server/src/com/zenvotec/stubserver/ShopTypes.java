/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of base data and shop management
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop applications (Up_R_OperShopInfo2: Add, Modify, Del, CancelAdd, CancelDel) and the shop query
 * that shows their outcome. Each application is stored; the answer gives a new ApplyId and the
 * CheckState 1 (submitted, waiting for approval). The shop query (Up_R_QueryShop) replays the seed
 * shops and every stored application in order: a new shop appears with ShopID 0 and its ApplyId, a
 * modification shows its new fields, a deletion or modification marks the shop OperType/CheckState,
 * a granted cancel takes the application back.
 */
final class ShopTypes {

    static final String OPER = "Up_R_OperShopInfo2";
    static final String QUERY = "Up_R_QueryShop";

    /** Shop fields in the order the app sends them (Modify: after the shop id; Add: from 0). */
    private static final String[] HEAD = {"CustomerName", "ShortName", "ChannelID", "PolicyID",
        "ResponsableMan", "LinkMobile", "CustomerAddress", "StrFranchiserID", "_deliver", "_second",
        "Postalcode", "AreaID", "Village", "TownType"};
    private static final String[] KA = {"IsKA", "KAType", "KATypeID", "KAShopTypeID"};
    private static final String[] TAIL = {"Corporation", "BusinessNo", "TaxNo", "Bank", "BankAccounts"};

    private ShopTypes() {
    }

    static void register(JsonApi api, Store store) {
        api.on(OPER, c -> operShop(store, c));
        api.on(QUERY, c -> queryShop(api, store, c));
    }

    /** The state of all shops and applications, replayed from the seed and the stored uploads. */
    static final class State {
        /** Shops by key ("S" + ShopID, or "A" + ApplyId for a shop not yet approved). */
        final Map<String, JSONObject> shops = new LinkedHashMap<>();
        /** Pending applications: ApplyId → {key, type}. */
        final Map<Integer, String[]> pending = new LinkedHashMap<>();

        /** The result of the upload (answer Form), or an error text. */
        Object apply(Store.Upload u, JSONObject user) {
            String oper = u.body.getString("OperType");
            JSONArray f = u.body.getJSONArray("Form");
            if (oper == null || f == null || f.isEmpty()) {
                return "申请内容不全";
            }
            JSONObject res = new JSONObject(true);
            if (oper.equals("Add")) {
                String name = f.getString(0);
                for (Map.Entry<String, JSONObject> e : shops.entrySet()) {
                    if (name != null && name.equals(e.getValue().getString("CustomerName"))) {
                        // A shop the server already has (or is asked for again): Repeat, with the
                        // pending application's id, else this request's.
                        int applyId = e.getValue().getIntValue("ApplyId");
                        answer(res, applyId > 0 ? applyId : u.id, 0, e.getValue().getIntValue("ShopID"));
                        res.put("CheckState", e.getValue().getIntValue("CheckState"));
                        res.put("Repeat", 1);
                        return res;
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("_route", user == null ? 0 : user.getIntValue("RouteID"));
                row.put("ShopID", 0);
                row.put("CustomerCode", "");
                row.put("Flag", 1);
                row.put("VT", 10);
                row.put("StrCommodityID", "");
                fill(row, f, 0, true);
                JSONObject pos = f.size() > 25 ? f.getJSONObject(25) : null;
                JSONObject gps = pos == null ? null : pos.getJSONObject("BD");
                if (gps == null || gps.getIntValue("X") == 0) {
                    gps = pos == null ? null : pos.getJSONObject("GPS");
                }
                row.put("X", gps == null ? 0 : gps.getIntValue("X"));
                row.put("Y", gps == null ? 0 : gps.getIntValue("Y"));
                row.put("S", row.getIntValue("X") != 0 ? 1 : 0);
                row.put("State", 0);
                row.put("CreateTime", u.time);
                row.put("_time", u.time);
                row.put("IsPotential", f.size() > 28 ? f.getIntValue(28) : 0);
                mark(row, u.id, 0);
                shops.put("A" + u.id, row);
                pending.put(u.id, new String[] {"A" + u.id, oper});
                return answer(res, u.id, 0, 0);
            }
            if (oper.equals("Modify") || oper.equals("Del")) {
                String key = "S" + f.getIntValue(0);
                JSONObject row = shops.get(key);
                if (row == null) {
                    return "门店不存在";
                }
                int type = oper.equals("Modify") ? 1 : 2;
                if (row.getIntValue("CheckState") == 1) {
                    if (row.getIntValue("OperType") != type) {
                        return "该门店已有申请，尚未完结";
                    }
                    // The same application sent again: its existing one is answered.
                    answer(res, row.getIntValue("ApplyId"), type, row.getIntValue("ShopID"));
                    res.put("Repeat", 1);
                    return res;
                }
                if (type == 1) {
                    fill(row, f, 1, false);
                    row.put("_reason", f.size() > 25 ? f.getString(25) : "");
                }
                mark(row, u.id, type);
                row.put("_time", u.time);
                pending.put(u.id, new String[] {key, oper});
                return answer(res, u.id, type, row.getIntValue("ShopID"));
            }
            if (oper.equals("CancelAdd") || oper.equals("CancelDel")) {
                int applyId = f.getIntValue(0);
                String[] p = pending.get(applyId);
                if (p == null || !p[1].equals(oper.substring("Cancel".length()))) {
                    return "申请不存在或已审批";
                }
                pending.remove(applyId);
                JSONObject row = shops.get(p[0]);
                int type = oper.equals("CancelAdd") ? 3 : 4;
                if (type == 3) {
                    shops.remove(p[0]);
                } else {
                    mark(row, 0, -1);
                    row.put("_time", u.time);
                }
                // CheckState 1: the cancel is granted.
                return answer(res, u.id, type, row.getIntValue("ShopID"));
            }
            return "未知操作 " + oper;
        }
    }

    static JSONObject answer(JSONObject res, int applyId, int operType, int shopId) {
        res.put("ApplyId", applyId);
        res.put("CheckState", 1);
        res.put("OperType", operType);
        res.put("ShopID", shopId);
        res.put("Repeat", 0);
        return res;
    }

    static void mark(JSONObject row, int applyId, int operType) {
        row.put("ApplyId", applyId);
        row.put("OperType", operType);
        row.put("CheckState", applyId > 0 ? 1 : 0);
        row.put("CheckStateDes", applyId > 0 ? "待审批" : "");
    }

    /** Copies the sent shop fields (from position at) into the row, in the shop query's keys. */
    static void fill(JSONObject row, JSONArray f, int at, boolean add) {
        List<String> keys = new ArrayList<>();
        for (String k : HEAD) {
            keys.add(k);
        }
        if (add) {
            for (String k : KA) {
                keys.add(k);
            }
        }
        for (String k : TAIL) {
            keys.add(k);
        }
        for (int i = 0; i < keys.size() && at + i < f.size(); i++) {
            row.put(keys.get(i), f.get(at + i));
        }
        // The query sends the delivers as "id,type" items: type 1 direct, 2 second-tier.
        StringBuilder sb = new StringBuilder();
        for (String[] d : new String[][] {{String.valueOf(row.remove("_deliver")), "1"}, {String.valueOf(row.remove("_second")), "2"}}) {
            for (String id : d[0].split(";")) {
                if (!id.isEmpty() && !id.equals("null")) {
                    sb.append(sb.length() > 0 ? ";" : "").append(id).append(',').append(d[1]);
                }
            }
        }
        row.put("StrDeliverID", sb.toString());
        String franchiser = row.getString("StrFranchiserID");
        row.put("FranchiserID", franchiser == null ? 0 : parse(franchiser.split(";")[0]));
        if (row.getString("ShortName") == null || row.getString("ShortName").isEmpty()) {
            row.put("ShortName", row.getString("CustomerName"));
        }
        row.put("LinkMan", row.getString("ResponsableMan"));
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Replays the seed shops and the stored applications up to (not including) the given upload. */
    static State state(Store store, int beforeId) {
        State s = new State();
        for (JSONObject row : store.seedRows(QUERY)) {
            s.shops.put("S" + row.getIntValue("ShopID"), row);
        }
        for (Store.Upload u : store.uploads(OPER)) {
            if (u.id >= beforeId) {
                break;
            }
            s.apply(u, store.userById(u.userId));
        }
        return s;
    }

    /** Up_R_OperShopInfo2 {OperType, SerialNum, Form:[…]} → Dn_R_OperShopInfo2Ack. */
    static JSONObject operShop(Store store, JsonApi.Call c) {
        Store.Upload u = store.store(c.type, c.userId, c.body);
        Object result = state(store, u.id).apply(u, c.user);
        JSONObject b = new JSONObject(true);
        JsonApi.echo(c, b);
        if (result instanceof JSONObject) {
            b.put("AckType", 1);
            b.put("ErrMsg", "");
            b.put("Form", result);
        } else {
            b.put("AckType", 0);
            b.put("ErrMsg", result);
            b.put("Form", new JSONObject());
        }
        return JsonApi.item("Dn_R_OperShopInfo2Ack", b);
    }

    /**
     * Up_R_QueryShop {QueryResultNo, QueryInfo:[time version, route id]} → the route's shops as
     * they stand after all applications, only those changed since the time version, paged.
     */
    static JSONObject queryShop(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String version = info != null && info.size() > 0 && JsonApi.isDate(info.get(0)) ? info.getString(0) : null;
        Object route = info != null && info.size() > 1 ? info.get(1) : null;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : state(store, Integer.MAX_VALUE).shops.values()) {
            if ((version == null || row.getString("_time").compareTo(version) > 0)
                    && (route == null || JsonApi.same(row.get("_route"), route))) {
                rows.add(row);
            }
        }
        return OfficeTypes.queryAck(api, c, rows);
    }
}
