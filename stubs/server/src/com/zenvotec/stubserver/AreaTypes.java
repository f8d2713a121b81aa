/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of distributor/co-visit/market/spreader visits, road show, visit effect
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AreaTypes {

    private AreaTypes() {
    }

    static void register(JsonApi api, Store store) {
        api.on("Up_R_QueryPerformPlan", c -> performPlan(api, c));
        api.on("Up_R_QueryVisitEffect", c -> visitEffect(store, c));
        api.on("Up_QueryShopBySpreader", c -> shopsBySpreader(api, store, c));
        api.on("Up_QueryShopDetailBySpreader", c -> shopDetailBySpreader(store, c));
        // a terminal visit: stored, acknowledged with a VisitID, shown as a visited shop
        api.on("Up_VisitBySpreader", c -> Types.visit(store, c, "Dn_VisitBySpreaderAck", 0, 1));
        api.feed("Up_VisitBySpreader", "Up_R_QueryVisitedShop", u -> Types.visitedShop(u, 0, 1, -1, -1));
        api.on("Up_Perform", c -> perform(store, c, "Dn_PerformAck"));
        for (String t : new String[] {"Up_JGGoVisit", "Up_CXGoVisit", "Up_KAGoVisit", "Up_MarketVisit"}) {
            api.on(t, c -> goVisit(api, store, c));
        }
    }

    /** "+N" (or "-N") in a date field: today plus N days. */
    static String day(String rel) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(rel.startsWith("+") ? rel.substring(1) : rel));
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /** The generic query over the perform plans, their relative dates turned into days. */
    static JSONObject performPlan(JsonApi api, JsonApi.Call c) {
        JSONObject a = api.query(c);
        for (Object o : a.getJSONObject("B").getJSONArray("Form")) {
            JSONObject row = (JSONObject) o;
            String date = row.getString("Date");
            if (date != null && date.matches("[+-]\\d+")) {
                row.put("Date", day(date));
            }
        }
        return a;
    }

    /**
     * Visit effect of a route on a day (QueryInfo [date, route]): per kind of visit, the visits of
     * that day and of its month up to it. Counted from the seed's past visits (_day: days from
     * today) and the visits the route's users uploaded (by their start time).
     */
    static JSONObject visitEffect(Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String date = info == null || info.isEmpty() ? Store.today() : info.getString(0);
        String route = info == null || info.size() < 2 ? "" : info.getString(1);
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JSONObject row : store.seedRows("Up_R_QueryVisitEffect")) {
            if (route.equals(row.getString("_route"))) {
                count(counts, row.getString("Name"), day(String.valueOf(row.getIntValue("_day"))), date);
            }
        }
        // uploaded visits: type, kind, index of the start time in Form
        Object[][] kinds = {{"Up_R_Visit8", "门店拜访", 3}, {"Up_DeliverVisit", "配送商拜访", 2},
            {"Up_JGGoVisit", "协同拜访", 3}, {"Up_CXGoVisit", "协同拜访", 3}, {"Up_KAGoVisit", "协同拜访", 3},
            {"Up_MarketVisit", "市场巡查", 3}, {"Up_VisitBySpreader", "终端登记", 1},
            {"Up_Perform", "路演", 1}};
        for (Object[] k : kinds) {
            for (Store.Upload u : store.uploads((String) k[0])) {
                JSONObject user = store.userById(u.userId);
                JSONArray form = u.body.getJSONArray("Form");
                int at = (Integer) k[2];
                if (user != null && route.equals(user.getString("RouteID")) && form != null && form.size() > at) {
                    count(counts, (String) k[1], String.valueOf(form.get(at)), date);
                }
            }
        }
        JSONArray form = new JSONArray();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("Name", e.getKey());
            row.put("MonthCount", e.getValue()[1]);
            row.put("DayCount", e.getValue()[0]);
            form.add(row);
        }
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        b.put("Form", form);
        return JsonApi.item("Dn_R_QueryVisitEffectAck", b);
    }

    /** Counts a visit of a kind held at a time for the asked day: [day, month up to the day]. */
    static void count(Map<String, int[]> counts, String kind, String time, String date) {
        int[] n = counts.computeIfAbsent(kind, k -> new int[2]);
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        if (day.equals(date)) {
            n[0]++;
        }
        if (day.length() == 10 && date.length() >= 10 && day.substring(0, 7).equals(date.substring(0, 7))
                && day.compareTo(date) <= 0) {
            n[1]++;
        }
    }

    /** The shop of the seed with the id (any route), or null. */
    static JSONObject shop(Store store, int shopId) {
        for (JSONObject row : store.seedRows("Up_R_QueryShop")) {
            if (row.getIntValue("ShopID") == shopId) {
                return row;
            }
        }
        return null;
    }

    /**
     * Shops of any route found by a spreader: QueryInfo [short name, name, legal person, phone,
     * address], each given one contained in the shop's; the asked page of {ShopID, ShopName}.
     */
    static JSONObject shopsBySpreader(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String[] fields = {"ShortName", "CustomerName", "ResponsableMan", "LinkMobile", "CustomerAddress"};
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : store.seedRows("Up_R_QueryShop")) {
            boolean ok = true;
            for (int i = 0; i < fields.length; i++) {
                String asked = info != null && info.size() > i ? info.getString(i) : null;
                if (asked != null && !asked.isEmpty() && !String.valueOf(row.get(fields[i])).contains(asked)) {
                    ok = false;
                }
            }
            if (ok) {
                JSONObject f = new JSONObject(true);
                f.put("ShopID", row.getIntValue("ShopID"));
                f.put("ShopName", row.getString("CustomerName"));
                found.add(f);
            }
        }
        return OfficeTypes.queryAck(api, c, found);
    }

    /** A shop's data by its id (Form [shop id]); no Form when there is no such shop. */
    static JSONObject shopDetailBySpreader(Store store, JsonApi.Call c) {
        JSONArray ask = c.body.getJSONArray("Form");
        JSONObject row = shop(store, ask == null || ask.isEmpty() ? 0 : ask.getIntValue(0));
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        b.put("ErrMsg", "");
        if (row != null) {
            JSONObject form = JsonApi.strip(row);
            form.put("LastMemo", "");
            // "id,type;…" as the base data parser keeps it: the ids, second deliverers (type 2) left out
            StringBuilder ids = new StringBuilder();
            for (String d : form.getString("StrDeliverID").split(";")) {
                if (!d.isEmpty() && !d.endsWith(",2")) {
                    ids.append(ids.length() > 0 ? ";" : "").append(d.split(",")[0]);
                }
            }
            form.put("StrDeliverID", ids.toString());
            b.put("Form", form);
        }
        return JsonApi.item("Dn_QueryShopDetailBySpreaderAck", b);
    }

    /**
     * A co-visit or market inspection (Form [plan, person, shop, start, …]): stored, acknowledged
     * with its plan and shop, under which the phone sends the visit's photos.
     */
    static JSONObject goVisit(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        JSONObject item = perform(store, c, api.ackName(c.type));
        JSONObject f = item.getJSONObject("B").getJSONObject("Form");
        f.put("Repeat", 0);
        f.put("ShopID", form == null || form.size() < 3 ? 0 : form.getIntValue(2));
        return item;
    }

    /** A road show day (Form [plan id, start, …, sales]): stored, acknowledged with its plan. */
    static JSONObject perform(Store store, JsonApi.Call c, String ack) {
        JSONArray form = c.body.getJSONArray("Form");
        store.store(c.type, c.userId, c.body);
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        JSONObject f = new JSONObject(true);
        f.put("PlanID", form == null || form.isEmpty() ? 0 : form.getIntValue(0));
        b.put("Form", f);
        return JsonApi.item(ack, b);
    }
}
