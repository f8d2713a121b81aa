/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of stock count, assets, attendance, plans, notices, memos, queries, tools, photos, meetings
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendance (Up_R_Sign: acked with the slot type), the managers' work plans (a standing plan per
 * user in the seed, replaced for a day by the plan uploaded for it), achievement and orders (seed
 * rows dated "_daysAgo" days before the server's today, for a route).
 */
final class OfficeTypes {

    private OfficeTypes() {
    }

    static void register(JsonApi api, Store store) {
        api.on("Up_R_Sign", c -> sign(store, c));
        api.on("Up_R_ManagerWorkPlanQuery", c -> workPlans(api, store, c));
        api.on("Up_R_QueryAchieve", c -> achievement(api, store, c));
        api.on("Up_R_QueryHomePageInfo", c -> homePage(api, store, c));
        api.on("Up_R_QueryOrder", c -> orders(api, store, c));
        api.on("Up_R_AssetApply", c -> assetApply(api, store, c));
        api.feed("Up_R_AssetApply", "Up_R_ManAssetQuery", u -> appliedAsset(store, u));
        api.on("Up_R_ManAssetQuery", c -> modifiedAssets(api, store, c));
        api.on("Up_R_AssetRepairQuery", c -> {
            // a later repair order of an asset replaces its earlier one
            Map<Integer, JSONObject> rows = new LinkedHashMap<>();
            for (JSONObject r : api.select(c)) {
                rows.put(r.getIntValue("AssetId"), r);
            }
            for (Store.Upload u : assetRequests(store)) {
                JSONObject r = u.userId == c.userId ? repairOrder(store, u) : null;
                if (r != null) {
                    rows.put(r.getIntValue("AssetId"), r);
                }
            }
            return queryAck(api, c, new ArrayList<>(rows.values()));
        });
        api.on("Up_R_StockInfoQuery", c -> stockInfo(api, store, c));
        api.on("Up_R_StockCheck", c -> stockCheck(store, c));
        api.on("Up_R_StockCheckQuery", c -> stockChecks(api, store, c));
    }

    /** The first day "yyyy-MM-01" of the month that many months before this one. */
    static String monthsAgo(int months) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -months);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /**
     * Up_R_StockInfoQuery {QueryInfo:[store house]}: the book stock of the house, a row per product
     * and production month (seed "_monthsAgo"), less what a later count of the house found missing:
     * a submitted count's real figures replace the book ones, a month it found empty is left out.
     */
    static JSONObject stockInfo(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String house = info != null && info.size() > 0 ? info.getString(0) : "";
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject r : store.seedRows(c.type)) {
            if (house.equals(r.getString("_house"))) {
                JSONObject row = new JSONObject(true);
                row.put("CommodityID", r.getIntValue("CommodityID"));
                row.put("ProductDateTime", monthsAgo(r.getIntValue("_monthsAgo")) + " 00:00:00");
                row.put("Quantity", r.getDoubleValue("Quantity"));
                rows.put(row.getString("CommodityID") + "," + row.getString("ProductDateTime").substring(0, 10), row);
            }
        }
        for (Store.Upload u : store.uploads("Up_R_StockCheck")) {
            JSONArray f = u.body.getJSONArray("Form");
            if (f == null || f.size() < 5 || !house.equals(f.getString(0))) {
                continue;
            }
            for (String[] e : countEntries(f.getString(4))) {
                if (Double.parseDouble(e[4]) == 0) {
                    rows.remove(e[0] + "," + e[2].substring(0, 10));
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("CommodityID", Integer.parseInt(e[0]));
                row.put("ProductDateTime", e[2] + " 00:00:00");
                row.put("Quantity", Double.parseDouble(e[4]));
                rows.put(e[0] + "," + e[2], row);
            }
        }
        return queryAck(api, c, new ArrayList<>(rows.values()));
    }

    /** The entries "commodity,flag,production date,book,real,difference;…" of a count. */
    static List<String[]> countEntries(String data) {
        List<String[]> out = new ArrayList<>();
        for (String entry : (data == null ? "" : data).split(";")) {
            String[] e = entry.split(",");
            if (e.length >= 6 && e[0].matches("\\d+")) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Up_R_StockCheck {SerialNum, Form:[store house, distributor, start, end, data, type]} →
     * Dn_R_StockCheckAck, Form {StockCheckID, CheckNO "PD" + date + id, Repeat}: Repeat 1 (and the
     * first count's ids) when the same count (house and start time) came before.
     */
    static JSONObject stockCheck(Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        Store.Upload same = null;
        for (Store.Upload u : store.uploads(c.type)) {
            JSONArray f = u.body.getJSONArray("Form");
            if (form != null && f != null && f.size() > 2 && form.size() > 2
                    && f.getString(0).equals(form.getString(0)) && f.getString(2).equals(form.getString(2))) {
                same = u;
            }
        }
        Store.Upload u = same != null ? same : store.store(c.type, c.userId, c.body);
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        b.put("ErrMsg", "");
        JSONObject f = new JSONObject(true);
        f.put("StockCheckID", u.id);
        f.put("CheckNO", checkNo(u));
        f.put("Repeat", same != null ? 1 : 0);
        b.put("Form", f);
        return JsonApi.item("Dn_R_StockCheckAck", b);
    }

    static String checkNo(Store.Upload u) {
        return "PD" + u.time.substring(0, 10).replace("-", "") + u.id;
    }

    /**
     * Up_R_StockCheckQuery {QueryInfo:[user]}: the user's submitted counts, a row per counted
     * product and production month.
     */
    static JSONObject stockChecks(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String user = info != null && info.size() > 0 ? info.getString(0) : String.valueOf(c.userId);
        Map<String, JSONObject> products = new LinkedHashMap<>();
        for (JSONObject r : store.seedRows("Up_R_ServiceQueryBasicCommodityInfo")) {
            products.put(r.getString("CommodityID"), r);
        }
        Map<String, String> distributors = new LinkedHashMap<>();
        for (JSONObject r : store.seedRows("Up_R_ServiceDeliverQuery")) {
            distributors.put(r.getString("DeliverID"), r.getString("DeliverName"));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Upload u : store.uploads("Up_R_StockCheck")) {
            JSONArray f = u.body.getJSONArray("Form");
            if (!user.equals(String.valueOf(u.userId)) || f == null || f.size() < 5) {
                continue;
            }
            for (String[] e : countEntries(f.getString(4))) {
                JSONObject p = products.get(e[0]);
                JSONObject row = new JSONObject(true);
                row.put("StockCheckID", u.id);
                row.put("DeliverName", distributors.get(f.getString(1)));
                row.put("CheckNO", checkNo(u));
                row.put("CheckTime", u.time);
                row.put("CommodityID", Integer.parseInt(e[0]));
                row.put("CommodityName", p == null ? "" : p.getString("CommodityName"));
                row.put("ScaleName", p == null ? "" : p.getString("ScaleName"));
                row.put("ProductDate", e[2]);
                row.put("RecordNums", Double.parseDouble(e[3]));
                row.put("RealNums", Double.parseDouble(e[4]));
                row.put("DiffNums", Double.parseDouble(e[5]));
                rows.add(row);
            }
        }
        return queryAck(api, c, rows);
    }

    /** The asset id of an asset application or request (Form [time, type, asset id, …]). */
    static int appliedAssetId(JSONObject body) {
        JSONArray f = body.getJSONArray("Form");
        return f != null && f.size() > 2 ? f.getIntValue(2) : 0;
    }

    /**
     * Up_R_AssetApply → Dn_R_AssetApplyAck, Form {ApplyId, ContractNo}: a new id, or ApplyId 0
     * when the asset is not one in stock (Up_R_InstockAssetQuery) or was applied for before.
     */
    static JSONObject assetApply(JsonApi api, Store store, JsonApi.Call c) {
        int assetId = appliedAssetId(c.body);
        boolean free = false;
        for (JSONObject r : store.seedRows("Up_R_InstockAssetQuery")) {
            free |= r.getIntValue("AssetId") == assetId;
        }
        for (Store.Upload u : store.uploads(c.type)) {
            free &= appliedAssetId(u.body) != assetId;
        }
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        b.put("ErrMsg", "");
        JSONObject f = new JSONObject(true);
        if (free) {
            Store.Upload u = store.store(c.type, c.userId, c.body);
            f.put("ApplyId", u.id);
            f.put("ContractNo", "HT" + u.id);
        } else {
            f.put("ApplyId", 0);
            f.put("ContractNo", "");
        }
        b.put("Form", f);
        return JsonApi.item("Dn_R_AssetApplyAck", b);
    }

    /** An application shows in the asset query of its user, waiting for approval (CheckStatus 0). */
    static JSONObject appliedAsset(Store store, Store.Upload u) {
        JSONArray f = u.body.getJSONArray("Form");
        if (f == null || f.size() < 12) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("AssetId", f.getIntValue(2));
        row.put("AssetApply", 1);
        row.put("CheckStatus", 0);
        row.put("AssetType", f.getIntValue(1));
        row.put("AssetNo", assetNo(store, f.getIntValue(2)));
        row.put("AssetStatus", 1);
        row.put("AssetSafe", 1);
        row.put("ShopId", f.getIntValue(3));
        for (JSONObject shop : store.seedRows("Up_R_QueryShop")) {
            if (shop.getIntValue("ShopID") == f.getIntValue(3)) {
                row.put("ShopName", shop.getString("CustomerName"));
            }
        }
        row.put("ContractNo", "HT" + u.id);
        row.put("BeginDate", f.getString(4));
        row.put("EndDate", f.getString(5));
        row.put("Deposit", f.getString(6));
        row.put("DepositType", f.getString(7));
        row.put("DepositTypeId", f.getString(8));
        row.put("HasReceipt", f.getIntValue(9));
        row.put("Remark", f.getString(10));
        return row;
    }

    /** The number of an asset of the seed (in stock or in a shop); "" for none. */
    static String assetNo(Store store, int assetId) {
        String no = "";
        for (String type : new String[] {"Up_R_InstockAssetQuery", "Up_R_ManAssetQuery"}) {
            for (JSONObject r : store.seedRows(type)) {
                no = r.getIntValue("AssetId") == assetId ? r.getString("AssetNo") : no;
            }
        }
        return no;
    }

    /**
     * Up_R_ManAssetQuery: the user's assets, each under the last request (Up_R_AssetModify or a
     * visit's: 2 swap, 3 return, 4 repair) made of it, waiting for approval (CheckStatus 0), as the
     * app keeps them itself; a visit's finished repair (7) closes it: the asset lists in use and
     * approved again (领用申请, CheckStatus 1), as the seed's repaired ZC2026003.
     */
    static JSONObject modifiedAssets(JsonApi api, Store store, JsonApi.Call c) {
        List<JSONObject> rows = api.select(c);
        for (Store.Upload u : assetRequests(store)) {
            int type = u.body.getJSONArray("Form").getIntValue(1);
            for (JSONObject r : rows) {
                if (r.getIntValue("AssetId") == appliedAssetId(u.body)) {
                    r.put("AssetApply", type == 7 ? 1 : type);
                    r.put("CheckStatus", type == 7 ? 1 : 0);
                }
            }
        }
        return queryAck(api, c, rows);
    }

    /**
     * The asset requests in the order sent, each as an Up_R_AssetModify upload: those of the asset
     * screens and those a visit's 资产巡检 carried (Up_R_Visit8 [26]/[27], Up_R_VehicleVisit8
     * [20]/[21], Up_R_KAVisit5 [19]/[20]): its repairs [repair id, date, type, asset, problem,
     * address, address detail, repairer, tel, repair time, status, content, reason], then its
     * changes [type, asset, reason, swap asset, return bill] (a finished repair's change follows it).
     */
    static List<Store.Upload> assetRequests(Store store) {
        List<Store.Upload> out = store.uploads("Up_R_AssetModify");
        // visit type, slot of its changes (its repairs at the next)
        Object[][] kinds = {{"Up_R_Visit8", 26}, {"Up_R_VehicleVisit8", 20}, {"Up_R_KAVisit5", 19}};
        for (Object[] k : kinds) {
            for (Store.Upload u : store.uploads((String) k[0])) {
                JSONArray f = u.body.getJSONArray("Form");
                int at = (Integer) k[1];
                if (f == null || f.size() <= at + 1) {
                    continue;
                }
                for (Object o : f.getJSONArray(at + 1)) {
                    JSONArray e = (JSONArray) o;
                    out.add(assetRequest(u, e.get(1), e.get(2), e.get(3), e.get(12), 0, "", e.get(4), e.get(5),
                            e.get(6), e.get(7), e.get(8), e.get(9), e.get(10), e.get(11)));
                }
                for (Object o : f.getJSONArray(at)) {
                    JSONArray e = (JSONArray) o;
                    out.add(assetRequest(u, u.time, e.get(0), e.get(1), e.get(2), e.get(3), e.get(4)));
                }
            }
        }
        out.sort(Comparator.comparingInt(u -> u.id));
        return out;
    }

    /** A request a visit carried, as an Up_R_AssetModify upload of that Form. */
    static Store.Upload assetRequest(Store.Upload visit, Object... form) {
        JSONObject body = new JSONObject(true);
        body.put("Form", new JSONArray(Arrays.asList(form)));
        return new Store.Upload(visit.id, "Up_R_AssetModify", visit.userId, visit.time, body);
    }

    /**
     * A repair request (Up_R_AssetModify Form [time, type 4, asset, reason, swap asset, return
     * bill, problem, address, address detail, repairer, tel, repair time, status, content, route])
     * as the asset's repair order; none for the other requests.
     */
    static JSONObject repairOrder(Store store, Store.Upload u) {
        JSONArray f = u.body.getJSONArray("Form");
        if (f == null || f.size() < 14 || f.getIntValue(1) != 4) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("RepairId", u.id);
        row.put("AssetId", f.getIntValue(2));
        row.put("AssetApply", f.getIntValue(1));
        row.put("AssetNo", assetNo(store, f.getIntValue(2)));
        row.put("ApplyDate", f.getString(0).substring(0, 10));
        row.put("Problem", f.getString(6));
        row.put("RepairAddress", f.getString(7));
        row.put("AddressDetail", f.getString(8));
        row.put("RepairMan", f.getString(9));
        row.put("Tel", f.getString(10));
        row.put("RepairTime", f.getString(11));
        row.put("RepairStatus", f.getIntValue(12));
        row.put("RepairContent", f.getString(13));
        row.put("Reason", f.getString(3));
        return row;
    }

    /** The date "yyyy-MM-dd" that many days before today. */
    static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /** The date part of a QueryInfo entry ("yyyy-MM-dd[ HH:mm:ss]"). */
    static String day(JSONArray info, int i) {
        String s = info != null && info.size() > i ? info.getString(i) : "";
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    /** The answer of every query: the page asked in QueryResultNo (else all) of the rows, without their "_" keys. */
    static JSONObject queryAck(JsonApi api, JsonApi.Call c, List<JSONObject> rows) {
        int begin = 1;
        int end = rows.size();
        JSONObject range = c.body.getJSONObject("QueryResultNo");
        if (range != null) {
            begin = Math.max(1, range.getIntValue("BeginNo"));
            end = Math.min(rows.size(), range.getIntValue("EndNo"));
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
        extern.put("Total", rows.size());
        extern.put("TimeVersion", Store.now());
        b.put("ExternData", extern);
        b.put("Form", form);
        return JsonApi.item(api.ackName(c.type), b);
    }

    /**
     * Up_R_Sign {Form:[slot type, time, position, route]} → Dn_R_SignAck, Form {Type: the slot,
     * Repeat: 1 when the user sent that slot of that day before}.
     */
    static JSONObject sign(Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        int type = form != null && form.size() > 0 ? form.getIntValue(0) : 0;
        String day = form != null && form.size() > 1 ? String.valueOf(form.get(1)) : "";
        day = day.length() > 10 ? day.substring(0, 10) : day;
        int repeat = 0;
        for (Store.Upload u : store.uploads(c.type)) {
            JSONArray f = u.body.getJSONArray("Form");
            if (u.userId == c.userId && f != null && f.size() > 1 && f.getIntValue(0) == type
                    && String.valueOf(f.get(1)).startsWith(day)) {
                repeat = 1;
            }
        }
        store.store(c.type, c.userId, c.body);
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        JsonApi.echo(c, b);
        b.put("ErrMsg", "");
        JSONObject f = new JSONObject(true);
        f.put("Type", type);
        f.put("Repeat", repeat);
        b.put("Form", f);
        return JsonApi.item("Dn_R_SignAck", b);
    }

    /**
     * Up_R_ManagerWorkPlanQuery {QueryInfo:[from, to]}: a row per day of the range, the plan the
     * user uploaded last for that day (Up_R_ManagerWorkPlan Form [date, am type, pm type, am
     * target, pm target]), else the user's standing plan of the seed; none for a user without one.
     */
    static JSONObject workPlans(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String from = day(info, 0);
        String to = day(info, 1);
        JSONObject standing = null;
        for (JSONObject r : store.seedRows(c.type)) {
            if (r.getIntValue("_user") == c.userId) {
                standing = r;
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int back = 400; back >= -400; back--) {
            String d = daysAgo(back);
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0) {
                continue;
            }
            JSONObject row = null;
            for (Store.Upload u : store.uploads("Up_R_ManagerWorkPlan")) {
                JSONArray f = u.body.getJSONArray("Form");
                if (u.userId == c.userId && f != null && f.size() > 4 && d.equals(f.getString(0))) {
                    row = new JSONObject(true);
                    row.put("AMPlanType", f.getIntValue(1));
                    row.put("PMPlanType", f.getIntValue(2));
                    row.put("AMTarget", f.getIntValue(3));
                    row.put("PMTarget", f.getIntValue(4));
                    row.put("State", 1);
                }
            }
            if (row == null && standing != null) {
                row = standing.clone();
            }
            if (row != null) {
                row.put("Date", d);
                rows.add(row);
            }
        }
        return queryAck(api, c, rows);
    }

    /** A seed row's order type matches the asked one (0: all). */
    static boolean typeMatches(JSONObject row, int asked) {
        return asked == 0 || row.getIntValue("OrderType") == asked;
    }

    /**
     * Up_R_QueryAchieve {QueryInfo:[from time, to time, order type, date type, route]}: per
     * product (Name), the sums of Amount, StandardAmount and AssessAmount of the route's rows
     * dated in the range.
     */
    static JSONObject achievement(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String from = day(info, 0);
        String to = day(info, 1);
        int type = info != null && info.size() > 2 ? info.getIntValue(2) : 0;
        String route = info != null && info.size() > 4 ? info.getString(4) : "";
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (JSONObject r : store.seedRows(c.type)) {
            String d = daysAgo(r.getIntValue("_daysAgo"));
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0 || !route.equals(r.getString("_route"))
                    || !typeMatches(r, type)) {
                continue;
            }
            double[] s = sums.computeIfAbsent(r.getString("Name"), k -> new double[3]);
            s[0] += r.getDoubleValue("Amount");
            s[1] += r.getDoubleValue("StandardAmount");
            s[2] += r.getDoubleValue("AssessAmount");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("Name", e.getKey());
            row.put("Amount", money(e.getValue()[0]));
            row.put("StandardAmount", money(e.getValue()[1]));
            row.put("AssessAmount", money(e.getValue()[2]));
            rows.add(row);
        }
        return queryAck(api, c, rows);
    }

    /**
     * Up_R_QueryHomePageInfo {QueryInfo:[time version, route]} (work performance), whole each time:
     * the seed rows of the user (_user; none: every user's) by the type the screen reads. 1 银鹭 (all
     * but the 雀巢 products), 2 雀巢, 3 the total: the seed's month Target, the route's deliveries of
     * this month as Up_R_QueryAchieve sums them (Amount) and their Rate; 4 the route's shops added
     * this month (NewShopCount); 5 the description (Describe).
     */
    static JSONObject homePage(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String route = info != null && info.size() > 1 ? info.getString(1) : "";
        JSONObject month = new JSONObject();
        month.put("QueryInfo", new JSONArray(Arrays.asList(monthsAgo(0), Store.today(), 0, 0, route)));
        double[] amounts = new double[4];
        for (Object o : achievement(api, store, new JsonApi.Call("Up_R_QueryAchieve", month, c.userId, c.authId, c.user))
                .getJSONObject("B").getJSONArray("Form")) {
            JSONObject r = (JSONObject) o;
            amounts[r.getString("Name").contains("雀巢") ? 2 : 1] += r.getDoubleValue("Amount");
            amounts[3] += r.getDoubleValue("Amount");
        }
        int added = 0;
        for (JSONObject shop : ShopTypes.state(store, Integer.MAX_VALUE).shops.values()) {
            added += route.equals(shop.getString("_route")) && String.valueOf(shop.get("CreateTime")).startsWith(monthsAgo(0).substring(0, 7)) ? 1 : 0;
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : store.seedRows(c.type)) {
            int type = r.getIntValue("Type");
            if (r.containsKey("_user") && r.getIntValue("_user") != c.userId) {
                continue;
            }
            if (type <= 3) {
                r.put("Amount", money(amounts[type]));
                r.put("Rate", Math.round(amounts[type] * 100 / r.getDoubleValue("Target")) + "%");
            }
            rows.add(r);
        }
        JSONObject shops = new JSONObject(true);
        shops.put("Type", 4);
        shops.put("NewShopCount", String.valueOf(added));
        rows.add(shops);
        return queryAck(api, c, rows);
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /**
     * Up_R_QueryOrder {QueryInfo:[date, order type, route]}: the route's order lines of that day
     * (a line per product of a shop's order).
     */
    static JSONObject orders(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String date = day(info, 0);
        int type = info != null && info.size() > 1 ? info.getIntValue(1) : 0;
        String route = info != null && info.size() > 2 ? info.getString(2) : "";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : store.seedRows(c.type)) {
            if (date.equals(daysAgo(r.getIntValue("_daysAgo"))) && route.equals(r.getString("_route"))
                    && typeMatches(r, type)) {
                rows.add(r);
            }
        }
        return queryAck(api, c, rows);
    }
}
