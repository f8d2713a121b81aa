/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON types of the tools, photos, update, server check, meetings and log upload
 * that need more than the generic query/upload answer (api.on / api.feed, as in Types).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ToolTypes {

    private ToolTypes() {
    }

    static void register(JsonApi api, Store store) {
        api.on("Up_RPhotoID", c -> photoId(store, c));
        api.on("Up_QueryPhotoUrls", c -> photoUrls(store, c));
        api.on("Up_OperMeetingInfo", c -> operMeeting(store, c));
        api.on("Up_MeetingListQuery", c -> meetingList(api, store, c));
        api.on("Up_R_Log", c -> workLog(store, c));
    }

    /**
     * Up_R_Log {SerialNum, Form:[date, total packs, this pack, log text, route]} → Dn_R_LogAck,
     * Form {Date, TPack, CPack} echoing the pack taken (the phone then sends the next one).
     */
    static JSONObject workLog(Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        JSONObject b = new JSONObject(true);
        JsonApi.echo(c, b);
        if (form == null || form.size() < 4) {
            b.put("AckType", 0);
            return JsonApi.item("Dn_R_LogAck", b);
        }
        store.store(c.type, c.userId, c.body);
        b.put("AckType", 1);
        JSONObject f = new JSONObject(true);
        f.put("Date", form.getString(0));
        f.put("TPack", form.getIntValue(1));
        f.put("CPack", form.getIntValue(2));
        b.put("Form", f);
        return JsonApi.item("Dn_R_LogAck", b);
    }

    /**
     * Up_RPhotoID {SerialNum, Form:[photo type, index, [params]]} → Dn_RPhotoIDAck, Form [photo
     * type, index, new photo id]: the id the photo's binary chunks (Up_Photo2) then carry.
     */
    static JSONObject photoId(Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        Store.Upload u = store.store(c.type, c.userId, c.body);
        JSONObject b = new JSONObject(true);
        b.put("AckType", form != null && form.size() >= 2 ? 1 : 0);
        JsonApi.echo(c, b);
        JSONArray f = new JSONArray();
        f.add(form == null ? 0 : form.getIntValue(0));
        f.add(form == null || form.size() < 2 ? 0 : form.getIntValue(1));
        f.add(u.id);
        b.put("Form", f);
        return JsonApi.item("Dn_RPhotoIDAck", b);
    }

    /**
     * Up_QueryPhotoUrls {Form:["id1;id2…"]} → Dn_QueryPhotoUrlsAck, Form {PhotoUrls:"u1;u2…"}: the
     * URLs of the asked photos the server holds; AckType 2 when it holds none of them.
     */
    static JSONObject photoUrls(Store store, JsonApi.Call c) {
        JSONArray form = c.body.getJSONArray("Form");
        String ids = form == null || form.isEmpty() ? "" : form.getString(0);
        StringBuilder urls = new StringBuilder();
        try {
            BinaryApi.FileServer files = BinaryApi.FileServer.of(store);
            for (String id : ids.split("[;,]")) {
                String url = id.trim().isEmpty() ? null : files.photoUrl(id.trim());
                if (url != null) {
                    urls.append(urls.length() == 0 ? "" : ";").append(url);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JSONObject b = new JSONObject(true);
        b.put("AckType", urls.length() > 0 ? 1 : 2);
        JsonApi.echo(c, b);
        JSONObject f = new JSONObject(true);
        f.put("PhotoUrls", urls.toString());
        b.put("Form", f);
        return JsonApi.item("Dn_QueryPhotoUrlsAck", b);
    }

    // ---- meetings ----

    /**
     * The meetings as the stored Up_OperMeetingInfo uploads leave them, by id: "Add" Form [presider,
     * title, start, end, invitee ids, email, sms, password type] makes one (id = the upload's id),
     * "Modify" [presider, meeting id, title, …] changes it, "Del" [presider, meeting id] cancels it.
     */
    static Map<Integer, JSONObject> meetings(Store store) {
        Map<Integer, JSONObject> all = new LinkedHashMap<>();
        for (Store.Upload u : store.uploads("Up_OperMeetingInfo")) {
            String op = u.body.getString("OperType");
            JSONArray f = u.body.getJSONArray("Form");
            if ("Add".equals(op)) {
                JSONObject m = new JSONObject(true);
                m.put("MeetingId", u.id);
                m.put("PresiderId", f.getIntValue(0));
                fill(m, f, 1);
                m.put("Pcode1", String.format("%06d", u.id * 7919 % 1000000));
                m.put("Pcode2", String.format("%06d", u.id * 104729 % 1000000));
                all.put(u.id, m);
            } else if ("Modify".equals(op)) {
                JSONObject m = all.get(f.getIntValue(1));
                if (m != null) {
                    fill(m, f, 2);
                }
            } else if ("Del".equals(op)) {
                all.remove(f.getIntValue(1));
            }
        }
        return all;
    }

    private static void fill(JSONObject m, JSONArray f, int at) {
        m.put("Title", f.getString(at));
        m.put("StartTime", f.getString(at + 1));
        m.put("EndTime", f.getString(at + 2));
        m.put("InviteeId", f.getString(at + 3));
        m.put("Email", f.getIntValue(at + 4));
        m.put("Mobile", f.getIntValue(at + 5));
        m.put("PassType", f.getIntValue(at + 6));
    }

    /**
     * Up_OperMeetingInfo {OperType Add|Modify|Del, SerialNum, Form} → Dn_OperMeetingInfoAck, Form
     * {MeetingID, Pcode1, Pcode2, CustomerName}. Changing or cancelling a meeting the server does
     * not hold, or one the sender does not preside, is refused (AckType 0 with ErrMsg).
     */
    static JSONObject operMeeting(Store store, JsonApi.Call c) {
        String op = c.body.getString("OperType");
        JSONArray f = c.body.getJSONArray("Form");
        JSONObject b = new JSONObject(true);
        JsonApi.echo(c, b);
        String err = null;
        if (f == null || !("Add".equals(op) ? f.size() >= 8 : "Modify".equals(op) ? f.size() >= 9
                : "Del".equals(op) && f.size() >= 2)) {
            err = "数据格式错误";
        } else if (!"Add".equals(op)) {
            JSONObject m = meetings(store).get(f.getIntValue(1));
            if (m == null) {
                err = "会议不存在或已取消";
            } else if (m.getIntValue("PresiderId") != f.getIntValue(0)) {
                err = "只有主持人可以修改或取消会议";
            }
        }
        if (err != null) {
            b.put("AckType", 0);
            b.put("ErrMsg", err);
            return JsonApi.item("Dn_OperMeetingInfoAck", b);
        }
        Store.Upload u = store.store(c.type, c.userId, c.body);
        int id = "Add".equals(op) ? u.id : f.getIntValue(1);
        JSONObject m = meetings(store).get(id);
        b.put("AckType", 1);
        b.put("ErrMsg", "");
        JSONObject form = new JSONObject(true);
        form.put("MeetingID", id);
        form.put("Pcode1", m == null ? "" : m.getString("Pcode1"));
        form.put("Pcode2", m == null ? "" : m.getString("Pcode2"));
        form.put("CustomerName", c.user == null ? "" : c.user.getString("EN"));
        b.put("Form", form);
        return JsonApi.item("Dn_OperMeetingInfoAck", b);
    }

    /**
     * Up_MeetingListQuery {QueryInfo:[meeting user id, date, week (-1 last, 0 this, 1 next)]} →
     * Dn_MeetingListQueryAck: the meetings of that week (Monday to Sunday, counted from the date's
     * week) that the user presides or is invited to, by start time.
     */
    static JSONObject meetingList(JsonApi api, Store store, JsonApi.Call c) {
        JSONArray info = c.body.getJSONArray("QueryInfo");
        String user = info == null || info.isEmpty() ? "" : info.getString(0);
        LocalDate day = LocalDate.parse(info.getString(1).substring(0, 10));
        LocalDate from = day.with(DayOfWeek.MONDAY).plusWeeks(info.size() > 2 ? info.getIntValue(2) : 0);
        String first = from.toString();
        String last = from.plusDays(7).toString();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : meetings(store).values()) {
            String start = m.getString("StartTime");
            boolean mine = user.equals(m.getString("PresiderId"))
                    || Arrays.asList(m.getString("InviteeId").split(",")).contains(user);
            if (mine && start.compareTo(first) >= 0 && start.compareTo(last) < 0) {
                rows.add(m);
            }
        }
        rows.sort((x, y) -> x.getString("StartTime").compareTo(y.getString("StartTime")));
        return OfficeTypes.queryAck(api, c, rows);
    }
}
