package com.dalvebex.gongkao.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What the stand-in server knows: the seed content of stubs/server/seed.json, its users, and the
 * rows each endpoint stores (answers, orders, notes...), kept in memory while it runs.
 */
public class Store {

    /** An account of the server. */
    public static class User {
        public long uid;
        public String phone;
        public String passwd;
        public String token;
        public String nick = "";
        public int areaId;
        public String areaName = "";
        public long subjectId = 1;
        public String address = "";
    }

    final JSONObject seed;
    /** The last verify code sent to each phone. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private long nextId = 1000;

    private Store(JSONObject seed) {
        this.seed = seed;
    }

    static Store load() {
        try {
            File file = new File(System.getProperty("gongkao.seed", "stubs/server/seed.json"));
            Store store = new Store(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            JSONArray seeded = store.seed.optJSONArray("users");
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                JSONObject u = seeded.getJSONObject(i);
                User user = store.addUser(u.getString("phone"), u.getString("passwd"));
                user.uid = u.optLong("uid", user.uid);
                user.nick = u.optString("nick", "");
                user.areaId = u.optInt("areaId");
                user.areaName = u.optString("areaName", "");
            }
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("seed data unreadable", e);
        }
    }

    /** The objects of a seed array, such as "courses"; empty when the seed has none. */
    public List<JSONObject> seedList(String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = seed.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** A fresh id, unique among everything this server makes. */
    public synchronized long newId() {
        return ++nextId;
    }

    public synchronized User addUser(String phone, String passwd) {
        User user = new User();
        user.uid = newId();
        user.phone = phone;
        user.passwd = passwd;
        user.token = UUID.randomUUID().toString().replace("-", "");
        users.add(user);
        return user;
    }

    public synchronized User userByPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userById(long uid) {
        for (User user : users) {
            if (user.uid == uid) {
                return user;
            }
        }
        return null;
    }

    /** The rows stored under a name, such as "orders" or "feedback"; made empty on first use. */
    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }
}
