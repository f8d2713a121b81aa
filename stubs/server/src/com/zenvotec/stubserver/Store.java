/*
 * Stand-in for the CRM back end that can't be had: NOT the real server. Part of the replacement
 * server in stubs/server (see its README). This file: its data (seed file + what was uploaded).
 */
package com.zenvotec.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed data (users, tables of rows by query type) and the server's memory: uploads by type,
 * sessions, id counters. Rows are JSON objects holding the fields the app's parser reads; keys
 * starting with "_" are for matching only and are not sent.
 */
final class Store {

    static final String SEED_RESOURCE = "seed.json";
    static final String SEED_FILE = "stubs/server/data/seed.json";

    /** One stored upload. */
    static final class Upload {
        final int id;
        final String type;
        final int userId;
        final String time;
        final JSONObject body;

        Upload(int id, String type, int userId, String time, JSONObject body) {
            this.id = id;
            this.type = type;
            this.userId = userId;
            this.time = time;
            this.body = body;
        }
    }

    final JSONObject seed;
    /** The seed file the server was started with; null: the class path's seed, else SEED_FILE. */
    final Path seedFile;
    /** Seed rows are stamped with the server's start, uploads with their own time. */
    final String startTime;
    private final Map<String, List<Upload>> uploads = new HashMap<>();
    private final Map<Integer, Integer> webSessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Store(JSONObject seed, Path seedFile) {
        this.seed = seed;
        this.seedFile = seedFile;
        this.startTime = now();
        int maxId = 0;
        for (Object u : users()) {
            maxId = Math.max(maxId, ((JSONObject) u).getIntValue("UserID"));
        }
        nextId = Math.max(100000, maxId + 1);
    }

    static JSONObject loadSeed(Path file) throws IOException {
        String text;
        if (file != null) {
            text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } else {
            InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
            if (in != null) {
                try {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } finally {
                    in.close();
                }
            } else {
                text = new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
            }
        }
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        // "include": more seed files beside this one (one per app area), their tables and uploads merged in
        JSONArray include = seed.getJSONArray("include");
        for (int i = 0; include != null && i < include.size(); i++) {
            JSONObject part = loadSeed(file == null ? null : file.resolveSibling(include.getString(i)), include.getString(i));
            for (String key : new String[] {"tables", "uploads"}) {
                if (part.getJSONObject(key) != null) {
                    seed.getJSONObject(key).putAll(part.getJSONObject(key));
                }
            }
        }
        return seed;
    }

    private static JSONObject loadSeed(Path file, String name) throws IOException {
        String text;
        InputStream in = file == null ? Store.class.getClassLoader().getResourceAsStream(name) : null;
        if (in != null) {
            try {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } else {
            text = new String(Files.readAllBytes(file != null ? file : Paths.get(SEED_FILE).resolveSibling(name)), StandardCharsets.UTF_8);
        }
        return JSON.parseObject(text, Feature.OrderedField);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- users ----

    JSONArray users() {
        JSONArray a = seed.getJSONArray("users");
        return a == null ? new JSONArray() : a;
    }

    synchronized JSONObject userByName(String name) {
        for (Object o : users()) {
            JSONObject u = (JSONObject) o;
            if (u.getString("UserName").equals(name)) {
                return u;
            }
        }
        return null;
    }

    synchronized JSONObject userById(int id) {
        for (Object o : users()) {
            JSONObject u = (JSONObject) o;
            if (u.getIntValue("UserID") == id) {
                return u;
            }
        }
        return null;
    }

    synchronized JSONObject userByRole(String role) {
        for (Object o : users()) {
            JSONObject u = (JSONObject) o;
            if (role.equals(u.getString("_role"))) {
                return u;
            }
        }
        return null;
    }

    synchronized void setPassword(JSONObject user, String password) {
        user.put("Password", password);
    }

    // ---- sessions and ids ----

    synchronized int newAuthorizeId() {
        int id;
        do {
            id = random.nextInt();
        } while (id == 0 || id == -1);
        return id;
    }

    private final Map<Integer, JSONObject> logRequests = new HashMap<>();

    /** Asks the phone of the user for its logs from the day given (and its database when isDb is 1). */
    synchronized int askForLogs(int userId, String logTime, int isDb) {
        JSONObject ask = new JSONObject(true);
        ask.put("Id", newId());
        ask.put("LogTime", logTime);
        ask.put("IsDB", isDb);
        logRequests.put(userId, ask);
        return ask.getIntValue("Id");
    }

    /** The log request waiting for the user, until the phone's log upload of it is complete. */
    synchronized JSONObject logRequest(int userId) {
        return logRequests.get(userId);
    }

    synchronized void logReceived(int userId, int logId) {
        JSONObject ask = logRequests.get(userId);
        if (ask != null && ask.getIntValue("Id") == logId) {
            logRequests.remove(userId);
        }
    }

    synchronized void openSession(int userId, int ugene) {
        webSessions.put(userId, ugene);
    }

    /** The web authorize id of the user's latest login, or null when the server saw none. */
    synchronized Integer session(int userId) {
        return webSessions.get(userId);
    }

    synchronized int newId() {
        return nextId++;
    }

    // ---- uploads ----

    synchronized Upload store(String type, int userId, JSONObject body) {
        Upload u = new Upload(newId(), type, userId, now(), body);
        uploads.computeIfAbsent(type, k -> new ArrayList<>()).add(u);
        return u;
    }

    synchronized List<Upload> uploads(String type) {
        List<Upload> l = uploads.get(type);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    // ---- tables (seed rows by query type) ----

    /** The seed's table entry of a query type: {"ack", "match", "rows"}, or null. */
    JSONObject table(String upType) {
        JSONObject tables = seed.getJSONObject("tables");
        return tables == null ? null : tables.getJSONObject(upType);
    }

    /** Seed rows of a query type (copies), each stamped "_time" with the start unless it has one. */
    synchronized List<JSONObject> seedRows(String upType) {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject t = table(upType);
        if (t != null && t.getJSONArray("rows") != null) {
            for (Object o : t.getJSONArray("rows")) {
                JSONObject row = ((JSONObject) o).clone();
                if (!row.containsKey("_time")) {
                    row.put("_time", startTime);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The seed's "uploads" entry of an upload type, or null. */
    JSONObject uploadSpec(String upType) {
        JSONObject ups = seed.getJSONObject("uploads");
        return ups == null ? null : ups.getJSONObject(upType);
    }

    JSONObject section(String name) {
        JSONObject s = seed.getJSONObject(name);
        return s == null ? new JSONObject() : s;
    }
}
