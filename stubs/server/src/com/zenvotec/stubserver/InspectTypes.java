/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of area and promotion inspection, rectification, improvement opinions
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class InspectTypes {

    /** The seed table whose rows are the shops an inspector can check (all five list queries). */
    static final String CHECK_SHOPS = "Up_R_DisplayCheckShopQuery";

    private InspectTypes() {
    }

    static void register(JsonApi api, Store store) {
        // check-shop lists: the row key each QueryInfo entry filters on, in order
        api.on("Up_R_DisplayCheckShopQuery", c -> checkShops(api, store, c, "_group", "_person", "_policy", "_name"));
        api.on("Up_R_PropertyCheckShopQuery", c -> checkShops(api, store, c, "_group", "_person", "_property", "_name"));
        api.on("Up_R_RouteCheckShopQuery", c -> checkShops(api, store, c, "_group", "_person", "_weekday", "_name"));
        api.on("Up_R_KACheckShopQuery",
                c -> checkShops(api, store, c, "_group", "_person", "_weekday", "_katype", "_kasys", "_name"));
        api.on("Up_R_RouteAssistShopQuery", c -> checkShops(api, store, c, "_group", "_person", "_weekday"));
        // check visits: Form holds the shop id and start time at these positions
        api.on("Up_R_CheckShop8", c -> Types.visit(store, c, "Dn_R_CheckShop8Ack", 1, 2));
        api.on("Up_R_KACheckShop5", c -> Types.visit(store, c, "Dn_R_KACheckShop5Ack", 0, 1));
        api.feed("Up_R_CheckShop8", "Up_R_QueryCheckShopInfo2", InspectTypes::checkInfo);
        api.feed("Up_R_KACheckShop5", "Up_R_QueryKACheckShopInfo2", InspectTypes::kaCheckInfo);
        // promotion inspection: sites of an office's activity (QueryInfo [office, activity, name]);
        // Form [site (CamDetailID), start, …, promoters at 5, criteria scores at 6]
        api.on("Up_R_PromotionActivityShopQuery2", c -> promotionSites(api, store, c));
        api.on("Up_R_PromotionActivityCheck2", c -> promotionCheck(store, c));
        api.feed("Up_R_PromotionActivityCheck2", "Up_R_QueryPromotionShopInfo", u -> {
            JSONArray f = u.body.getJSONArray("Form");
            if (f == null || f.size() < 7) {
                return null;
            }
            JSONObject row = new JSONObject(true);
            row.put("_cam", f.getIntValue(0));
            row.put("PromotionNums", f.getIntValue(5));
            row.put("PerformanceScore", f.getString(6));
            return row;
        });
    }

    /**
     * The check shops matching QueryInfo (an entry 0 or "" asks for all; "_name" is a part of the
     * shop name), each marked visited when checked today and with the latest shop-data check.
     */
    static JSONObject checkShops(JsonApi api, Store store, JsonApi.Call c, String... keys) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.seedRows(CHECK_SHOPS)) {
            int shopId = row.getIntValue("ShopID");
            row.put("_weekday", weekdays(store, row.getIntValue("_person"), shopId));
            boolean ok = true;
            for (int i = 0; ok && info != null && i < keys.length && i < info.size(); i++) {
                Object asked = info.get(i);
                String a = String.valueOf(asked);
                if (asked == null || a.isEmpty() || a.equals("0")) {
                    continue;
                }
                ok = keys[i].equals("_name") ? row.getString("ShopName").contains(a)
                        : JsonApi.same(row.get(keys[i]), asked);
            }
            if (!ok) {
                continue;
            }
            String today = Store.today();
            for (String[] v : new String[][] {{"Up_R_CheckShop8", "1", "2"}, {"Up_R_KACheckShop5", "0", "1"}}) {
                for (Store.Upload u : store.uploads(v[0])) {
                    JSONArray f = u.body.getJSONArray("Form");
                    if (f != null && f.getIntValue(Integer.parseInt(v[1])) == shopId
                            && String.valueOf(f.get(Integer.parseInt(v[2]))).startsWith(today)) {
                        row.put("IsVisited", 1);
                        row.put("CheckDate", today);
                    }
                }
            }
            // Form [check type, shop, exists, …, time at 15]
            for (Store.Upload u : store.uploads("Up_R_CollectRealyShopInfo")) {
                JSONArray f = u.body.getJSONArray("Form");
                if (f != null && f.size() > 15 && f.getIntValue(1) == shopId) {
                    row.put("IsExist", f.getIntValue(2));
                    row.put("CollectShopInfoDate", f.getString(15).substring(0, 10));
                }
            }
            rows.add(row);
        }
        return page(api, c, rows);
    }

    /** The weekdays (1 Monday … 7 Sunday) of the person's route (a person's id is its route id) holding the shop. */
    static JSONArray weekdays(Store store, int personId, int shopId) {
        JSONArray days = new JSONArray();
        for (JSONObject r : store.seedRows("Up_R_QueryRoute")) {
            if (r.getIntValue("_route") == personId
                    && (";" + r.getString("StrShopID") + ";").contains(";" + shopId + ";")) {
                days.add(r.getIntValue("WeekType"));
            }
        }
        return days;
    }

    /** A query answer of the asked page of rows, as the generic query gives. */
    static JSONObject page(JsonApi api, JsonApi.Call c, List<JSONObject> rows) {
        int total = rows.size();
        int begin = 1;
        int end = total;
        JSONObject range = c.body.getJSONObject("QueryResultNo");
        if (range != null) {
            begin = Math.max(1, range.getIntValue("BeginNo"));
            end = Math.min(total, range.getIntValue("EndNo"));
        }
        JSONArray form = new JSONArray();
        for (int i = begin; i <= end; i++) {
            form.add(JsonApi.strip(rows.get(i - 1)));
        }
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        JSONObject resultNo = new JSONObject(true);
        resultNo.put("BeginNo", form.isEmpty() ? 0 : begin);
        resultNo.put("EndNo", form.isEmpty() ? 0 : end);
        b.put("ResultNo", resultNo);
        JSONObject extern = new JSONObject(true);
        extern.put("Total", total);
        extern.put("TimeVersion", Store.now());
        b.put("ExternData", extern);
        b.put("Form", form);
        return JsonApi.item(api.ackName(c.type), b);
    }

    /** An area check (Up_R_CheckShop8 Form, 37 slots) as the shop's last check record; QueryInfo[0] is the shop. */
    static JSONObject checkInfo(Store.Upload u) {
        JSONArray f = u.body.getJSONArray("Form");
        if (f == null || f.size() < 37) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("_shop", f.getIntValue(1));
        String[] skus = {"MilkPET", "MilkPET15", "MilkTP", "PorridgeCAN", "Porridge", "PorridgeJP", "CoffeeCAN", "CoffeePET"};
        for (int i = 0; i < skus.length; i++) {
            row.put(skus[i], f.getIntValue(6 + i));
        }
        row.put("Displays", f.getString(14));
        row.put("Prices", f.getString(15));
        row.put("POSMBrand", f.getIntValue(16));
        row.put("POSMPrice", f.getIntValue(17));
        String[] ages = {"MilkAdvent", "MilkAdventT", "PorridgeAdvent", "PorridgeAdventT", "CoffeeAdvent", "CoffeeAdventT"};
        for (int i = 0; i < ages.length; i++) {
            row.put(ages[i], f.getIntValue(18 + i));
        }
        row.put("RequireText", f.getString(24));
        row.put("IsPush", f.getIntValue(25));
        row.put("ChannelID", f.getIntValue(27));
        row.put("Score", "");
        row.put("CollectPrice", f.getString(28));
        row.put("IsDisplayTool", f.getIntValue(33));
        row.put("DisplayToolInfo", f.getString(34));
        row.put("PolicyListInfo", f.getString(35));
        return row;
    }

    /** A KA check (Up_R_KACheckShop5 Form, 18 slots) as the shop's last KA check record. */
    static JSONObject kaCheckInfo(Store.Upload u) {
        JSONArray f = u.body.getJSONArray("Form");
        if (f == null || f.size() < 18) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("_shop", f.getIntValue(0));
        row.put("SkuShelfInfo", f.getString(5));
        row.put("Displays", f.getString(6));
        row.put("Occupancys", f.getString(7));
        row.put("RequireText", f.getString(8));
        row.put("IsDisplayTool", f.getIntValue(15));
        row.put("DisplayToolInfo", f.getString(16));
        row.put("PolicyListInfo", f.getString(17));
        return row;
    }

    static JSONObject promotionSites(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String[] keys = {"_office", "_promotion", "_name"};
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.seedRows("Up_R_PromotionActivityShopQuery2")) {
            boolean ok = true;
            for (int i = 0; ok && info != null && i < keys.length && i < info.size(); i++) {
                String a = String.valueOf(info.get(i));
                if (info.get(i) == null || a.isEmpty() || a.equals("0")) {
                    continue;
                }
                ok = keys[i].equals("_name") ? row.getString("ShopName").contains(a) : JsonApi.same(row.get(keys[i]), a);
            }
            if (!ok) {
                continue;
            }
            for (Store.Upload u : store.uploads("Up_R_PromotionActivityCheck2")) {
                JSONArray f = u.body.getJSONArray("Form");
                if (f != null && f.getIntValue(0) == row.getIntValue("CamDetailID")) {
                    row.put("IsVisited", 1);
                    row.put("CheckDate", String.valueOf(f.get(1)).substring(0, 10));
                }
            }
            rows.add(row);
        }
        return page(api, c, rows);
    }

    /** A site check: stored, acknowledged with a new VisitID and the site's shop. */
    static JSONObject promotionCheck(Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        int cam = form == null || form.isEmpty() ? 0 : form.getIntValue(0);
        int shopId = 0;
        for (JSONObject row : store.seedRows("Up_R_PromotionActivityShopQuery2")) {
            if (row.getIntValue("CamDetailID") == cam) {
                shopId = row.getIntValue("ShopID");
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
        return JsonApi.item("Dn_R_PromotionActivityCheck2Ack", b);
    }
}
