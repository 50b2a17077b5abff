// Stand-in for the app's HTTP API server (https://api.service.example/weightnote/), which is not
// reachable here: a small working server on the JDK's com.sun.net.httpserver. It answers the
// endpoints of the Rx services (common.http) and the coroutine api/*.kt interfaces in the envelope
// {"result":{"code":0,"msg":"ok"},"data":...}, from in-memory state built from what the app sent
// and from the food/exercise/unit/habit data files under stubs/server-data/.
package com.calmedor.weightrecord.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    /** Result codes the app reads. */
    static final int OK = 0;
    static final int FAILED = 1;
    static final int NOT_FOUND = 404;
    static final int TOKEN_INVALID = 1010;
    static final int LAST_BINDING = 1020;

    private HttpServer server;
    private final AtomicInteger ids = new AtomicInteger(1000);

    private final JSONArray foods = load("foods.json").getJSONArray("list");
    private final JSONObject exerciseData = load("exercises.json");
    private final JSONArray exercises = exerciseData.getJSONArray("list");
    private final JSONObject unitConfig = load("unit-config.json");
    /** the habit types the app knows (type, name): the catalogue listHabit answers with. */
    private final JSONArray habitCatalogue = load("habits.json").getJSONArray("list");

    /** users by id; login tokens to user ids; sms codes sent, by phone. */
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** per user: sign cards, tags, custom foods, custom units, unit items, settings. */
    private final Map<Integer, Map<Integer, JSONObject>> signCards = new HashMap<>();
    private final Map<Integer, Map<String, JSONObject>> tags = new HashMap<>();
    private final Map<Integer, Map<String, JSONObject>> customFoods = new HashMap<>();
    private final Map<Integer, Map<Integer, JSONObject>> foodUnits = new HashMap<>();
    private final Map<Integer, Map<String, JSONObject>> unitItems = new HashMap<>();
    /** per user: custom exercise units by unit id. */
    private final Map<Integer, Map<Integer, JSONObject>> exerciseUnits = new HashMap<>();
    /** per user: custom exercises by exercise id. */
    private final Map<Integer, Map<Integer, JSONObject>> customExercises = new HashMap<>();
    private final Map<Integer, String> settings = new HashMap<>();
    /** how often each food name was recorded on a sign card or clicked in a search. */
    private final Map<String, Integer> foodUse = new HashMap<>();
    private final List<JSONObject> behaviours = new ArrayList<>();
    /** uploaded images by path under /images/ (the object storage stand-in). */
    private final Map<String, byte[]> images = new HashMap<>();
    static final String IMAGES = "images/";
    /** danmu by id (newest last), their comments and likes (danmu id to liker to like type). */
    private final Map<Long, JSONObject> danmus = new LinkedHashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<Long, Map<Integer, Integer>> likes = new HashMap<>();
    /** reports of danmu and comments, as sent (the danmu app's ReportDanmuActivity). */
    private final List<JSONObject> reports = new ArrayList<>();
    /** messages to danmu authors, by author. */
    private final Map<Integer, Map<Integer, JSONObject>> messages = new HashMap<>();
    /** per user: habit settings by type and their order, habit records, girths, target progress, diet plans. */
    private final Map<Integer, Map<Integer, JSONObject>> habitSettings = new HashMap<>();
    private final Map<Integer, List<Integer>> habitOrder = new HashMap<>();
    private final Map<Integer, Map<String, JSONObject>> habits = new HashMap<>();
    private final Map<Integer, Map<Integer, JSONObject>> girths = new HashMap<>();
    private final Map<Integer, Map<Integer, JSONObject>> targetProgress = new HashMap<>();
    private final Map<Integer, Map<Integer, JSONObject>> plans = new HashMap<>();
    /** per user: weight records by id, week reports by date number. */
    private final Map<Integer, Map<Integer, JSONObject>> weights = new HashMap<>();
    private final Map<Integer, Map<String, JSONObject>> weekReports = new HashMap<>();

    /**
     * Starts serving on 127.0.0.1 at the given port (0: a free one) and returns the base URL
     * (ending in "/") to point the app at.
     */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        // Stopping waits for the dispatcher thread, which may itself wait for this object's lock
        // inside dispatch, so the lock is not held while the server stops.
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** What the app sent: query, form fields and a JSON body, all in one map. */
    static final class Request {
        final String group;
        final String name;
        final Map<String, String> params = new HashMap<>();
        Object body;

        Request(String group, String name) {
            this.group = group;
            this.name = name;
        }

        String get(String key) {
            return params.get(key);
        }

        int getInt(String key, int fallback) {
            String value = params.get(key);
            try {
                return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        int userId() {
            return getInt("userId", 1);
        }
    }

    /** An answer: result code, message and data. */
    static final class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Reply ok(Object data) {
            return new Reply(OK, "ok", data);
        }

        static Reply fail(int code, String msg) {
            return new Reply(code, msg, null);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/" + IMAGES)) {
            image(exchange);
            return;
        }
        Reply reply;
        int status = 200;
        try {
            Request request = parse(exchange);
            synchronized (this) {
                reply = handle(request);
            }
            if (reply == null) {
                status = 404;
                reply = Reply.fail(NOT_FOUND, "no such endpoint: " + exchange.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = Reply.fail(500, String.valueOf(e));
        }
        JSONObject envelope = new JSONObject(true);
        JSONObject result = new JSONObject(true);
        result.put("code", reply.code);
        result.put("msg", reply.msg);
        envelope.put("result", result);
        envelope.put("data", reply.data);
        byte[] bytes = "HEAD".equals(exchange.getRequestMethod()) ? new byte[0]
                : envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Image storage: PUT or POST stores the body under the path, GET returns it (404 if absent).
     */
    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes;
        int status = 200;
        synchronized (this) {
            if ("GET".equals(exchange.getRequestMethod())) {
                bytes = images.get(path);
                if (bytes == null) {
                    status = 404;
                    bytes = new byte[0];
                }
            } else {
                images.put(path, readAll(exchange.getRequestBody()));
                bytes = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("android/");
        String[] parts = (at >= 0 ? path.substring(at + "android/".length()) : path.replaceFirst("^/", "")).split("/", 2);
        String name = parts.length > 1 ? parts[1].replaceFirst("\\.(json|d)$", "") : "";
        Request request = new Request(parts[0], name);
        putForm(request.params, exchange.getRequestURI().getRawQuery());
        byte[] raw = readAll(exchange.getRequestBody());
        if (raw.length > 0) {
            String text = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                putForm(request.params, text);
            } else {
                request.body = JSON.parse(text);
            }
        }
        return request;
    }

    private static void putForm(Map<String, String> into, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private Reply handle(Request r) {
        switch (r.group) {
            case "diet":
            case "foodlist":
                return diet(r);
            case "exercise":
                return exercise(r);
            case "signcard":
                return signCard(r);
            case "user":
                return user(r);
            case "tag":
                return tag(r);
            case "danmu":
            case "message":
                return danmu(r);
            case "habit":
                return habit(r);
            case "girth":
            case "contrast":
            case "target":
                return body(r);
            case "signplan":
                return plan(r);
            case "weight":
            case "report":
                return weight(r);
            case "config":
            case "setting":
            case "log":
            case "oss":
                return config(r);
            default:
                return null;
        }
    }

    // ---- food, exercise and units ----

    private Reply diet(Request r) {
        int userId = r.userId();
        String name = r.get("name");
        switch (r.name) {
            case "searchFood": {
                JSONObject food = new JSONObject(true);
                JSONArray items = new JSONArray();
                for (JSONObject f : matching(foods, name)) {
                    items.add(foodDetail(f));
                }
                // and the user's own custom foods
                for (JSONObject f : matching(new JSONArray(new ArrayList<>(userMap(customFoods, userId).values())), name)) {
                    items.add(foodDetail(f));
                }
                food.put("items", items);
                food.put("request_id", "req-" + ids.incrementAndGet());
                food.put("ops_request_misc", "search:" + name);
                return Reply.ok(food);
            }
            case "searchDiet": {
                boolean exercise = isExercise(r.getInt("signType", 0));
                JSONArray items = new JSONArray();
                for (JSONObject f : matching(exercise ? exercises : foods, name)) {
                    JSONObject item = new JSONObject(true);
                    item.put("name", f.getString("name"));
                    item.put("calory", f.getString("calory"));
                    item.put("healthLight", f.getIntValue("healthLight"));
                    items.add(item);
                }
                JSONObject response = new JSONObject();
                response.put("items", items);
                return Reply.ok(response);
            }
            case "foodDetail": {
                JSONObject f = findFood(userId, r.getInt("foodId", -1), r.get("foodName"));
                return f == null ? Reply.fail(FAILED, "food not found") : Reply.ok(foodDetail(f));
            }
            case "checkFood": {
                JSONObject f = findFood(userId, -1, name);
                return f == null ? Reply.fail(FAILED, "food not found") : Reply.ok(foodDetail(f));
            }
            case "listHotFood": {
                List<JSONObject> sorted = new ArrayList<>();
                for (int i = 0; i < foods.size(); i++) {
                    sorted.add(foods.getJSONObject(i));
                }
                sorted.sort((a, b) -> foodUse.getOrDefault(b.getString("name"), 0) - foodUse.getOrDefault(a.getString("name"), 0));
                JSONArray hot = new JSONArray();
                for (JSONObject f : sorted.subList(0, Math.min(r.getInt("size", 3), sorted.size()))) {
                    JSONObject h = new JSONObject(true);
                    h.put("foodId", f.get("foodId"));
                    h.put("name", f.get("name"));
                    h.put("calory", f.get("calory"));
                    h.put("unit", f.get("unit"));
                    hot.add(h);
                }
                return Reply.ok(hot);
            }
            case "listFoodCategory": {
                JSONArray categories = new JSONArray();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < foods.size(); i++) {
                    String category = foods.getJSONObject(i).getString("category");
                    if (!names.contains(category)) {
                        names.add(category);
                        JSONObject c = new JSONObject(true);
                        c.put("id", names.size());
                        c.put("name", category);
                        categories.add(c);
                    }
                }
                return Reply.ok(categories);
            }
            case "listFoodByCategory": {
                // one page (from 1) of the category, green first by the plan's light: ketogenic for 生酮饮食, else health
                String light = "生酮饮食".equals(r.get("planName")) ? "ketogenicLight" : "healthLight";
                List<JSONObject> inCategory = new ArrayList<>();
                for (int i = 0; i < foods.size(); i++) {
                    if (foods.getJSONObject(i).getString("category").equals(r.get("categoryName"))) {
                        inCategory.add(foods.getJSONObject(i));
                    }
                }
                inCategory.sort((a, b) -> a.getIntValue(light) - b.getIntValue(light));
                int size = Math.max(r.getInt("pageSize", inCategory.size()), 0);
                int from = Math.min(Math.max(r.getInt("page", 1) - 1, 0) * size, inCategory.size());
                JSONArray list = new JSONArray();
                for (JSONObject f : inCategory.subList(from, Math.min(from + size, inCategory.size()))) {
                    JSONObject detail = foodDetail(f);
                    detail.put("usedUnit", usedUnits(userId, f.getIntValue("foodId")));
                    list.add(detail);
                }
                return Reply.ok(list);
            }
            case "getSignCardConfig": {
                JSONArray kinds = new JSONArray();
                String[] names = {"早餐", "午餐", "晚餐", "加餐"};
                for (int i = 0; i < names.length; i++) {
                    JSONObject kind = new JSONObject(true);
                    kind.put("cardType", 1001 + i);
                    kind.put("cardName", names[i]);
                    kinds.add(kind);
                }
                kinds.add(JSON.parseObject("{\"cardType\":2001,\"cardName\":\"运动\"}"));
                return Reply.ok(kinds.toJSONString());
            }
            case "getUnitConfig":
                return Reply.ok(r.getInt("versionCode", 0) < unitConfig.getIntValue("versionCode") ? unitConfig : null);
            case "listUnitConfigV1": {
                JSONObject unitBean = new JSONObject();
                JSONArray list = new JSONArray();
                for (Object o : unitConfig.getJSONArray("foodUnitList")) {
                    JSONObject u = (JSONObject) o;
                    JSONObject foodUnit = new JSONObject(true);
                    foodUnit.put("unit", u.getString("name"));
                    foodUnit.put("type", 0);
                    list.add(foodUnit);
                }
                for (JSONObject own : userMap(foodUnits, userId).values()) {
                    JSONObject foodUnit = new JSONObject(true);
                    foodUnit.put("unitId", own.get("unitId"));
                    foodUnit.put("unit", own.getString("unitText"));
                    foodUnit.put("type", 1);
                    list.add(foodUnit);
                }
                unitBean.put("foodUnitList", list);
                JSONArray exerciseList = new JSONArray();
                for (Object o : unitConfig.getJSONArray("exerciseUnitList")) {
                    JSONObject exerciseUnit = new JSONObject(true);
                    exerciseUnit.put("unit", ((JSONObject) o).getString("name"));
                    exerciseList.add(exerciseUnit);
                }
                unitBean.put("exerciseUnitList", exerciseList);
                return Reply.ok(unitBean);
            }
            case "saveOrUpdateFoodUnit": {
                JSONObject unit = (JSONObject) r.body;
                if (unit.getInteger("unitId") == null) {
                    unit.put("unitId", ids.incrementAndGet());
                }
                unit.put("userId", userId);
                userMap(foodUnits, userId).put(unit.getInteger("unitId"), unit);
                return Reply.ok(unit);
            }
            case "removeFoodUnit":
                return userMap(foodUnits, userId).remove(r.getInt("unitId", -1)) == null
                        ? Reply.fail(FAILED, "unit not found") : Reply.ok(null);
            case "saveOrUpdateFood": {
                JSONObject food = (JSONObject) r.body;
                JSONObject old = userMap(customFoods, userId).get(food.getString("name"));
                food.put("foodId", old != null ? old.get("foodId") : (food.getInteger("foodId") != null ? food.get("foodId") : ids.incrementAndGet()));
                food.put("userId", userId);
                food.put("foodType", 2);
                userMap(customFoods, userId).put(food.getString("name"), food);
                return Reply.ok(food);
            }
            case "listCustomFood":
                return Reply.ok(new JSONArray(new ArrayList<>(userMap(customFoods, userId).values())));
            case "listCustomExercise":
                return Reply.ok(new JSONArray());
            case "getUnitItem": {
                JSONObject stored = userMap(unitItems, userId).get(name);
                if (stored != null) {
                    return Reply.ok(JSON.parseObject(stored.getString("units")));
                }
                JSONObject f = findFood(userId, -1, name);
                if (f == null || f.getJSONArray("units") == null) {
                    return Reply.fail(FAILED, "no units for " + name);
                }
                JSONObject unitItem = new JSONObject(true);
                unitItem.put("name", name);
                unitItem.put("units", f.getJSONArray("units"));
                return Reply.ok(unitItem);
            }
            case "uploadUnitItem": {
                JSONObject info = new JSONObject(true);
                info.put("id", ids.incrementAndGet());
                info.put("name", name);
                info.put("units", r.get("units"));
                info.put("type", r.getInt("type", 0));
                info.put("userId", userId);
                userMap(unitItems, userId).put(name, info);
                return Reply.ok(null);
            }
            case "listUnitInfo":
                return Reply.ok(new JSONArray(new ArrayList<>(userMap(unitItems, userId).values())));
            case "collectBehavior": {
                JSONObject behaviour = new JSONObject(new HashMap<String, Object>(r.params));
                behaviours.add(behaviour);
                return Reply.ok(behaviours.size());
            }
            default:
                return null;
        }
    }

    /**
     * The units the user recorded a food in on their meal cards, one per unit text, from the
     * latest meal with it: count, its grams as quantity, the meal's time as lastTime. Amounts
     * without grams (fist estimates) are left out.
     */
    private JSONArray usedUnits(int userId, int foodId) {
        Map<String, JSONObject> byUnit = new LinkedHashMap<>();
        for (JSONObject card : userMap(signCards, userId).values()) {
            JSONArray eaten = JSON.parseArray(card.getString("foods"));
            for (int i = 0; eaten != null && i < eaten.size(); i++) {
                JSONObject food = eaten.getJSONObject(i);
                String unitText = food.getString("unit");
                JSONObject seen = byUnit.get(unitText);
                if (food.getIntValue("foodId") != foodId || unitText == null || food.getFloatValue("weight") <= 0
                        || (seen != null && seen.getIntValue("lastTime") >= card.getIntValue("eventTime"))) {
                    continue;
                }
                JSONObject unit = new JSONObject(true);
                unit.put("unitText", unitText);
                unit.put("count", food.get("count"));
                unit.put("quantity", food.get("weight"));
                unit.put("lastTime", card.getIntValue("eventTime"));
                byUnit.put(unitText, unit);
            }
        }
        return new JSONArray(new ArrayList<>(byUnit.values()));
    }

    // ---- exercise: categories, search, detail, custom units ----

    private Reply exercise(Request r) {
        int userId = r.userId();
        switch (r.name) {
            case "listCategory": {
                JSONArray categories = new JSONArray();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < exercises.size(); i++) {
                    String category = exercises.getJSONObject(i).getString("category");
                    if (!names.contains(category)) {
                        names.add(category);
                        JSONObject c = new JSONObject(true);
                        c.put("id", names.size());
                        c.put("name", category);
                        categories.add(c);
                    }
                }
                return Reply.ok(categories);
            }
            case "listByCategory": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < exercises.size(); i++) {
                    JSONObject e = exercises.getJSONObject(i);
                    if (e.getString("category").equals(r.get("categoryName"))) {
                        list.add(exerciseDetail(userId, e));
                    }
                }
                return Reply.ok(list);
            }
            case "listCommon": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < exercises.size(); i++) {
                    list.add(exerciseDetail(userId, exercises.getJSONObject(i)));
                }
                return Reply.ok(list);
            }
            case "search": {
                JSONArray items = new JSONArray();
                for (JSONObject e : matching(exercises, r.get("name"))) {
                    items.add(exerciseDetail(userId, e));
                }
                // and the user's own custom exercises
                for (JSONObject e : matching(new JSONArray(new ArrayList<>(userMap(customExercises, userId).values())), r.get("name"))) {
                    items.add(exerciseDetail(userId, e));
                }
                JSONObject found = new JSONObject(true);
                found.put("items", items);
                found.put("request_id", "req-" + ids.incrementAndGet());
                found.put("ops_request_misc", "exercise:" + r.get("name"));
                return Reply.ok(found);
            }
            case "detail": {
                int exerciseId = r.getInt("exerciseId", -1);
                for (int i = 0; i < exercises.size(); i++) {
                    if (exercises.getJSONObject(i).getIntValue("exerciseId") == exerciseId) {
                        return Reply.ok(exerciseDetail(userId, exercises.getJSONObject(i)));
                    }
                }
                JSONObject own = userMap(customExercises, userId).get(exerciseId);
                return own != null ? Reply.ok(exerciseDetail(userId, own)) : Reply.fail(NOT_FOUND, "exercise not found");
            }
            case "saveOrUpdateUnit": {
                JSONObject unit = (JSONObject) r.body;
                if (unit.getInteger("unitId") == null) {
                    unit.put("unitId", ids.incrementAndGet());
                }
                unit.put("userId", userId);
                unit.put("type", 1);
                userMap(exerciseUnits, userId).put(unit.getInteger("unitId"), unit);
                return Reply.ok(unit);
            }
            case "saveOrUpdateExercise": {
                // a custom exercise (a new one gets an id); the units sent with it become the user's units of it
                JSONObject exercise = (JSONObject) r.body;
                if (exercise.getInteger("exerciseId") == null || exercise.getIntValue("exerciseId") == -1) {
                    exercise.put("exerciseId", ids.incrementAndGet());
                }
                exercise.put("userId", userId);
                JSONArray units = (JSONArray) exercise.remove("customUnit");
                for (Object o : units == null ? new JSONArray() : units) {
                    JSONObject unit = (JSONObject) o;
                    if (unit.getInteger("unitId") == null) {
                        unit.put("unitId", ids.incrementAndGet());
                    }
                    unit.put("exerciseId", exercise.get("exerciseId"));
                    unit.put("userId", userId);
                    userMap(exerciseUnits, userId).put(unit.getInteger("unitId"), unit);
                }
                userMap(customExercises, userId).put(exercise.getInteger("exerciseId"), exercise);
                return Reply.ok(exerciseDetail(userId, exercise));
            }
            case "removeUnit":
                return userMap(exerciseUnits, userId).remove(r.getInt("unitId", -1)) == null
                        ? Reply.fail(FAILED, "unit not found") : Reply.ok(null);
            default:
                return null;
        }
    }

    /** An exercise of the data file with the user's own units of it as customUnit. */
    private JSONObject exerciseDetail(int userId, JSONObject e) {
        JSONObject detail = new JSONObject(true);
        detail.putAll(e);
        detail.remove("category");
        JSONArray custom = new JSONArray();
        for (JSONObject unit : userMap(exerciseUnits, userId).values()) {
            if (unit.getIntValue("exerciseId") == e.getIntValue("exerciseId")) {
                custom.add(unit);
            }
        }
        detail.put("customUnit", custom);
        return detail;
    }

    private static boolean isExercise(int signType) {
        return signType >= 2001 && signType <= 2005;
    }

    private static List<JSONObject> matching(JSONArray list, String text) {
        List<JSONObject> found = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return found;
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (item.getString("name").contains(text.trim())) {
                found.add(item);
            }
        }
        return found;
    }

    private JSONObject findFood(int userId, int foodId, String name) {
        for (int i = 0; i < foods.size(); i++) {
            JSONObject f = foods.getJSONObject(i);
            if (f.getIntValue("foodId") == foodId || f.getString("name").equals(name)) {
                return f;
            }
        }
        for (JSONObject f : userMap(customFoods, userId).values()) {
            if (f.getIntValue("foodId") == foodId || f.getString("name").equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static JSONObject foodDetail(JSONObject f) {
        JSONObject detail = new JSONObject(true);
        for (String key : new String[]{"foodId", "name", "calory", "fat", "protein", "carbohydrate", "healthLight", "ketogenicLight", "unit", "recentUnit", "customUnit"}) {
            detail.put(key, f.get(key));
        }
        detail.put("id", f.get("foodId"));
        detail.put("foodType", f.getIntValue("foodType") == 2 ? 2 : 1);
        return detail;
    }

    // ---- sign cards ----

    private Reply signCard(Request r) {
        int userId = r.userId();
        Map<Integer, JSONObject> cards = userMap(signCards, userId);
        switch (r.name) {
            case "add":
            case "update": {
                JSONObject card = new JSONObject(true);
                for (String key : new String[]{"cardName", "text", "labels"}) {
                    card.put(key, r.get(key));
                }
                card.put("userSignCardQuestions", r.get("questions"));
                card.put("cardType", r.getInt("cardType", 0));
                card.put("eventTime", r.getInt("eventTime", 0));
                card.put("createTime", r.getInt("createTime", (int) (System.currentTimeMillis() / 1000)));
                return storeCard(cards, card, userId, r.getInt("id", 0));
            }
            case "save": {
                JSONObject card = (JSONObject) r.body;
                for (String key : new String[]{"foods", "exercises", "labels"}) {
                    if (card.get(key) instanceof JSONArray) {
                        JSONArray items = card.getJSONArray(key);
                        if ("foods".equals(key)) {
                            for (int i = 0; i < items.size(); i++) {
                                foodUse.merge(items.getJSONObject(i).getString("foodName"), 1, Integer::sum);
                            }
                        }
                        card.put(key, items.toJSONString());
                    }
                }
                return storeCard(cards, card, userId, card.getIntValue("id"));
            }
            case "delete": {
                int id = r.getInt("id", -1);
                for (Map<Integer, JSONObject> own : signCards.values()) {
                    if (own.remove(id) != null) {
                        return Reply.ok(null);
                    }
                }
                return Reply.fail(FAILED, "card not found");
            }
            case "list": {
                int since = r.getInt("startTime", 0);
                JSONArray list = new JSONArray();
                for (JSONObject card : cards.values()) {
                    if (card.getIntValue("updateTime") >= since) {
                        list.add(card);
                    }
                }
                return Reply.ok(list);
            }
            case "uploadCardData":
                return Reply.ok(null);
            default:
                return null;
        }
    }

    private Reply storeCard(Map<Integer, JSONObject> cards, JSONObject card, int userId, int id) {
        card.put("id", id > 0 ? id : ids.incrementAndGet());
        card.put("userId", userId);
        card.put("updateTime", (int) (System.currentTimeMillis() / 1000));
        cards.put(card.getInteger("id"), card);
        return Reply.ok(card);
    }

    // ---- users ----

    private Reply user(Request r) {
        switch (r.name) {
            case "sendCode": {
                String phone = r.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return Reply.fail(FAILED, "bad phone number");
                }
                // No text message goes out from here: the code is the number's last four digits.
                smsCodes.put(phone, phone.substring(phone.length() - 4));
                return Reply.ok(null);
            }
            case "login":
            case "phoneLogin":
            case "bindPhone": {
                String phone = r.get("phone");
                String code = r.get("code");
                if (r.get("phoneToken") == null && (code == null || !code.equals(smsCodes.get(phone)))) {
                    return Reply.fail(FAILED, "wrong verification code");
                }
                JSONObject user = "bindPhone".equals(r.name) ? users.get(r.userId()) : byField("phoneNo", phone);
                if (user == null) {
                    user = newUser();
                } else {
                    user.put("newUser", 0); // only the first login registers the number
                }
                user.put("phoneNo", phone);
                return Reply.ok(user);
            }
            case "thirdPartyLogin":
            case "bindAccount": {
                String openId = r.get("openId") != null ? r.get("openId") : r.get("qqOpenId");
                JSONObject user = openId == null ? null : byField("openId", openId);
                if (user == null) {
                    user = newUser();
                    user.put("openId", openId);
                }
                return Reply.ok(user);
            }
            case "getUser":
            case "getUserInfo": {
                JSONObject user = users.get(r.userId());
                return user == null ? Reply.fail(FAILED, "no such user") : Reply.ok(user);
            }
            case "uploadDeviceToken": {
                JSONObject user = users.get(r.userId());
                if (user != null) {
                    user.put("deviceToken", r.get("deviceToken"));
                }
                return Reply.ok(null);
            }
            case "getUserByToken": {
                Integer id = tokens.get(r.get("loginToken"));
                return id == null ? Reply.fail(TOKEN_INVALID, "login expired") : Reply.ok(users.get(id));
            }
            case "updateUser": {
                JSONObject user = users.get(r.userId());
                if (user == null) {
                    return Reply.fail(FAILED, "no such user");
                }
                for (String key : new String[]{"avatarUrl", "nickName", "socialName", "socialAvatar"}) {
                    if (r.get(key) != null) {
                        user.put(key, r.get(key));
                    }
                }
                for (String key : new String[]{"height", "initialWeightDateNum", "sex", "year", "activityModel"}) {
                    if (r.get(key) != null) {
                        user.put(key, r.getInt(key, 0));
                    }
                }
                if (r.get("initialWeight") != null) {
                    user.put("initialWeight", Float.parseFloat(r.get("initialWeight")));
                }
                return Reply.ok(user);
            }
            case "checkSocialName": {
                String socialName = r.get("socialName");
                JSONObject owner = byField("socialName", socialName);
                if (owner != null && owner.getIntValue("userId") != r.getInt("userId", -1)) {
                    return Reply.fail(FAILED, "name taken");
                }
                if (r.getInt("isReplace", 0) == 1 && users.containsKey(r.getInt("userId", -1))) {
                    users.get(r.getInt("userId", -1)).put("socialName", socialName);
                }
                return Reply.ok(null);
            }
            case "unbind": {
                JSONObject user = users.get(r.userId());
                if (user == null) {
                    return Reply.fail(FAILED, "no such user");
                }
                if (user.getString("phoneNo") == null) {
                    return Reply.fail(LAST_BINDING, "last binding");
                }
                user.remove("openId");
                return Reply.ok(null);
            }
            case "bindUser":
            case "retainAccount": {
                JSONObject user = users.get(r.getInt("toUserId", -1));
                return user == null ? Reply.fail(FAILED, "no such user") : Reply.ok(user);
            }
            case "getAuth": {
                JSONObject user = users.get(r.userId());
                if (user == null) {
                    return Reply.fail(FAILED, "no such user");
                }
                JSONObject auth = new JSONObject(true);
                auth.put("accessToken", "auth-" + user.getString("loginToken"));
                auth.put("expireTime", System.currentTimeMillis() / 1000 + 3600);
                return Reply.ok(auth);
            }
            case "clearData": {
                int userId = r.userId();
                int type = r.getInt("type", 3);
                if (type == 1 || type == 3) {
                    userMap(signCards, userId).clear();
                }
                if (type == 2 || type == 3) {
                    userMap(weekReports, userId).clear();
                }
                if (type == 3) {
                    for (Map<Integer, Map<Integer, JSONObject>> all : List.of(weights, girths, targetProgress, plans, habitSettings)) {
                        userMap(all, userId).clear();
                    }
                    userMap(habits, userId).clear();
                    userMap(tags, userId).clear();
                }
                return Reply.ok(null);
            }
            case "getSocialAvatarInfo": {
                JSONObject user = users.get(r.userId());
                JSONObject image = new JSONObject(true);
                image.put("image", user == null ? null : user.getString("socialAvatar"));
                image.put("status", 1);
                return Reply.ok(image);
            }
            default:
                return null;
        }
    }

    /** A user's nickname, null for an id this server has not registered. */
    private String nickName(int userId) {
        JSONObject user = users.get(userId);
        return user == null ? null : user.getString("nickName");
    }

    private JSONObject newUser() {
        JSONObject user = new JSONObject(true);
        int id = ids.incrementAndGet();
        user.put("userId", id);
        user.put("nickName", "用户" + id);
        user.put("loginToken", "token-" + id + "-" + Long.toHexString(System.nanoTime()));
        user.put("newUser", 1);
        users.put(id, user);
        tokens.put(user.getString("loginToken"), id);
        return user;
    }

    private JSONObject byField(String key, String value) {
        for (JSONObject user : users.values()) {
            if (value != null && value.equals(user.getString(key))) {
                return user;
            }
        }
        return null;
    }

    // ---- weight tags ----

    private Reply tag(Request r) {
        int userId = r.userId();
        Map<String, JSONObject> own = userMap(tags, userId);
        switch (r.name) {
            case "listDefaultTag": {
                JSONArray defaults = new JSONArray();
                String[] names = {"早起空腹", "饭后", "运动后", "睡前"};
                for (int i = 0; i < names.length; i++) {
                    JSONObject tag = new JSONObject(true);
                    tag.put("tagId", 72 + i);
                    tag.put("name", names[i]);
                    tag.put("type", 1);
                    defaults.add(tag);
                }
                return Reply.ok(defaults);
            }
            case "listUserTag":
                return Reply.ok(new JSONArray(new ArrayList<>(own.values())));
            case "uploadTags": {
                JSONArray sent = JSON.parseArray(r.get("tags"));
                JSONArray stored = new JSONArray();
                for (int i = 0; i < sent.size(); i++) {
                    JSONObject tag = sent.getJSONObject(i);
                    JSONObject old = own.get(tag.getIntValue("type") + ":" + tag.getString("name"));
                    tag.put("tagId", old != null ? old.get("tagId") : ids.incrementAndGet());
                    tag.put("userId", userId);
                    tag.put("sync", 1);
                    own.put(tag.getIntValue("type") + ":" + tag.getString("name"), tag);
                    stored.add(tag);
                }
                return Reply.ok(stored);
            }
            case "queryTag": {
                JSONObject tag = own.get(r.getInt("type", 0) + ":" + r.get("tagName"));
                return tag == null ? Reply.fail(FAILED, "no such tag") : Reply.ok(tag);
            }
            default:
                return null;
        }
    }

    // ---- online config, settings, app log, storage token ----

    private Reply config(Request r) {
        int userId = r.userId();
        switch (r.name) {
            case "getAppOnlineConfig": {
                // the MET intensity levels of custom exercises come from the exercise data file
                JSONObject config = new JSONObject(true);
                config.put("metBeans", exerciseData.getJSONArray("metBeans"));
                return Reply.ok(config);
            }
            case "listBanner":
                return Reply.ok("listBanner".equals(r.name) ? banners() : new JSONObject());
            case "getLauncher":
            case "getMainPopup":
            case "getActivity":
                // no launch picture, home popup or activity banner is configured on this server
                return Reply.ok(null);
            case "getSetting":
                return Reply.ok(settings.get(userId));
            case "uploadSetting":
            case "updateSkin": {
                JSONObject setting = settings.containsKey(userId) ? JSON.parseObject(settings.get(userId)) : new JSONObject(true);
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    if (!e.getKey().equals("userId") && !e.getKey().equals("versionCode")) {
                        // the unit is posted as "unit" and read back as "weightUnit"
                        setting.put(e.getKey().equals("unit") ? "weightUnit" : e.getKey(), e.getValue());
                    }
                }
                settings.put(userId, setting.toJSONString());
                return Reply.ok(null);
            }
            case "appLog":
                behaviours.add(new JSONObject(new HashMap<String, Object>(r.params)));
                return Reply.ok(null);
            case "getToken": {
                JSONObject token = new JSONObject(true);
                token.put("accessKeyId", "standin-" + r.get("userId"));
                token.put("accessKeySecret", Long.toHexString(System.nanoTime()));
                token.put("securityToken", "standin");
                token.put("expiration", System.currentTimeMillis() / 1000 + 3600);
                token.put("endpoint", url() + IMAGES);
                token.put("bucketName", "images");
                return Reply.ok(token);
            }
            default:
                return null;
        }
    }

    // ---- danmu (short public posts), their comments and likes, and the authors' messages ----

    private Reply danmu(Request r) {
        int userId = r.userId();
        int pageSize = r.getInt("pageSize", 20);
        switch (r.name) {
            case "save": {
                JSONObject danmu = r.body instanceof JSONObject ? (JSONObject) r.body : new JSONObject(new HashMap<String, Object>(r.params));
                danmu.remove("versionCode");
                danmu.put("id", (long) ids.incrementAndGet());
                danmu.put("userid", userId);
                JSONObject author = users.get(userId);
                danmu.put("nickName", author == null ? null : author.getString("nickName"));
                danmu.put("socialName", author == null ? null : author.getString("socialName"));
                if (danmu.get("createTime") == null) {
                    danmu.put("createTime", System.currentTimeMillis() / 1000);
                }
                danmus.put(danmu.getLong("id"), danmu);
                return Reply.ok(viewOf(danmu, userId));
            }
            case "list": {
                long before = r.getInt("lastDanmuId", 0);
                List<JSONObject> all = new ArrayList<>(danmus.values());
                if (r.getInt("sceneValue", 0) == 2) {
                    // hot: most liked and commented first, paged by page number (from 1)
                    List<JSONObject> hot = new ArrayList<>();
                    for (int i = all.size() - 1; i >= 0; i--) {
                        hot.add(viewOf(all.get(i), userId));
                    }
                    hot.sort((a, b) -> (b.getIntValue("likeCount") + b.getIntValue("commentCount"))
                            - (a.getIntValue("likeCount") + a.getIntValue("commentCount")));
                    return Reply.ok(page(hot, r.getInt("page", 1), pageSize));
                }
                JSONArray page = new JSONArray();
                for (int i = all.size() - 1; i >= 0 && page.size() < pageSize; i--) {
                    if (before <= 0 || all.get(i).getLongValue("id") < before) {
                        page.add(viewOf(all.get(i), userId));
                    }
                }
                return Reply.ok(page);
            }
            case "listUserDanmu":
            case "listLikeDanmu": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject danmu : danmus.values()) {
                    Map<Integer, Integer> liked = likes.getOrDefault(danmu.getLong("id"), new HashMap<>());
                    if ("listUserDanmu".equals(r.name) ? danmu.getIntValue("userid") == userId : liked.containsKey(userId)) {
                        found.add(0, viewOf(danmu, userId));
                    }
                }
                return Reply.ok(page(found, r.getInt("pageNum", 1), pageSize));
            }
            case "like": {
                long danmuId = Long.parseLong(r.get("danmuId"));
                JSONObject danmu = danmus.get(danmuId);
                if (danmu == null) {
                    return Reply.fail(FAILED, "no such danmu");
                }
                Map<Integer, Integer> liked = likes.computeIfAbsent(danmuId, k -> new LinkedHashMap<>());
                // status 0 likes (with likeType), 1 revokes: "0=喜欢 1=撤销" in the app
                if (r.getInt("status", 0) == 0) {
                    liked.put(userId, r.getInt("likeType", 1));
                    message(danmu, userId, null, r.getInt("likeType", 1));
                } else {
                    liked.remove(userId);
                }
                return Reply.ok(null);
            }
            case "listLike": {
                JSONArray list = new JSONArray();
                long danmuId = Long.parseLong(r.get("danmuId"));
                for (Map.Entry<Integer, Integer> like : likes.getOrDefault(danmuId, new HashMap<>()).entrySet()) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", list.size() + 1);
                    item.put("danmuId", danmuId);
                    item.put("userId", like.getKey());
                    item.put("userName", nickName(like.getKey()));
                    // the liker's avatar: the one set on the account, else its address on the image store
                    JSONObject liker = users.getOrDefault(like.getKey(), new JSONObject());
                    item.put("avatar", liker.getString("avatarUrl") != null ? liker.getString("avatarUrl") : url() + IMAGES + "avatar/" + like.getKey());
                    item.put("likeType", like.getValue());
                    if (item.getIntValue("id") > r.getInt("lastLikeId", 0) && list.size() < pageSize) {
                        list.add(item);
                    }
                }
                return Reply.ok(list);
            }
            case "comment": {
                JSONObject danmu = danmus.get(Long.parseLong(r.get("danmuId")));
                if (danmu == null) {
                    return Reply.fail(FAILED, "no such danmu");
                }
                JSONObject comment = new JSONObject(true);
                comment.put("id", ids.incrementAndGet());
                comment.put("danmuId", danmu.getLong("id"));
                comment.put("userId", userId);
                comment.put("userName", nickName(userId));
                comment.put("text", r.get("text"));
                comment.put("createTime", System.currentTimeMillis() / 1000);
                comment.put("danmuUserId", danmu.get("userid"));
                comment.put("danmuText", danmu.get("text"));
                if (r.get("replyUserId") != null) {
                    int replyUserId = r.getInt("replyUserId", 0);
                    comment.put("replyUserId", replyUserId);
                    comment.put("replyUserName", nickName(replyUserId));
                    comments.stream().filter(c -> c.getIntValue("id") == r.getInt("replyCommentId", 0)).findFirst()
                            .ifPresent(replied -> comment.put("replyText", replied.getString("text")));
                }
                comments.add(comment);
                message(danmu, userId, r.get("text"), null);
                return Reply.ok(comment);
            }
            case "listUserComment": {
                JSONArray list = new JSONArray();
                int before = r.getInt("lastCommentId", 0);
                for (int i = comments.size() - 1; i >= 0 && list.size() < pageSize; i--) {
                    JSONObject comment = comments.get(i);
                    if (comment.getIntValue("userId") == userId && (before <= 0 || comment.getIntValue("id") < before)) {
                        list.add(comment);
                    }
                }
                return Reply.ok(list);
            }
            case "listDanmuMessage": {
                List<JSONObject> own = new ArrayList<>(userMap(messages, userId).values());
                JSONArray list = new JSONArray();
                int after = r.getInt("lastId", 0);
                for (int i = own.size() - 1; i >= 0 && list.size() < pageSize; i--) {
                    if (after <= 0 || own.get(i).getIntValue("id") < after) {
                        list.add(own.get(i));
                    }
                }
                return Reply.ok(list);
            }
            case "unreadCount": {
                JSONObject count = new JSONObject(true);
                int comment = 0;
                int like = 0;
                for (JSONObject message : userMap(messages, userId).values()) {
                    if (message.getIntValue("isRead") == 0) {
                        if (message.get("likeType") != null) {
                            like++;
                        } else {
                            comment++;
                        }
                    }
                }
                count.put("count", comment + like);
                count.put("commentCount", comment);
                count.put("likeCount", like);
                return Reply.ok(count);
            }
            case "get": {
                JSONObject danmu = danmus.get(Long.parseLong(r.get("danmuId")));
                return danmu == null ? Reply.fail(FAILED, "no such danmu") : Reply.ok(viewOf(danmu, userId));
            }
            case "listComment": {
                JSONArray list = new JSONArray();
                long danmuId = Long.parseLong(r.get("danmuId"));
                int after = r.getInt("lastId", 0);
                for (JSONObject comment : comments) {
                    if (comment.getLongValue("danmuId") == danmuId && comment.getIntValue("id") > after && list.size() < pageSize) {
                        list.add(comment);
                    }
                }
                return Reply.ok(list);
            }
            case "delete": {
                JSONObject danmu = danmus.get(Long.parseLong(r.get("danmuId")));
                if (danmu == null || danmu.getIntValue("userid") != userId) {
                    return Reply.fail(FAILED, "not your danmu");
                }
                danmus.remove(danmu.getLong("id"));
                comments.removeIf(c -> c.getLongValue("danmuId") == danmu.getLongValue("id"));
                likes.remove(danmu.getLong("id"));
                return Reply.ok(true);
            }
            case "deleteComment": {
                int id = r.getInt("commentId", 0);
                for (JSONObject comment : comments) {
                    // the comment's writer or the danmu's author may delete it
                    if (comment.getIntValue("id") == id && (comment.getIntValue("userId") == userId || comment.getIntValue("danmuUserId") == userId)) {
                        comments.remove(comment);
                        // the danmu's comment status for the user now: 1 still commented, 2 not
                        boolean still = comments.stream().anyMatch(c -> c.getLongValue("danmuId") == comment.getLongValue("danmuId")
                                && c.getIntValue("userId") == userId);
                        return Reply.ok(still ? 1 : 2);
                    }
                }
                return Reply.fail(FAILED, "no such comment of yours");
            }
            case "report": {
                JSONObject report = new JSONObject(true);
                report.putAll(r.params);
                reports.add(report);
                return Reply.ok(true);
            }
            case "listReport":
                return Reply.ok(new JSONArray(new ArrayList<>(reports)));
            case "readAll":
                for (JSONObject message : userMap(messages, userId).values()) {
                    message.put("isRead", 1);
                }
                return Reply.ok(null);
            default:
                return null;
        }
    }

    /** The banners: the star sky entry with the day's count of people who weighed in. */
    private JSONArray banners() {
        JSONObject stars = new JSONObject(true);
        stars.put("jumpType", "stars");
        stars.put("location", "bbs");
        stars.put("subtitle", "目标星空");
        JSONObject day = new JSONObject(true);
        day.put("totalWeightPeople", danmus.size());
        stars.put("danmuResponse", day);
        JSONArray list = new JSONArray();
        list.add(stars);
        return list;
    }

    /** The danmu as the given user sees it: counters, comments, like summaries, own like. */
    private JSONObject viewOf(JSONObject danmu, int viewer) {
        JSONObject view = new JSONObject(true);
        view.putAll(danmu);
        Map<Integer, Integer> liked = likes.getOrDefault(danmu.getLong("id"), new HashMap<>());
        view.put("likeCount", liked.size());
        view.put("likeStatus", liked.containsKey(viewer) ? 1 : 2);
        view.put("likeType", liked.get(viewer));
        Map<Integer, JSONObject> summaries = new LinkedHashMap<>();
        for (int likeType : liked.values()) {
            JSONObject summary = summaries.computeIfAbsent(likeType, k -> new JSONObject(true));
            summary.put("danmuId", danmu.getLong("id"));
            summary.put("likeType", likeType);
            summary.put("likeCount", summary.getIntValue("likeCount") + 1);
        }
        view.put("likeSummaries", new JSONArray(new ArrayList<>(summaries.values())));
        JSONArray own = new JSONArray();
        for (JSONObject comment : comments) {
            if (comment.getLongValue("danmuId") == danmu.getLongValue("id")) {
                own.add(comment);
            }
        }
        view.put("comments", own);
        view.put("commentCount", own.size());
        view.put("commentStatus", own.stream().anyMatch(c -> ((JSONObject) c).getIntValue("userId") == viewer) ? 1 : 2);
        return view;
    }

    private void message(JSONObject danmu, int from, String text, Integer likeType) {
        int author = danmu.getIntValue("userid");
        if (author == from) {
            return;
        }
        JSONObject message = new JSONObject(true);
        message.put("id", ids.incrementAndGet());
        message.put("userId", from);
        message.put("userName", nickName(from));
        message.put("commentText", text);
        message.put("danmuText", danmu.getString("text"));
        message.put("danmuId", danmu.getLong("id"));
        message.put("likeType", likeType);
        message.put("createTime", System.currentTimeMillis() / 1000);
        message.put("isRead", 0);
        userMap(messages, author).put(message.getInteger("id"), message);
    }

    /** A form value as the number it spells (int or float), else as the text. */
    private static Object number(String value) {
        if (value.matches("-?\\d+")) {
            return Integer.valueOf(value);
        }
        return value.matches("-?\\d*\\.\\d+") ? (Object) Float.valueOf(value) : value;
    }

    private static JSONArray page(List<JSONObject> items, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return new JSONArray(new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + pageSize, items.size()))));
    }

    // ---- habits ----

    private Reply habit(Request r) {
        int userId = r.userId();
        Map<Integer, JSONObject> own = userMap(habitSettings, userId);
        List<Integer> order = habitOrder.computeIfAbsent(userId, k -> new ArrayList<>());
        switch (r.name) {
            case "updateHabitSetting": {
                JSONObject setting = new JSONObject(true);
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    setting.put(e.getKey(), number(e.getValue()));
                }
                setting.put("alertTimeInterva", setting.remove("alertTimeInterval"));
                own.put(r.getInt("type", 0), setting);
                if (!order.contains(r.getInt("type", 0))) {
                    order.add(r.getInt("type", 0));
                }
                return Reply.ok(null);
            }
            case "listHabitSetting": {
                JSONArray list = new JSONArray();
                for (int type : order) {
                    list.add(own.get(type));
                }
                return Reply.ok(list);
            }
            case "listHabit": {
                // the whole catalogue: the user's order first, the rest in file order
                List<Object> list = new ArrayList<>(habitCatalogue);
                list.sort(Comparator.comparingInt(h -> {
                    int at = order.indexOf(((JSONObject) h).getIntValue("type"));
                    return at < 0 ? order.size() : at;
                }));
                return Reply.ok(new JSONArray(list));
            }
            case "uploadSort":
            case "sortHabit": {
                List<Integer> sorted = new ArrayList<>();
                if ("sortHabit".equals(r.name)) {
                    sorted.add(r.getInt("type", 0));
                } else {
                    for (Object type : JSON.parseArray(r.get("habits"))) {
                        sorted.add(type instanceof JSONObject ? ((JSONObject) type).getIntValue("type") : Integer.parseInt(type.toString()));
                    }
                }
                order.removeAll(sorted);
                order.addAll(0, sorted);
                return Reply.ok(null);
            }
            case "uploadHabits": {
                JSONArray sent = JSON.parseArray(r.get("habits"));
                for (int i = 0; i < sent.size(); i++) {
                    JSONObject habit = sent.getJSONObject(i);
                    habit.put("isSync", 1);
                    userMap(habits, habit.getIntValue("userId")).put(habit.getIntValue("type") + ":" + habit.getIntValue("datenum"), habit);
                }
                return Reply.ok(sent.size());
            }
            case "listUserHabit":
                return Reply.ok(new JSONArray(new ArrayList<>(userMap(habits, userId).values())));
            default:
                return null;
        }
    }

    // ---- body girths, contrast photos, target progress ----

    private Reply body(Request r) {
        int userId = r.userId();
        Map<Integer, JSONObject> own = userMap("target".equals(r.group) ? targetProgress : girths, userId);
        switch (r.group + "/" + r.name) {
            case "girth/upload":
            case "girth/uploadRecords": {
                JSONArray sent = JSON.parseArray(r.get("girths"));
                for (int i = 0; i < sent.size(); i++) {
                    JSONObject girth = sent.getJSONObject(i);
                    girth.put("isSync", 1);
                    // BodyGirth.toUploadData names the owner "userId"; the stored form uses "userid".
                    if (girth.containsKey("userId")) {
                        girth.put("userid", girth.remove("userId"));
                    }
                    userMap(girths, girth.getIntValue("userid")).put(girth.getIntValue("createTime"), girth);
                }
                return Reply.ok(sent.size());
            }
            case "girth/update": {
                JSONObject girth = new JSONObject(true);
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    girth.put(e.getKey(), e.getValue());
                }
                girth.remove("userId");
                girth.put("userid", userId);
                girth.put("isSync", 1);
                own.put(r.getInt("createTime", 0), girth);
                return Reply.ok(girth);
            }
            case "girth/delete":
                return own.remove(r.getInt("createTime", -1)) == null ? Reply.fail(FAILED, "no such record") : Reply.ok(null);
            case "girth/list":
            case "target/listTargetProgress":
                return Reply.ok(new JSONArray(new ArrayList<>(own.values())));
            case "target/uploadTargetProgress": {
                JSONArray sent = JSON.parseArray(r.get("targetProgress"));
                for (int i = 0; i < sent.size(); i++) {
                    JSONObject progress = sent.getJSONObject(i);
                    progress.put("isSync", 1);
                    own.put(progress.getIntValue("id") > 0 ? progress.getIntValue("id") : ids.incrementAndGet(), progress);
                }
                return Reply.ok(sent.size());
            }
            case "contrast/listContrastPhoto":
                return Reply.ok(new JSONArray());
            default:
                return null;
        }
    }

    // ---- weight records and week reports ----

    private Reply weight(Request r) {
        int userId = r.userId();
        switch (r.group + "/" + r.name) {
            case "weight/listWeight":
                return Reply.ok(new JSONArray(new ArrayList<>(userMap(weights, userId).values())));
            case "weight/deleteWeight":
                return userMap(weights, userId).remove(r.getInt("weightId", -1)) == null
                        ? Reply.fail(FAILED, "no such record") : Reply.ok(null);
            case "report/listWeekReport":
                return Reply.ok(new JSONArray(new ArrayList<>(userMap(weekReports, userId).values())));
            case "report/deleteWeekReport":
                userMap(weekReports, userId).remove(r.get("dateNum"));
                return Reply.ok(null);
            default:
                return null;
        }
    }

    // ---- diet plans ----

    private Reply plan(Request r) {
        int userId = r.userId();
        Map<Integer, JSONObject> own = userMap(plans, userId);
        switch (r.name) {
            case "listUserSignPlan": {
                JSONArray list = new JSONArray();
                for (JSONObject plan : own.values()) {
                    if (r.get("type") == null || r.getInt("type", 0) == plan.getIntValue("type")) {
                        list.add(plan);
                    }
                }
                return Reply.ok(list);
            }
            case "createFoodPlan":
            case "changeFoodPlan":
            case "editFoodPlan": {
                JSONObject plan = r.get("planId") != null && own.containsKey(r.getInt("planId", -1))
                        ? own.get(r.getInt("planId", -1)) : new JSONObject(true);
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    if (!e.getKey().equals("planId") && !e.getKey().equals("planName")) {
                        plan.put(e.getKey(), number(e.getValue()));
                    }
                }
                plan.put("planName", r.get("planName"));
                if (plan.get("planId") == null) {
                    plan.put("planId", ids.incrementAndGet());
                    plan.put("id", plan.get("planId"));
                    plan.put("createTime", (int) (System.currentTimeMillis() / 1000));
                }
                own.put(plan.getInteger("planId"), plan);
                return Reply.ok(plan);
            }
            case "delFoodPlan": {
                int dateNum = r.getInt("deletePlanDateNum", -1);
                for (JSONObject plan : new ArrayList<>(own.values())) {
                    if (plan.getIntValue("startDateNum") == dateNum) {
                        own.remove(plan.getInteger("planId"));
                        return Reply.ok(plan);
                    }
                }
                return Reply.fail(FAILED, "no plan starts on " + dateNum);
            }
            default:
                return null;
        }
    }

    /** A week report as the real server makes it each week (keyed by its datenum); listed in the order added. */
    public synchronized void addWeekReport(int userId, JSONObject report) {
        userMap(weekReports, userId).put(report.getString("datenum"), report);
    }

    private static <K> Map<K, JSONObject> userMap(Map<Integer, Map<K, JSONObject>> all, int userId) {
        return all.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /**
     * A data file from stubs/server-data: from the source tree when run from the project, else
     * from the class path. A JSON array comes back under "list".
     */
    private static JSONObject load(String file) {
        try {
            Path source = Paths.get("stubs", "server-data", file);
            String text;
            if (Files.exists(source)) {
                text = new String(Files.readAllBytes(source), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server-data/" + file)) {
                    if (in == null) {
                        throw new IllegalStateException("missing server data " + file);
                    }
                    text = new String(readAll(in), StandardCharsets.UTF_8);
                }
            }
            Object parsed = JSON.parse(text);
            if (parsed instanceof JSONArray) {
                JSONObject wrapper = new JSONObject();
                wrapper.put("list", parsed);
                return wrapper;
            }
            return (JSONObject) parsed;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
