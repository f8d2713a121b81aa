/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of the shop visit and its steps
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class VisitTypes {

    private VisitTypes() {
    }

    static void register(JsonApi api, Store store) {
        // KA visit: Form [shop, franchiser, deliverer, start time, …], acked like Up_R_Visit8
        api.on("Up_R_KAVisit5", c -> Types.visit(store, c, "Dn_R_KAVisit5Ack", 0, 3));
        api.feed("Up_R_KAVisit5", "Up_R_QueryVisitedShop", u -> Types.visitedShop(u, 0, 3, 8, 17));
        api.on("Up_R_RouteVisitDate", c -> routeVisitDate(store, c));
        api.on("Up_R_QueryRoute", c -> routes(api, store, c));
        api.on("Up_R_QueryLastVisit", c -> lastVisit(store, c, "Dn_R_QueryLastVisitAck"));
        api.on("Up_R_QueryLastKAVisit", c -> lastVisit(store, c, "Dn_R_QueryLastKAVisitAck"));
    }

    /**
     * Up_R_RouteVisitDate {SerialNum, Form:[route day id, date]}: the day's visit date is taken
     * (stored) when it is the server's today, Result 1; another date fails the time check, Result 2.
     */
    static JSONObject routeVisitDate(Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        boolean today = form != null && form.size() > 1 && Store.today().equals(form.getString(1));
        if (today) {
            store.store(c.type, c.userId, c.body);
        }
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        b.put("ErrMsg", "");
        JSONObject f = new JSONObject(true);
        f.put("Result", today ? 1 : 2);
        b.put("Form", f);
        return JsonApi.item("Dn_R_RouteVisitDateAck", b);
    }

    /**
     * Up_R_QueryRoute: the seed's route days asked for, each with the visit date last taken for it
     * (Up_R_RouteVisitDate [route day id, date]; the day id is the row's ID).
     */
    static JSONObject routes(JsonApi api, Store store, JsonApi.Call c) {
        List<JSONObject> rows = api.select(c);
        for (Store.Upload u : store.uploads("Up_R_RouteVisitDate")) {
            JSONArray form = u.body.getJSONArray("Form");
            for (JSONObject r : rows) {
                if (r.getIntValue("ID") == form.getIntValue(0)) {
                    r.put("VisitDate", form.getString(1));
                }
            }
        }
        return OfficeTypes.queryAck(api, c, rows);
    }

    /**
     * Up_R_QueryLastVisit / Up_R_QueryLastKAVisit {SerialNum, Form:[shop, route]}: the shop's
     * latest uploaded visit, skips left out (its start time, order and memos), else the seed's
     * last-visit row of the shop that the base data gives (Up_R_QueryShopSale, Up_R_QueryKAVisit),
     * else a Form with the shop id only.
     */
    static JSONObject lastVisit(Store store, JsonApi.Call c, String ack) {
        JSONArray ask = c.body.getJSONArray("Form");
        int shopId = ask == null || ask.isEmpty() ? 0 : ask.getIntValue(0);
        JSONObject f = new JSONObject(true);
        f.put("ShopID", shopId);
        for (String seed : new String[] {"Up_R_QueryShopSale", "Up_R_QueryKAVisit"}) {
            for (JSONObject row : store.seedRows(seed)) {
                if (row.getIntValue("ShopID") == shopId) {
                    f.putAll(JsonApi.strip(row));
                }
            }
        }
        // type, shop index, start index, order index, memo (notebook) index, skip flag index
        Object[][] kinds = {{"Up_R_Visit8", 2, 3, 15, 7, 8}, {"Up_R_VehicleVisit8", 0, 1, 15, -1, 5},
            {"Up_R_KAVisit5", 0, 3, 17, 7, 8}};
        String latest = "";
        for (Object[] k : kinds) {
            for (Store.Upload u : store.uploads((String) k[0])) {
                JSONArray form = u.body.getJSONArray("Form");
                int at = (Integer) k[2];
                // a skipped visit (flag 1) is no visit
                if (form == null || form.size() <= (Integer) k[3] || form.getIntValue((Integer) k[1]) != shopId
                        || form.getIntValue((Integer) k[5]) == 1 || form.getString(at).compareTo(latest) < 0) {
                    continue;
                }
                latest = form.getString(at);
                f.put("LastVisitTime", latest);
                f.put("LastOrder", form.getString((Integer) k[3]));
                f.put("LastOrderTime", latest.length() >= 10 ? latest.substring(0, 10) : latest);
                f.put("LastMemo", (Integer) k[4] < 0 ? "" : memo(form.getJSONArray((Integer) k[4])));
            }
        }
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        b.put("ErrMsg", "");
        b.put("Form", f);
        return JsonApi.item(ack, b);
    }

    /** The visit's memo records [[type, text], …] as "type：text" lines. */
    static String memo(JSONArray notebook) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; notebook != null && i < notebook.size(); i++) {
            JSONArray m = notebook.getJSONArray(i);
            if (m != null && m.size() > 1) {
                sb.append(sb.length() > 0 ? "\n" : "").append(m.getString(0)).append("：").append(m.getString(1));
            }
        }
        return sb.toString();
    }
}
