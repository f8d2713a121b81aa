/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: the JSON URL ({V,C,U,D:[{T,B}]} frames).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers each "Up_…" item of a JSON frame with one "Dn_…" item.
 * <p>
 * A type is served by, in this order: a handler registered with {@link #on}; a table of the seed
 * ("tables": rows, matched by what the query asks); an upload entry of the seed ("uploads": ack
 * name, ids, which query the stored upload feeds); else by its name: "…Query…" types are queries
 * over their seed table and feeds, all others are uploads (stored and acknowledged).
 */
final class JsonApi {

    /** One item of a request, with who sent it. */
    static final class Call {
        final String type;
        final JSONObject body;
        final int userId;
        final int authId;
        final JSONObject user;

        Call(String type, JSONObject body, int userId, int authId, JSONObject user) {
            this.type = type;
            this.body = body == null ? new JSONObject() : body;
            this.userId = userId;
            this.authId = authId;
            this.user = user;
        }
    }

    interface Handler {
        /** Returns the answer item {T, B}. */
        JSONObject handle(Call call);
    }

    /** Turns a stored upload into a row of a query type (null: no row). */
    interface Feed {
        JSONObject row(Store.Upload upload);
    }

    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, List<String>> feedsInto = new HashMap<>();
    private final Map<String, Feed> feeds = new HashMap<>();

    JsonApi(Store store) {
        this.store = store;
        Types.register(this, store);
    }

    /** Registers the answer of a type. */
    void on(String upType, Handler h) {
        handlers.put(upType, h);
    }

    /** Makes stored uploads of upType show as rows of queryType. */
    void feed(String upType, String queryType, Feed f) {
        feedsInto.computeIfAbsent(queryType, k -> new ArrayList<>()).add(upType);
        feeds.put(upType + ">" + queryType, f);
    }

    /** Answers a whole request frame. */
    JSONObject answer(JSONObject req) {
        int userId = req.getIntValue("U");
        int authId = req.getIntValue("C");
        JSONArray items = req.getJSONArray("D");
        JSONArray out = new JSONArray();
        JSONObject user = userId == 0 ? null : store.userById(userId);
        boolean taken = false;
        if (userId != 0) {
            Integer current = store.session(userId);
            // Another login of the same user since: the app reports "登陆被占".
            taken = current != null && current != authId;
        }
        if (items != null) {
            for (Object o : items) {
                JSONObject item = (JSONObject) o;
                String type = item.getString("T");
                if (type == null) {
                    continue;
                }
                if (taken && !type.equals("Up_R_Login")) {
                    out.add(exception(3));
                    continue;
                }
                JSONObject body = item.get("B") instanceof JSONObject ? item.getJSONObject("B") : null;
                JSONObject a;
                try {
                    a = dispatch(new Call(type, body, userId, authId, user));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    a = exception(1);
                }
                if (a != null) {
                    out.add(a);
                }
            }
        }
        JSONObject res = new JSONObject(true);
        res.put("V", req.getString("V"));
        res.put("C", authId);
        res.put("U", userId);
        res.put("D", out);
        return res;
    }

    JSONObject dispatch(Call c) {
        Handler h = handlers.get(c.type);
        if (h != null) {
            return h.handle(c);
        }
        if (store.table(c.type) != null || feedsInto.containsKey(c.type)) {
            return query(c);
        }
        if (store.uploadSpec(c.type) != null) {
            return upload(c);
        }
        return c.type.contains("Query") ? query(c) : upload(c);
    }

    // ---- generic query ----

    /** The ack name of a type: the seed's "ack", else Up_X → Dn_XAck. */
    String ackName(String upType) {
        JSONObject t = store.table(upType);
        if (t == null) {
            t = store.uploadSpec(upType);
        }
        if (t != null && t.getString("ack") != null) {
            return t.getString("ack");
        }
        return "Dn_" + upType.substring(upType.indexOf('_') + 1) + "Ack";
    }

    /** All rows of a query type: seed rows, then rows fed by stored uploads. */
    List<JSONObject> rows(String queryType) {
        List<JSONObject> rows = store.seedRows(queryType);
        List<String> ups = feedsInto.get(queryType);
        if (ups != null) {
            for (String up : ups) {
                Feed f = feeds.get(up + ">" + queryType);
                for (Store.Upload u : store.uploads(up)) {
                    JSONObject row = f.row(u);
                    if (row != null) {
                        if (!row.containsKey("_time")) {
                            row.put("_time", u.time);
                        }
                        if (!row.containsKey("_user")) {
                            row.put("_user", u.userId);
                        }
                        rows.add(row);
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Rows matching the request. The table's "match" lists rules {"q": index in QueryInfo | "b":
     * body key | "ask": "user", "field": row key, "op": "=" (default), "&gt;=" or "&lt;="}: a row
     * holding that key must compare so with the asked value. With "since" (index in QueryInfo;
     * default 0 when that entry is a date, -1 for none), rows not newer than the asked time
     * version are left out (incremental download).
     */
    List<JSONObject> select(Call c) {
        JSONObject t = store.table(c.type);
        JSONArray info = c.body.getJSONArray("QueryInfo");
        List<JSONObject> out = new ArrayList<>();
        JSONArray match = t == null ? null : t.getJSONArray("match");
        Integer since = t == null ? null : t.getInteger("since");
        if (since == null && info != null && info.size() > 0 && isDate(info.get(0))) {
            since = 0;
        }
        String version = since != null && since >= 0 && info != null && info.size() > since
                ? String.valueOf(info.get(since)) : null;
        for (JSONObject row : rows(c.type)) {
            if (version != null && row.getString("_time").compareTo(version) <= 0) {
                continue;
            }
            boolean ok = true;
            if (match != null) {
                for (Object m : match) {
                    JSONObject rule = (JSONObject) m;
                    Object asked = null;
                    if (rule.containsKey("q")) {
                        int q = rule.getIntValue("q");
                        asked = info != null && info.size() > q ? info.get(q) : null;
                    } else if (rule.containsKey("b")) {
                        asked = c.body.get(rule.getString("b"));
                    } else if ("user".equals(rule.getString("ask"))) {
                        asked = c.userId;
                    }
                    String field = rule.getString("field");
                    if (asked != null && row.containsKey(field)
                            && !holds(rule.getString("op"), row.get(field), asked)) {
                        ok = false;
                        break;
                    }
                }
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * op null or "=": the row value equals the asked one (a row array: holds it); "&gt;=" / "&lt;=":
     * the row value compares so with it (as text, e.g. dates "yyyy-MM-dd").
     */
    static boolean holds(String op, Object rowValue, Object asked) {
        if (op == null || op.equals("=")) {
            return same(rowValue, asked);
        }
        int cmp = String.valueOf(rowValue).compareTo(String.valueOf(asked));
        return op.equals(">=") ? cmp >= 0 : op.equals("<=") ? cmp <= 0 : same(rowValue, asked);
    }

    /** A row value equals the asked one; a row array matches when it holds it. */
    static boolean same(Object rowValue, Object asked) {
        String a = String.valueOf(asked);
        if (rowValue instanceof JSONArray) {
            for (Object v : (JSONArray) rowValue) {
                if (String.valueOf(v).equals(a)) {
                    return true;
                }
            }
            return false;
        }
        return String.valueOf(rowValue).equals(a);
    }

    static boolean isDate(Object o) {
        return o instanceof String && ((String) o).matches("\\d{4}-\\d{2}-\\d{2}.*");
    }

    /** A query answer: the asked page of the matching rows. */
    JSONObject query(Call c) {
        return OfficeTypes.queryAck(this, c, select(c));
    }

    /** A row as sent: without its "_" keys. */
    static JSONObject strip(JSONObject row) {
        JSONObject out = new JSONObject(true);
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    // ---- generic upload ----

    /**
     * Stores the body and acknowledges it: AckType 1, the request's OperType and SerialNum, and a
     * Form holding Result 1 and the new id under each name of the seed's "ids" (default "ID").
     */
    JSONObject upload(Call c) {
        Store.Upload u = store.store(c.type, c.userId, c.body);
        JSONObject spec = store.uploadSpec(c.type);
        JSONObject b = new JSONObject(true);
        b.put("AckType", 1);
        echo(c, b);
        b.put("ErrMsg", "");
        JSONObject form = new JSONObject(true);
        form.put("Result", 1);
        JSONArray ids = spec == null ? null : spec.getJSONArray("ids");
        if (ids == null) {
            form.put("ID", u.id);
        } else {
            for (Object name : ids) {
                form.put(String.valueOf(name), u.id);
            }
        }
        b.put("Form", form);
        return item(ackName(c.type), b);
    }

    static void echo(Call c, JSONObject b) {
        if (c.body.containsKey("OperType")) {
            b.put("OperType", c.body.get("OperType"));
        }
        if (c.body.containsKey("SerialNum")) {
            b.put("SerialNum", c.body.get("SerialNum"));
        }
    }

    static JSONObject item(String type, JSONObject body) {
        JSONObject o = new JSONObject(true);
        o.put("T", type);
        o.put("B", body);
        return o;
    }

    /** Dn_Exception: code 1 data error, 2 must upgrade, 3 login taken by another phone. */
    static JSONObject exception(int code) {
        JSONObject b = new JSONObject(true);
        b.put("Code", code);
        return item("Dn_Exception", b);
    }
}
