/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of area and promotion inspection, rectification, improvement opinions
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class InspectTypes {

    /** The seed table whose rows are the shops an inspector can check (all five list queries). */
    static final String CHECK_SHOPS = "Up_R_DisplayCheckShopQuery";
    /** The rectification requests of a route. */
    static final String REQUESTS = "Up_R_CheckRequestQuery2";
    /** The SKUs an area check counts (Form slots 6-13), by their target and check record keys. */
    static final String[] SKUS = {"MilkPET", "MilkPET15", "MilkTP", "PorridgeCAN", "Porridge", "PorridgeJP", "CoffeeCAN", "CoffeePET"};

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
        api.feed("Up_R_CheckShop8", "Up_R_QueryCheckShopInfo2", u -> checkInfo(store, u));
        api.feed("Up_R_KACheckShop5", "Up_R_QueryKACheckShopInfo2", InspectTypes::kaCheckInfo);
        // rectification requests: the seed's and those a check pushed to the rep, until a visit's feedback answers them
        api.feed("Up_R_CheckShop8", REQUESTS, u -> request(store, u, 1, 2, 24));
        api.feed("Up_R_KACheckShop5", REQUESTS, u -> request(store, u, 0, 1, 8));
        api.on(REQUESTS, c -> openRequests(api, store, c));
        // promotion inspection: sites of an office's activity (QueryInfo [office, activity, name]);
        // Form [site (CamDetailID), start, …, promoters at 5, criteria scores at 6, total score at 8]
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
     * shop name), each marked visited when checked today in the list's kind (the KA list by a KA
     * check, the others by a display check) and with the latest shop-data check.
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
                    if (f != null && c.type.equals("Up_R_KACheckShopQuery") == v[0].equals("Up_R_KACheckShop5")
                            && f.getIntValue(Integer.parseInt(v[1])) == shopId
                            && String.valueOf(f.get(Integer.parseInt(v[2]))).startsWith(today)) {
                        row.put("IsVisited", 1);
                        row.put("CheckDate", today);
                        if (v[0].equals("Up_R_CheckShop8")) {
                            row.put("TodayScore", score(store, f));
                        }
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
        return OfficeTypes.queryAck(api, c, rows);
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

    /**
     * An area check (Up_R_CheckShop8 Form, 37 slots) as the shop's last check record; QueryInfo[0] is
     * the shop. Displays and Prices as the app reads a server record (see fields).
     */
    static JSONObject checkInfo(Store store, Store.Upload u) {
        JSONArray f = u.body.getJSONArray("Form");
        if (f == null || f.size() < 37) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("_shop", f.getIntValue(1));
        for (int i = 0; i < SKUS.length; i++) {
            row.put(SKUS[i], f.getIntValue(6 + i));
        }
        row.put("Displays", fields(f.getJSONArray(14)));
        row.put("Prices", fields(f.getJSONArray(15)));
        row.put("POSMBrand", f.getIntValue(16));
        row.put("POSMPrice", f.getIntValue(17));
        String[] ages = {"MilkAdvent", "MilkAdventT", "PorridgeAdvent", "PorridgeAdventT", "CoffeeAdvent", "CoffeeAdventT"};
        for (int i = 0; i < ages.length; i++) {
            row.put(ages[i], f.getIntValue(18 + i));
        }
        row.put("RequireText", f.getString(24));
        row.put("IsPush", f.getIntValue(25));
        row.put("ChannelID", f.getIntValue(27));
        row.put("Score", String.valueOf(score(store, f)));
        row.put("CollectPrice", f.getString(28));
        row.put("IsDisplayTool", f.getIntValue(33));
        row.put("DisplayToolInfo", f.getString(34));
        row.put("PolicyListInfo", f.getString(35));
        return row;
    }

    /**
     * The score of an area check (Form as in checkInfo) as the app's scoring screen gives it, out of
     * 100: the SKU counts against the shop's target (Up_R_QueryShopSKUTarget2 of its grade and
     * channel; none: all) 40%, display 30%, price tags 10%, POSM 5%, freshness 15%.
     */
    static int score(Store store, JSONArray f) {
        JSONObject shop = new JSONObject();
        for (JSONObject r : store.seedRows(CHECK_SHOPS)) {
            shop = r.getIntValue("ShopID") == f.getIntValue(1) ? r : shop;
        }
        JSONObject target = new JSONObject();
        for (JSONObject r : store.seedRows("Up_R_QueryShopSKUTarget2")) {
            if (r.getIntValue("GradeID") == shop.getIntValue("Grade") && r.getIntValue("ChannelID") == shop.getIntValue("Channel")) {
                target = r;
            }
        }
        int all = 0;
        int done = 0;
        for (int i = 0; i < SKUS.length; i++) {
            all += target.getIntValue(SKUS[i]);
            done += Math.min(target.getIntValue(SKUS[i]), f.getIntValue(6 + i));
        }
        float score = all == 0 ? 40 : (float) (done * 100 / all * 0.4);
        int[] weights = {20, 10, 5, 20, 10, 5, 15, 10, 5};
        int display = 0;
        for (int i = 0; i < weights.length; i++) {
            display += mark(f, 14, i / 3, i % 3) * weights[i];
        }
        score += display * 0.3;
        score += (mark(f, 15, 0, 0) * 40 + mark(f, 15, 0, 1) * 30 + mark(f, 15, 0, 2) * 30) * 0.1;
        score += (f.getIntValue(16) == 1 ? 100 : 0) * 0.05;
        int[] shares = {40, 30, 30};
        int fresh = 0;
        for (int i = 0; i < shares.length; i++) {
            // per line [near expiry, first box]: neither ticked the full share, only the first box half
            int advent = f.getIntValue(18 + 2 * i);
            fresh += advent == 0 && f.getIntValue(19 + 2 * i) == 0 ? shares[i] : advent == 0 ? shares[i] / 2 : 0;
        }
        score += fresh * 0.15;
        return Math.min(100, Math.round(score));
    }

    /** The tick (1) at [row][column] of a check's marks in slot (14 display, 15 price tags); 0 when not sent. */
    static int mark(JSONArray f, int slot, int row, int column) {
        JSONArray rows = f.getJSONArray(slot);
        JSONArray marks = rows == null || rows.size() <= row ? null : rows.getJSONArray(row);
        return marks != null && marks.size() > column && marks.getIntValue(column) == 1 ? 1 : 0;
    }

    /**
     * The rectification request of a check that pushed its requirements to the rep (Form: shop at
     * shopAt, start at startAt, requirements "item&text|…" at requireAt, push flag 1 after them),
     * for the shop's route; null for a check that pushed none.
     */
    static JSONObject request(Store store, Store.Upload u, int shopAt, int startAt, int requireAt) {
        JSONArray f = u.body.getJSONArray("Form");
        if (f == null || f.size() <= requireAt + 1 || f.getIntValue(requireAt + 1) != 1) {
            return null;
        }
        String[] items = {"分销", "陈列", "价格", "POSM", "新鲜度", "其他"};
        StringBuilder sb = new StringBuilder();
        for (String e : f.getString(requireAt).split("\\|")) {
            String[] p = e.split("&");
            if (p.length == 2 && p[0].matches("[0-5]")) {
                sb.append(sb.length() > 0 ? "|" : "").append(items[Integer.parseInt(p[0])]).append("：").append(p[1]);
            }
        }
        JSONObject shop = AreaTypes.shop(store, f.getIntValue(shopAt));
        if (sb.length() == 0 || shop == null) {
            return null;
        }
        JSONObject checker = store.userById(u.userId);
        JSONObject row = new JSONObject(true);
        row.put("_route", shop.get("_route"));
        row.put("ShopID", shop.getIntValue("ShopID"));
        row.put("RecordID", u.id);
        row.put("CheckRequest", sb.toString());
        row.put("CheckDate", f.getString(startAt).substring(0, 10));
        row.put("CheckPerson", checker == null ? "" : checker.getString("EN"));
        row.put("CheckScore", u.type.equals("Up_R_CheckShop8") ? String.valueOf(score(store, f)) : "");
        return row;
    }

    /**
     * Up_R_CheckRequestQuery2 {QueryInfo:[shop, route]}: the route's rectification requests, less
     * those a visit's feedback [[record, type 1 improved, 2 not improved, 3 cannot improve, …], …]
     * answered as improved or as not possible.
     */
    static JSONObject openRequests(JsonApi api, Store store, JsonApi.Call c) {
        Set<Integer> answered = new HashSet<>();
        // visit type, slot of its feedback
        Object[][] kinds = {{"Up_R_Visit8", 28}, {"Up_R_VehicleVisit8", 22}, {"Up_R_KAVisit5", 21}};
        for (Object[] k : kinds) {
            for (Store.Upload u : store.uploads((String) k[0])) {
                JSONArray f = u.body.getJSONArray("Form");
                JSONArray feedback = f == null || f.size() <= (Integer) k[1] ? null : f.getJSONArray((Integer) k[1]);
                for (int i = 0; feedback != null && i < feedback.size(); i++) {
                    if (feedback.getJSONArray(i).getIntValue(1) != 2) {
                        answered.add(feedback.getJSONArray(i).getIntValue(0));
                    }
                }
            }
        }
        List<JSONObject> rows = api.select(c);
        rows.removeIf(r -> answered.contains(r.getIntValue("RecordID")));
        return OfficeTypes.queryAck(api, c, rows);
    }

    /**
     * A KA check (Up_R_KACheckShop5 Form, 18 slots) as the shop's last KA check record; SkuShelfInfo
     * (an "id&status&date&price" entry per listed product, in list order), Displays and Occupancys
     * as the app reads a server record (see fields).
     */
    static JSONObject kaCheckInfo(Store.Upload u) {
        JSONArray f = u.body.getJSONArray("Form");
        if (f == null || f.size() < 18) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("_shop", f.getIntValue(0));
        row.put("SkuShelfInfo", fields(f.getJSONArray(5)));
        row.put("Displays", fields(f.getJSONArray(6)));
        row.put("Occupancys", fields(f.getJSONArray(7)));
        row.put("RequireText", f.getString(8));
        row.put("IsDisplayTool", f.getIntValue(15));
        row.put("DisplayToolInfo", f.getString(16));
        row.put("PolicyListInfo", f.getString(17));
        return row;
    }

    /** The rows of a check's JSON array of arrays as a server record has them: "|" between rows, "&" between fields. */
    static String fields(JSONArray rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JSONArray r = rows.getJSONArray(i);
            sb.append(i > 0 ? "|" : "");
            for (int j = 0; j < r.size(); j++) {
                sb.append(j > 0 ? "&" : "").append(r.getString(j));
            }
        }
        return sb.toString();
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
                    row.put("PromotionNums", f.getIntValue(5));
                    row.put("Score", f.getIntValue(8));
                }
            }
            rows.add(row);
        }
        return OfficeTypes.queryAck(api, c, rows);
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
