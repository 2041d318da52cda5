/* Stand-in for the app's server, part 2: the wallpaper app's endpoints that list/get/add do not cover (accounts and login by SMS code, follows, comments, praise, collections, coin purchases and wear, tasks and sign-in with their rewards, config, search, cloud object storage for uploads), over the same store files. */
package com.soldaren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melnodex.componentbase.chat.TIMUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The caller is the user whose utoken the request carries. List answers are {res: [...], hasmore}
 * inside data, as the app's parsers read them. Route options used here: store, filter (param names
 * matched exactly against fields), where (fixed field values), key, field, wrap, task (a task id in
 * tasks.json that the call rewards), count (a media field the call increments).
 */
final class WallpaperOps {

    static final int ERR_NO_LOGIN = -601;
    static final int ERR_USER = -603;
    static final int ERR_ATTENTION_REPEATED = -4;
    static final int ERR_PARAMS = -608;
    static final int ERR_VERIFY_CODE = 582;
    static final int ERR_VERIFY_CODE_EXPIRED = 581;
    static final int ERR_RELOGIN = 367;
    static final int ERR_FREE_AD_NONE = 20055;
    static final int ERR_TOO_FREQUENT = 10002;
    static final int ERR_COIN_SHORT = 30001;

    /** Message kinds (the app's type param) and the user fields newest_<name>_msgid / used_<name>_msgid. */
    private static final Map<String, String> MESSAGE_KINDS = Map.of("100", "follow", "101", "praise", "102", "cmt", "103", "share");

    /** The admin's search for the media awaiting audit (audit "pending"). */
    private static final String AUDIT_KEYWORD = "*#06#审核";
    private static final JsonObject AUDIT = JsonParser.parseString("{\"where\": {\"audit\": \"pending\"}}").getAsJsonObject();

    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    private WallpaperOps() {
    }

    static void register(Map<String, StubServer.Op> ops) {
        ops.put("page", WallpaperOps::page);
        ops.put("wallpapers", WallpaperOps::wallpapers);
        ops.put("all", WallpaperOps::all);
        ops.put("record", WallpaperOps::record);
        ops.put("field", WallpaperOps::field);
        ops.put("medias", WallpaperOps::medias);
        ops.put("sections", WallpaperOps::sections);
        ops.put("topic", WallpaperOps::topic);
        ops.put("search", WallpaperOps::search);
        ops.put("suggest", WallpaperOps::suggest);
        ops.put("log", WallpaperOps::log);
        ops.put("task", WallpaperOps::task);
        ops.put("report", WallpaperOps::report);
        ops.put("verifycode", WallpaperOps::verifyCode);
        ops.put("login", WallpaperOps::login);
        ops.put("checkkicked", WallpaperOps::checkKicked);
        ops.put("userinfo", WallpaperOps::userInfo);
        ops.put("users", WallpaperOps::users);
        ops.put("me", WallpaperOps::me);
        ops.put("meupdate", WallpaperOps::meUpdate);
        ops.put("userupdate", WallpaperOps::userUpdate);
        ops.put("invite", WallpaperOps::invite);
        ops.put("follow", WallpaperOps::follow);
        ops.put("unfollow", WallpaperOps::unfollow);
        ops.put("attention", WallpaperOps::attention);
        ops.put("usermsgs", WallpaperOps::userMessages);
        ops.put("ids", WallpaperOps::ids);
        ops.put("joined", WallpaperOps::joined);
        ops.put("circlefollow", WallpaperOps::circleFollow);
        ops.put("comment", WallpaperOps::comment);
        ops.put("upload", WallpaperOps::upload);
        ops.put("putobject", WallpaperOps::putObject);
        ops.put("mydel", WallpaperOps::myDelete);
        ops.put("praise", WallpaperOps::praise);
        ops.put("cloud", WallpaperOps::cloud);
        ops.put("buy", WallpaperOps::buy);
        ops.put("wear", WallpaperOps::wear);
        ops.put("unwear", WallpaperOps::unwear);
        ops.put("orders", WallpaperOps::orders);
        ops.put("decrement", WallpaperOps::decrement);
        ops.put("sign", WallpaperOps::sign);
        ops.put("level", WallpaperOps::level);
        ops.put("cointasks", WallpaperOps::coinTasks);
        ops.put("medals", WallpaperOps::medals);
        ops.put("wearmedal", WallpaperOps::wearMedal);
        ops.put("promoreward", WallpaperOps::promotionsReward);
        ops.put("groupmsgs", WallpaperOps::groupMessages);
        ops.put("imsig", WallpaperOps::imSig);
        ops.put("improfile", WallpaperOps::imProfile);
        ops.put("groupmanager", WallpaperOps::groupManager);
        ops.put("groupmute", WallpaperOps::groupMute);
        ops.put("grouprecall", WallpaperOps::groupRecall);
        ops.put("unpaid", WallpaperOps::unpaid);
        ops.put("config", WallpaperOps::config);
        ops.put("pull", WallpaperOps::pull);
        ops.put("labelmedia", WallpaperOps::labelMedia);
        ops.put("addtolist", WallpaperOps::addToList);
        ops.put("audit", WallpaperOps::audit);
        ops.put("usegoods", WallpaperOps::useGoods);
        ops.put("vipupdate", WallpaperOps::vipUpdate);
    }

    // ---- lists and records ----

    /**
     * Filtered records of the store, paged by page (from 0) and size; route "order" maps a list type
     * (param type) to the field whose greatest values come first.
     */
    static JsonObject page(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        List<JsonObject> hits = owned(s, route, p, select(s.records(str(route, "store")), route, p));
        JsonObject order = route.has("order") ? route.getAsJsonObject("order") : new JsonObject();
        if (order.has(p.getOrDefault("type", ""))) {
            String f = order.get(p.get("type")).getAsString();
            hits.sort((a, b) -> a.get(f).getAsJsonPrimitive().isNumber()
                    ? Double.compare(b.get(f).getAsDouble(), a.get(f).getAsDouble()) : b.get(f).getAsString().compareTo(a.get(f).getAsString()));
        }
        return pageOf(hits, p);
    }

    /** With route "owned": copies of the goods, each marked owned when the caller holds an order of it. */
    private static List<JsonObject> owned(StubServer s, JsonObject route, Map<String, String> p, List<JsonObject> goods)
            throws IOException {
        if (!route.has("owned")) {
            return goods;
        }
        JsonObject me = caller(s, p);
        List<String> mine = new ArrayList<>();
        for (JsonElement e : s.records("orders")) {
            if (me != null && e.getAsJsonObject().get("suid").equals(me.get("suid"))) {
                mine.add(e.getAsJsonObject().get("goodsid").getAsString());
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) {
            JsonObject copy = g.deepCopy();
            copy.addProperty("owned", mine.contains(g.get("id").getAsString()));
            out.add(copy);
        }
        return out;
    }

    /**
     * A wallpaper list by its id: from 800000000 an album's pictures; from 20000 the app's own lists
     * (2xxxx pictures, 3xxxx videos, 5xxxx the albums themselves); 111 the video templates
     * (aetemps.json); below that a category, narrowed by restype and a label (tag). Media added to a
     * list (lists.json) are in it too. HOT sorts by praise, NEW by date, newest first; without a sort
     * the store's order stays.
     */
    static JsonObject wallpapers(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        int id = intOf(p.get("category"), 0);
        if (id / 10000 == 5 || id == 111) {
            return sorted(select(s.records(id == 111 ? "aetemps" : "albums"), route, p), p);
        }
        String restype = p.get("restype");
        String tag = p.get("tag");
        JsonObject added = find(s.records("lists"), "id", String.valueOf(id));
        JsonArray albumIds = added == null ? null : added.getAsJsonArray("media_ids");
        if (id >= 800000000) {
            for (JsonElement a : s.records("albums")) {
                if (a.getAsJsonObject().get("dataid").getAsInt() == id - 800000000) {
                    albumIds = a.getAsJsonObject().getAsJsonArray("media_ids");
                }
            }
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : s.records("media")) {
            JsonObject r = e.getAsJsonObject();
            boolean video = r.get("video").getAsInt() == 1;
            boolean ok;
            if (id >= 800000000) {
                ok = false;
            } else if (id >= 20000) {
                ok = video == (id / 10000 == 3);
            } else {
                ok = r.get("category").getAsInt() == id;
            }
            ok |= albumIds != null && albumIds.contains(r.get("id"));
            ok &= !"PIC".equals(restype) || !video;
            ok &= !"VIDEO".equals(restype) || video;
            ok &= tag == null || tag.isEmpty() || r.getAsJsonArray("labels").contains(new JsonPrimitive(tag));
            if (ok) {
                hits.add(r);
            }
        }
        return sorted(hits, p);
    }

    private static JsonObject sorted(List<JsonObject> hits, Map<String, String> p) {
        if ("HOT".equals(p.get("sort"))) {
            hits.sort((a, b) -> Integer.compare(b.get("praise").getAsInt(), a.get("praise").getAsInt()));
        } else if ("NEW".equals(p.get("sort"))) {
            hits.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        }
        return pageOf(hits, p);
    }

    /**
     * Every filtered record, as data (or as data.<wrap>); with route "first" only the first record,
     * over which the caller's own fields named in route "me" are laid.
     */
    static JsonObject all(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        List<JsonObject> hits = owned(s, route, p, select(s.records(str(route, "store")), route, p));
        if (route.has("first")) {
            if (hits.isEmpty()) {
                return StubServer.answer(404, "内容不存在", null);
            }
            JsonObject first = hits.get(0);
            JsonObject me = caller(s, p);
            if (me != null && route.has("me")) {
                for (JsonElement f : route.getAsJsonArray("me")) {
                    if (me.has(f.getAsString())) {
                        first.add(f.getAsString(), me.get(f.getAsString()));
                    }
                }
            }
            return ok(wrap(route, first));
        }
        JsonArray data = new JsonArray();
        hits.forEach(data::add);
        return ok(wrap(route, data));
    }

    /** The record whose key field (default id) equals that param (or route "param"), as data (or data.<wrap>). */
    static JsonObject record(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        String key = route.has("key") ? str(route, "key") : "id";
        JsonObject record = find(s.records(str(route, "store")), key, p.get(route.has("param") ? str(route, "param") : key));
        if (record == null) {
            return StubServer.answer(404, "内容不存在", null);
        }
        return ok(wrap(route, record));
    }

    /** One field of the record with that id, as data ("" when the record lacks it). */
    static JsonObject field(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject record = find(s.records(str(route, "store")), "id", p.get("id"));
        if (record == null) {
            return StubServer.answer(404, "内容不存在", null);
        }
        JsonElement value = record.get(str(route, "field"));
        return ok(value == null ? new JsonPrimitive("") : value);
    }

    /**
     * The media (or albums) with the given ids, in that order. Images and videos go out as JSON
     * text, albums as XML text whose root holds one album element per album; with route option
     * "page" as a list answer instead.
     */
    static JsonObject medias(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        boolean album = "album".equals(p.get("type"));
        JsonArray records = s.records(album ? "albums" : "media");
        JsonArray data = new JsonArray();
        for (JsonElement id : JsonParser.parseString(p.getOrDefault("ids", "[]")).getAsJsonArray()) {
            JsonObject record = find(records, "id", id.getAsString());
            if (record != null) {
                data.add(record);
            }
        }
        if (route.has("page")) {
            JsonObject list = new JsonObject();
            list.add("res", data);
            list.addProperty("hasmore", false);
            return ok(list);
        }
        if (!album) {
            return ok(new JsonPrimitive(data.toString()));
        }
        StringBuilder xml = new StringBuilder("<albums>");
        for (JsonElement e : data) {
            xml.append("<album");
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getValue().isJsonPrimitive()) {
                    xml.append(' ').append(f.getKey()).append("=\"").append(escape(f.getValue().getAsString())).append('"');
                }
            }
            xml.append("/>");
        }
        return ok(new JsonPrimitive(xml.append("</albums>").toString()));
    }

    /** A category's media (those with the label of id param label, when there is one) split into {video: {res, hasmore}, pic: {res, hasmore}}. */
    static JsonObject sections(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        List<JsonObject> hits = select(s.records("media"), route, p);
        JsonObject label = find(s.records("labels"), "id", p.get("label"));
        if (label != null) {
            hits.removeIf(m -> !m.getAsJsonArray("labels").contains(label.get("name")));
        }
        JsonObject data = new JsonObject();
        data.add("video", section(hits, true));
        data.add("pic", section(hits, false));
        return ok(data);
    }

    /** A topic: {info, circles_tags, video, pic, shopitems}. */
    static JsonObject topic(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject topic = find(s.records("topics"), "id", p.get("id"));
        if (topic == null) {
            return StubServer.answer(404, "专题不存在", null);
        }
        JsonArray media = s.records("media");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : topic.getAsJsonArray("media_ids")) {
            JsonObject record = find(media, "id", id.getAsString());
            if (record != null) {
                items.add(record);
            }
        }
        JsonObject data = new JsonObject();
        data.add("info", topic.get("info"));
        data.add("circles_tags", new JsonArray());
        data.add("video", section(items, true));
        data.add("pic", section(items, false));
        data.add("shopitems", topic.has("shopitems") ? topic.get("shopitems") : new JsonArray());
        return ok(data);
    }

    /** Keyword search over topics, circles, media, users and posts, each section as {hit}. */
    static JsonObject search(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        String keyword = p.getOrDefault("keyword", "");
        JsonObject data = new JsonObject();
        data.add("topiclist", hit(matching(s.records("topics"), keyword)));
        data.add("circles_tags", hit(matching(s.records("circles"), keyword)));
        List<JsonObject> media = AUDIT_KEYWORD.equals(keyword) ? select(s.records("media"), AUDIT, p) : matching(s.records("media"), keyword);
        data.add("pic", hit(ofKind(media, false)));
        data.add("video", hit(ofKind(media, true)));
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : matching(s.records("users"), keyword)) {
            users.add(attentionOf(s, user, null));
        }
        data.add("user", hit(users));
        JsonObject post = hit(matching(s.records("posts"), keyword));
        post.addProperty("hasmore", false);
        data.add("post", post);
        return ok(data);
    }

    /** Hot keywords that contain the typed text, as a JSON array of strings. */
    static JsonObject suggest(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonObject record : matching(s.records("keywords"), p.getOrDefault("keyword", ""))) {
            data.add(record.get("name"));
        }
        return ok(data);
    }

    // ---- logs and reports ----

    /** Appends {event, suid, params, time} to logs; a route "count" field of the media goes up by one. */
    static JsonObject log(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            JsonArray logs = s.records("logs");
            JsonObject entry = new JsonObject();
            entry.addProperty("id", nextId(logs));
            entry.addProperty("event", str(route, "event"));
            entry.addProperty("suid", me == null ? 0 : me.get("suid").getAsInt());
            entry.add("params", params(p));
            entry.addProperty("time", System.currentTimeMillis());
            logs.add(entry);
            s.save("logs", logs);
            if (route.has("count") && !"true".equals(p.get("repeat"))) {
                JsonArray media = s.records("media");
                JsonObject record = find(media, "id", p.get("id"));
                if (record != null) {
                    String f = str(route, "count");
                    record.addProperty(f, (record.has(f) ? record.get(f).getAsInt() : 0) + 1);
                    s.save("media", media);
                }
            }
            return ok(null);
        }
    }

    /**
     * A log that also does the route's task for a logged-in caller: the answer carries
     * do_task_result with the experience and coins earned (none once the day's limit is reached).
     */
    static JsonObject task(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me != null && route.has("minInterval")) {
                long last = lastTaskTime(s, me, str(route, "task"));
                if (System.currentTimeMillis() - last < route.get("minInterval").getAsLong() * 1000L) {
                    return StubServer.answer(ERR_TOO_FREQUENT, "操作太频繁，请稍后再试", null);
                }
            }
            JsonObject answer = log(s, route, p);
            if (me != null && route.has("task")) {
                answer.add("do_task_result", reward(s, me.get("suid").getAsInt(), str(route, "task")));
            }
            return answer;
        }
    }

    /** Stores the params (and the caller) in the route's store; answers the route prompt (also as data.msg). */
    static JsonObject report(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            JsonArray records = s.records(str(route, "store"));
            JsonObject record = params(p);
            if (record.has("id")) {
                record.add("res_id", record.get("id"));   // the record's own id takes "id"
            }
            record.addProperty("id", nextId(records));
            record.addProperty("event", str(route, "event"));
            record.addProperty("suid", me == null ? 0 : me.get("suid").getAsInt());
            records.add(record);
            s.save(str(route, "store"), records);
            JsonObject data = record.deepCopy();
            data.addProperty("msg", str(route, "prompt"));
            return StubServer.answer(0, str(route, "prompt"), data);
        }
    }

    // ---- accounts ----

    /**
     * Issues a six-digit code for the phone (the SMS stand-in: it is kept in codes.json and printed).
     * With route "transcode" the answer carries the code's sequence number for the withdraw flow.
     */
    static JsonObject verifyCode(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StubServer.answer(ERR_PARAMS, "手机号不正确", null);
        }
        synchronized (s) {
            JsonArray codes = s.records("codes");
            JsonObject code = new JsonObject();
            code.addProperty("id", nextId(codes));
            code.addProperty("phone", phone);
            code.addProperty("code", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
            code.addProperty("time", System.currentTimeMillis());
            codes.add(code);
            s.save("codes", codes);
            System.out.println("[stub sms] " + phone + ": " + code.get("code").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("phone", phone);
            data.addProperty("transcode", code.get("id").getAsInt());
            return StubServer.answer(0, "验证码已发送", data);
        }
    }

    /**
     * Phone login checks the latest code issued for the phone (582 wrong, 581 expired) and signs in
     * the phone's account, creating it the first time, with a new utoken that ends the old one (the
     * app elsewhere is kicked); a login_token signs in again with a still valid token.
     */
    static JsonObject login(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject user;
            String phone = p.get("phone");
            if (phone != null && !phone.isEmpty()) {
                JsonObject latest = null;
                for (JsonElement e : s.records("codes")) {
                    if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                        latest = e.getAsJsonObject();
                    }
                }
                if (latest == null || !latest.get("code").getAsString().equals(p.get("code"))) {
                    return StubServer.answer(ERR_VERIFY_CODE, "验证码错误", null);
                }
                if (System.currentTimeMillis() - latest.get("time").getAsLong() > CODE_LIFETIME_MS) {
                    return StubServer.answer(ERR_VERIFY_CODE_EXPIRED, "验证码已过期", null);
                }
                user = find(users, "phone", phone);
                if (user == null) {
                    user = newUser(users, p, phone);
                    users.add(user);
                }
                user.addProperty("utoken", "t" + user.get("suid").getAsInt() + "-" + Long.toHexString(RANDOM.nextLong()));
            } else {
                user = find(users, "utoken", p.get("login_token"));
                if (user == null) {
                    return StubServer.answer(ERR_USER, "登录信息已失效，请重新登录", null);
                }
            }
            user.addProperty("login_count", (user.has("login_count") ? user.get("login_count").getAsInt() : 0) + 1);
            user.addProperty("last_login", System.currentTimeMillis() / 1000);
            s.save("users", users);
            return ok(userOf(s, user, user));
        }
    }

    /** 367 when the token the app holds is no longer an account's token (signed in elsewhere). */
    static JsonObject checkKicked(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject user = find(s.records("users"), "utoken", p.get("login_token"));
        return user == null ? StubServer.answer(ERR_RELOGIN, "登录信息已失效,需要重新登录", null) : ok(null);
    }

    /** A user's profile; the private fields only for the caller's own. */
    static JsonObject userInfo(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject user = find(s.records("users"), "suid", p.get("suid"));
        if (user == null) {
            return StubServer.answer(ERR_USER, "用户不存在", null);
        }
        return ok(userOf(s, user, caller(s, p)));
    }

    /** Public user entries (recommended users and the like), paged. */
    static JsonObject users(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : select(s.records("users"), route, p)) {
            list.add(attentionOf(s, user, me));
        }
        return pageOf(list, p);
    }

    /** Fields of the caller's own account (route "fields"), as data. */
    static JsonObject me(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        if (me == null) {
            return noLogin();
        }
        JsonObject data = new JsonObject();
        for (JsonElement f : route.getAsJsonArray("fields")) {
            data.add(f.getAsString(), me.has(f.getAsString()) ? me.get(f.getAsString()) : new JsonPrimitive(""));
        }
        if (route.has("reward")) {
            // the coins of the task named by route "reward", as tasks.json pays them
            JsonObject task = find(s.records("tasks"), "id", str(route, "reward"));
            data.add("coin", task == null ? new JsonPrimitive(0) : task.get("coin"));
        }
        if (route.has("add")) {
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("add").entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        return ok(data);
    }

    /** Sets the caller's fields from the params named in route "fields"; a route "task" rewards it. */
    static JsonObject meUpdate(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null) {
                return noLogin();
            }
            for (JsonElement f : route.getAsJsonArray("fields")) {
                String name = f.getAsString();
                if (p.containsKey(name)) {
                    me.add(name, value(p.get(name)));
                }
            }
            s.save("users", users);
            JsonObject answer = ok(userOf(s, me, me));
            if (route.has("task")) {
                answer.add("do_task_result", reward(s, me.get("suid").getAsInt(), str(route, "task")));
            }
            return answer;
        }
    }

    /** An admin sets route "set" fields on the user named by param suid. */
    static JsonObject userUpdate(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null || !me.has("admin") || me.get("admin").getAsInt() != 1) {
                return StubServer.answer(ERR_USER, "没有权限", null);
            }
            JsonObject user = find(users, "suid", p.get("suid"));
            if (user == null) {
                return StubServer.answer(ERR_USER, "用户不存在", null);
            }
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("set").entrySet()) {
                user.add(e.getKey(), e.getValue());
            }
            s.save("users", users);
            return StubServer.answer(0, "操作成功", null);
        }
    }

    /** Records the owner of an invite code as the caller's inviter, once. */
    static JsonObject invite(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null) {
                return noLogin();
            }
            JsonObject inviter = find(users, "invite_code", p.get("invite_code"));
            if (inviter == null || inviter == me) {
                return StubServer.answer(ERR_PARAMS, "邀请码不存在", null);
            }
            if (me.has("invite_suid") && !me.get("invite_suid").getAsString().isEmpty()) {
                return StubServer.answer(ERR_PARAMS, "已填写过邀请码", null);
            }
            me.addProperty("invite_suid", inviter.get("suid").getAsString());
            s.save("users", users);
            JsonObject data = new JsonObject();
            data.addProperty("invite_suid", inviter.get("suid").getAsString());
            return StubServer.answer(0, "邀请码填写成功", data);
        }
    }

    // ---- follows ----

    static JsonObject follow(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            JsonObject target = find(s.records("users"), "suid", p.get("target"));
            if (target == null || target.get("suid").equals(me.get("suid"))) {
                return StubServer.answer(ERR_PARAMS, "不能关注该用户", null);
            }
            JsonArray follows = s.records("follows");
            if (findPair(follows, "suid", me.get("suid").getAsString(), "target", p.get("target")) != null) {
                return StubServer.answer(ERR_ATTENTION_REPEATED, "已经关注了", null);
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", nextId(follows));
            f.add("suid", me.get("suid"));
            f.add("target", target.get("suid"));
            f.addProperty("date", today());
            follows.add(f);
            s.save("follows", follows);
            return StubServer.answer(0, "关注成功", attentionOf(s, target, me));
        }
    }

    static JsonObject unfollow(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            JsonArray follows = s.records("follows");
            JsonObject f = findPair(follows, "suid", me.get("suid").getAsString(), "target", p.get("target"));
            if (f != null) {
                follows.remove(f);
                s.save("follows", follows);
            }
            return StubServer.answer(0, "已取消关注", null);
        }
    }

    /** The users a user follows (type "followee", the default) or who follow them (type "fans"), paged. */
    static JsonObject attention(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        String suid = p.containsKey("suid") ? p.get("suid") : me == null ? "" : me.get("suid").getAsString();
        boolean fans = "fans".equals(p.get("type"));
        JsonArray users = s.records("users");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.records("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (suid.equals(f.get(fans ? "target" : "suid").getAsString())) {
                JsonObject user = find(users, "suid", f.get(fans ? "suid" : "target").getAsString());
                if (user != null) {
                    list.add(attentionOf(s, user, me));
                }
            }
        }
        return pageOf(list, p);
    }

    /**
     * The caller's messages of one kind (param type), newest first and older than param last_id when
     * given; each is New when the caller had not read that far, and the first page marks the kind read.
     */
    static JsonObject userMessages(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            String kind = MESSAGE_KINDS.get(p.get("type"));
            if (me == null || kind == null) {
                return me == null ? noLogin() : StubServer.answer(ERR_PARAMS, "消息类型不正确", null);
            }
            String used = "used_" + kind + "_msgid";
            long read = me.has(used) ? me.get(used).getAsLong() : 0;
            long before = intOf(p.get("last_id"), Integer.MAX_VALUE);
            long newest = read;
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.records("user_messages")) {
                JsonObject m = e.getAsJsonObject();
                long id = m.get("id").getAsLong();
                if (m.get("to").equals(me.get("suid")) && p.get("type").equals(m.get("kind").getAsString()) && id < before) {
                    m.addProperty("New", id > read);
                    list.add(0, m);
                    newest = Math.max(newest, id);
                }
            }
            if (before == Integer.MAX_VALUE) {
                me.addProperty(used, newest);
                s.save("users", users);
            }
            return pageOf(list, Map.of("size", p.getOrDefault("size", "20")));
        }
    }

    /** The route "field" of the caller's records in the store, as a JSON array (or data.<wrap>). */
    static JsonObject ids(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        if (me == null) {
            return noLogin();
        }
        JsonArray ids = new JsonArray();
        for (JsonElement e : s.records(str(route, "store"))) {
            if (e.getAsJsonObject().get("suid").equals(me.get("suid"))) {
                ids.add(e.getAsJsonObject().get(str(route, "field")));
            }
        }
        return ok(wrap(route, ids));
    }

    /** The circles a user (param suid, else the caller) follows, as a list answer. */
    static JsonObject joined(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        String suid = p.containsKey("suid") ? p.get("suid") : me == null ? "" : me.get("suid").getAsString();
        JsonArray circles = s.records("circles");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.records("circle_follows")) {
            if (suid.equals(e.getAsJsonObject().get("suid").getAsString())) {
                JsonObject circle = find(circles, "id", e.getAsJsonObject().get("circle").getAsString());
                if (circle != null) {
                    list.add(circle);
                }
            }
        }
        return pageOf(list, p);
    }

    static JsonObject circleFollow(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            if (find(s.records("circles"), "id", p.get("circle")) == null) {
                return StubServer.answer(404, "圈子不存在", null);
            }
            JsonArray follows = s.records("circle_follows");
            JsonObject f = findPair(follows, "suid", me.get("suid").getAsString(), "circle", p.get("circle"));
            if ("true".equals(p.get("follow")) && f == null) {
                f = new JsonObject();
                f.addProperty("id", nextId(follows));
                f.add("suid", me.get("suid"));
                f.addProperty("circle", Integer.parseInt(p.get("circle")));
                follows.add(f);
            } else if (!"true".equals(p.get("follow")) && f != null) {
                follows.remove(f);
            }
            s.save("circle_follows", follows);
            return ok(null);
        }
    }

    // ---- comments, posts, praise ----

    /**
     * Adds a comment (param comment: the app's JSON with text) on resource resid of the given
     * type, with the caller as its user, and counts it on the resource; the comment task rewards it.
     */
    static JsonObject comment(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            JsonObject sent = object(p.get("comment"));
            if (sent == null || !sent.has("text") || sent.get("text").getAsString().trim().isEmpty()) {
                return StubServer.answer(ERR_PARAMS, "评论内容不能为空", null);
            }
            JsonArray comments = s.records("comments");
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId(comments));
            c.addProperty("type", p.getOrDefault("type", ""));
            c.addProperty("resid", Integer.parseInt(p.getOrDefault("resid", "0")));
            c.add("suid", me.get("suid"));
            c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            c.add("text", sent.get("text"));
            c.add("user", simpleUser(me));
            c.addProperty("praisenum", 0);
            c.addProperty("dissnum", 0);
            c.addProperty("total_reply", 0);
            comments.add(c);
            s.save("comments", comments);
            String store = "POST".equals(p.get("type")) ? "posts" : "media";
            JsonArray targets = s.records(store);
            JsonObject target = find(targets, "id", p.get("resid"));
            if (target != null) {
                String f = store.equals("posts") ? "commentnum" : "comment";
                target.addProperty(f, (target.has(f) ? target.get(f).getAsInt() : 0) + 1);
                s.save(store, targets);
            }
            JsonObject answer = StubServer.answer(0, "评论成功", c);
            answer.add("do_task_result", reward(s, me.get("suid").getAsInt(), "1019"));
            return answer;
        }
    }

    /** A new post from the app's JSON (text, labels, circles_tags) by the caller: data.postid. */
    static JsonObject upload(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            JsonObject sent = object(p.get("post"));
            if (sent == null) {
                return StubServer.answer(ERR_PARAMS, "参数不合法", null);
            }
            JsonArray posts = s.records("posts");
            JsonObject post = new JsonObject();
            post.addProperty("id", nextId(posts));
            post.add("suid", me.get("suid"));
            post.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            post.add("text", sent.has("text") ? sent.get("text") : new JsonPrimitive(""));
            post.add("labels", sent.has("labels") ? sent.get("labels") : new JsonArray());
            post.add("media", sent.has("media") ? sent.get("media") : new JsonArray());
            if (sent.has("circles_tags")) {
                post.add("circles_tags", sent.get("circles_tags"));
            }
            post.addProperty("original", "true".equals(p.get("original")));
            post.add("user", simpleUser(me));
            posts.add(post);
            s.save("posts", posts);
            JsonObject data = new JsonObject();
            data.add("postid", post.get("id"));
            JsonObject answer = StubServer.answer(0, "上传成功", data);
            answer.add("do_task_result", reward(s, me.get("suid").getAsInt(), "1015"));
            return answer;
        }
    }

    /**
     * Cloud object storage for uploads: param content (Base64) is kept as files/upload/<object>,
     * answered with data.url, the address it is served at.
     */
    static JsonObject putObject(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        String object = p.get("object");
        Path file = object == null || object.contains("/") ? null : s.file("upload/" + object);
        if (file == null || p.get("content") == null) {
            return StubServer.answer(ERR_PARAMS, "参数不合法", null);
        }
        Files.createDirectories(file.getParent());
        Files.write(file, Base64.getDecoder().decode(p.get("content")));
        JsonObject data = new JsonObject();
        data.addProperty("url", "${server}/files/upload/" + object);
        return StubServer.answer(0, "", data);
    }

    /** Deletes the caller's own record with that id. */
    static JsonObject myDelete(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            JsonArray records = s.records(str(route, "store"));
            JsonObject record = find(records, "id", p.get("id"));
            if (record == null || !record.get("suid").equals(me.get("suid"))) {
                return StubServer.answer(ERR_PARAMS, "只能删除自己的内容", null);
            }
            records.remove(record);
            s.save(str(route, "store"), records);
            return StubServer.answer(0, "删除成功", null);
        }
    }

    /**
     * Praise or diss (param action) of a resource (param res), or its cancel (param cancel):
     * kept per caller in praises.json and counted on the resource.
     */
    static JsonObject praise(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            String action = "DISS".equals(p.get("action")) ? "diss" : "praise";
            String res = p.getOrDefault("res", "PIC");
            JsonArray praises = s.records("praises");
            JsonObject mine = null;
            for (JsonElement e : praises) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("suid").equals(me.get("suid")) && r.get("res").getAsString().equals(res)
                        && r.get("rid").getAsString().equals(p.get("id")) && r.get("action").getAsString().equals(action)) {
                    mine = r;
                }
            }
            boolean cancel = "true".equals(p.get("cancel"));
            int change = 0;
            if (cancel && mine != null) {
                praises.remove(mine);
                change = -1;
            } else if (!cancel && mine == null) {
                mine = new JsonObject();
                mine.addProperty("id", nextId(praises));
                mine.add("suid", me.get("suid"));
                mine.addProperty("res", res);
                mine.addProperty("rid", Integer.parseInt(p.getOrDefault("id", "0")));
                mine.addProperty("action", action);
                praises.add(mine);
                change = 1;
            }
            s.save("praises", praises);
            String store = "POST".equals(res) ? "posts" : "ALBUM".equals(res) ? "albums" : "COMMENT".equals(res) ? "comments" : "media";
            JsonArray targets = s.records(store);
            JsonObject target = find(targets, "id", p.get("id"));
            if (target != null && change != 0) {
                String f = store.equals("media") || store.equals("albums") ? action : action + "num";
                target.addProperty(f, Math.max(0, (target.has(f) ? target.get(f).getAsInt() : 0) + change));
                s.save(store, targets);
            }
            JsonObject answer = ok(null);
            if (change > 0 && route.has("task")) {
                answer.add("do_task_result", reward(s, me.get("suid").getAsInt(), str(route, "task")));
            }
            return answer;
        }
    }

    /**
     * The caller's collected ids of one list (param list): route "action" get answers them,
     * add/remove change them (ids: a JSON array), clear empties the list; each answers the ids left.
     */
    static JsonObject cloud(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            String action = str(route, "action");
            String list = p.getOrDefault("list", "");
            JsonArray given = JsonParser.parseString(p.getOrDefault("ids", "[]")).getAsJsonArray();
            JsonArray records = s.records("collects");
            JsonArray kept = new JsonArray();
            JsonArray ids = new JsonArray();
            for (JsonElement e : records) {
                JsonObject r = e.getAsJsonObject();
                boolean ofList = r.get("suid").equals(me.get("suid")) && r.get("list").getAsString().equals(list);
                boolean drop = ofList && ("clear".equals(action) || ("remove".equals(action) && given.contains(r.get("rid"))));
                if (!drop) {
                    kept.add(r);
                    if (ofList) {
                        ids.add(r.get("rid"));
                    }
                }
            }
            if ("add".equals(action)) {
                for (JsonElement id : given) {
                    if (!ids.contains(id)) {
                        JsonObject r = new JsonObject();
                        r.addProperty("id", nextId(kept));
                        r.add("suid", me.get("suid"));
                        r.addProperty("list", list);
                        r.add("rid", id);
                        kept.add(r);
                        ids.add(id);
                    }
                }
            }
            s.save("collects", kept);
            return ok(ids);
        }
    }

    // ---- coins, goods, orders ----

    /**
     * Buys num of a goods with the caller's coins (the VIP price for VIPs on vip_discount goods):
     * a short balance answers ERR_COIN_SHORT and changes nothing; otherwise the balance goes down,
     * an order and a bill are stored and the answer carries the order and the new balance (ddcoin).
     */
    static JsonObject buy(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null) {
                return noLogin();
            }
            JsonObject goods = find(s.records("goods"), "id", p.get("id"));
            if (goods == null) {
                return StubServer.answer(404, "商品不存在", null);
            }
            int num = Math.max(1, Integer.parseInt(p.getOrDefault("num", "1")));
            boolean vip = me.has("vip_info") && me.getAsJsonObject("vip_info").has("vip")
                    && me.getAsJsonObject("vip_info").get("vip").getAsBoolean();
            if (goods.has("vip_only") && goods.get("vip_only").getAsBoolean() && !vip) {
                return StubServer.answer(ERR_PARAMS, "会员专属商品", null);
            }
            boolean vipPrice = vip && goods.has("vip_discount") && goods.get("vip_discount").getAsBoolean();
            int price = goods.get(vipPrice ? "vip_price" : "price").getAsInt();
            int balance = Integer.parseInt(me.get("ddcoin").getAsString());
            if (balance < price * num) {
                return StubServer.answer(ERR_COIN_SHORT, "多多币不足", null);
            }
            balance -= price * num;
            me.addProperty("ddcoin", String.valueOf(balance));
            s.save("users", users);

            JsonArray orders = s.records("orders");
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(nextId(orders)));
            order.add("suid", me.get("suid"));
            order.add("goodsid", goods.get("id"));
            for (String f : new String[]{"name", "type", "icon", "content", "images", "previewUrls", "bg_color", "vip_only", "vip_discount",
                    "download_free_ad_times", "original_free_ad_times", "batch_set_ad_times"}) {
                if (goods.has(f)) {
                    order.add(f, goods.get(f));
                }
            }
            order.addProperty("price", price);
            order.addProperty("ddcoin", price);
            order.addProperty("count", num);
            order.addProperty("remain", num);
            order.addProperty("buy_type", "ddcoin");
            order.addProperty("time", System.currentTimeMillis() / 1000);
            int days = goods.has("reward") ? goods.get("reward").getAsInt() : -1;
            order.addProperty("expire_timestamp", days < 0 ? -1 : System.currentTimeMillis() / 1000 + days * 86400L * num);
            orders.add(order);
            s.save("orders", orders);

            JsonArray bills = s.records("bills");
            JsonObject bill = new JsonObject();
            bill.addProperty("id", nextId(bills));
            bill.add("suid", me.get("suid"));
            bill.add("name", goods.get("name"));
            bill.addProperty("coin", -price * num);
            bill.addProperty("balance", balance);
            bill.addProperty("time", System.currentTimeMillis() / 1000);
            bill.add("order_id", order.get("id"));
            bill.add("goodsid", goods.get("id"));
            bills.add(bill);
            s.save("bills", bills);

            JsonObject answer = StubServer.answer(0, "购买成功", order);
            answer.addProperty("ddcoin", String.valueOf(balance));
            return answer;
        }
    }

    /** Wears the caller's order (order_id; a goods id when param vip is true for VIP-only goods). */
    static JsonObject wear(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null) {
                return noLogin();
            }
            JsonObject order = "true".equals(p.get("vip"))
                    ? find(s.records("goods"), "id", p.get("order_id"))
                    : findPair(s.records("orders"), "id", p.get("order_id"), "suid", me.get("suid").getAsString());
            if (order == null) {
                return StubServer.answer(ERR_PARAMS, "还没有购买该商品", null);
            }
            if ("true".equals(p.get("vip"))) {   // a VIP wears the goods itself, kept as an order of it
                order = order.deepCopy();
                order.add("goodsid", order.get("id"));
            }
            boolean theme = order.get("type").getAsInt() == 2002;
            me.add(theme ? "wear_theme" : "wear_avatar", order);
            if (!theme) {
                me.add("head_pendant", order.get("content"));
            }
            s.save("users", users);
            return ok(order);
        }
    }

    /** Takes off the caller's worn pendant (type 2001) or theme (type 2002). */
    static JsonObject unwear(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null) {
                return noLogin();
            }
            if ("2002".equals(p.get("type"))) {
                me.remove("wear_theme");
            } else {
                me.remove("wear_avatar");
                me.addProperty("head_pendant", "");
            }
            s.save("users", users);
            return StubServer.answer(0, "已取消", null);
        }
    }

    /** The caller's records of the store (orders, bills …), filtered and paged. */
    static JsonObject orders(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        if (me == null) {
            return noLogin();
        }
        // with route "signed" (bills) type 1 keeps the income, 0 the spending, any other all
        String type = route.has("signed") ? p.get("type") : null;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : select(s.records(str(route, "store")), route, p)) {
            int coin = r.has("coin") ? r.get("coin").getAsInt() : 0;
            if (r.get("suid").equals(me.get("suid")) && !("1".equals(type) && coin <= 0) && !("0".equals(type) && coin >= 0)) {
                mine.add(r);
            }
        }
        return pageOf(mine, p);
    }

    /** Uses one of the caller's remaining free-ad uses (param type names the account field). */
    static JsonObject decrement(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null) {
                return noLogin();
            }
            String f = p.get("type");
            boolean known = false;
            for (JsonElement e : route.getAsJsonArray("fields")) {
                known |= e.getAsString().equals(f);
            }
            if (!known) {
                return StubServer.answer(ERR_PARAMS, "参数不合法", null);
            }
            int left = me.has(f) ? me.get(f).getAsInt() : 0;
            if (left <= 0) {
                return StubServer.answer(ERR_FREE_AD_NONE, "今日免广告下载次数已用完", null);
            }
            me.addProperty(f, left - 1);
            s.save("users", users);
            JsonObject data = new JsonObject();
            data.addProperty(f, left - 1);
            return ok(data);
        }
    }

    // ---- levels, tasks, sign-in, medals ----

    /** Once a day: the sign-in task's reward, and the day marked in signs.json. */
    static JsonObject sign(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            JsonArray signs = s.records("signs");
            if (findPair(signs, "suid", me.get("suid").getAsString(), "date", today()) != null) {
                return StubServer.answer(ERR_PARAMS, "今天已经签到过了", null);
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("id", nextId(signs));
            sign.add("suid", me.get("suid"));
            sign.addProperty("date", today());
            signs.add(sign);
            s.save("signs", signs);
            JsonObject answer = StubServer.answer(0, "签到成功", null);
            answer.add("do_task_result", reward(s, me.get("suid").getAsInt(), "1001"));
            return answer;
        }
    }

    /** {lv_info, sign_in_info, reward_coin, tasks} of user suid (else the caller). */
    static JsonObject level(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        JsonObject user = p.containsKey("suid") ? find(s.records("users"), "suid", p.get("suid")) : me;
        if (user == null) {
            return p.containsKey("suid") ? StubServer.answer(ERR_USER, "用户不存在", null) : noLogin();
        }
        JsonObject data = new JsonObject();
        data.add("lv_info", user.get("lv_info"));
        data.add("sign_in_info", signInfoOf(s, user));
        data.addProperty("reward_coin", 0);
        data.add("tasks", tasksOf(s, user, "level"));
        return ok(data);
    }

    /** The coin tasks in their groups: [{title, tasks}] with the caller's progress today. */
    static JsonObject coinTasks(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        JsonObject group = new JsonObject();
        group.addProperty("title", "每日任务");
        group.add("tasks", tasksOf(s, me, "coin"));
        JsonArray data = new JsonArray();
        data.add(group);
        return ok(data);
    }

    /** {days, time, detail: this week Monday..Sunday with the user's signs, tomorrow}; each day earns the sign task's exp. */
    private static JsonObject signInfoOf(StubServer s, JsonObject user) throws IOException {
        List<String> signed = new ArrayList<>();
        for (JsonElement e : s.records("signs")) {
            if (e.getAsJsonObject().get("suid").equals(user.get("suid"))) {
                signed.add(e.getAsJsonObject().get("date").getAsString());
            }
        }
        JsonObject reward = new JsonObject();
        reward.add("exp", find(s.records("tasks"), "id", "1001").get("exp"));
        reward.addProperty("coin", true);
        Calendar day = Calendar.getInstance();
        int today = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        day.add(Calendar.DATE, 1 - today);
        JsonArray detail = new JsonArray();
        for (int week = 1; week <= 7; week++, day.add(Calendar.DATE, 1)) {
            JsonObject d = reward.deepCopy();
            d.addProperty("week", week);
            d.addProperty("date_type", week < today ? "before" : week == today ? "today" : "after");
            d.addProperty("sign_in", signed.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime())));
            detail.add(d);
        }
        JsonObject info = new JsonObject();
        info.addProperty("days", signed.size());
        info.addProperty("time", System.currentTimeMillis() / 1000);
        info.add("detail", detail);
        info.add("tomorrow", reward);
        return info;
    }

    /** {got_medal_count, medals: [{name, section, medals}]} with got set for the caller's medals. */
    static JsonObject medals(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        if (me == null) {
            return noLogin();
        }
        JsonArray owned = me.has("medal_ids") ? me.getAsJsonArray("medal_ids") : new JsonArray();
        JsonArray sections = new JsonArray();
        int got = 0;
        for (JsonElement e : s.records("medals")) {
            JsonObject medal = e.getAsJsonObject();
            boolean has = owned.contains(medal.get("id"));
            medal.addProperty("got", has);
            got += has ? 1 : 0;
            JsonObject section = null;
            for (JsonElement sec : sections) {
                if (sec.getAsJsonObject().get("section").equals(medal.get("section"))) {
                    section = sec.getAsJsonObject();
                }
            }
            if (section == null) {
                section = new JsonObject();
                section.add("name", medal.get("section_name"));
                section.add("section", medal.get("section"));
                section.add("medals", new JsonArray());
                sections.add(section);
            }
            section.getAsJsonArray("medals").add(medal);
        }
        JsonObject data = new JsonObject();
        data.addProperty("got_medal_count", got);
        data.add("medals", sections);
        return ok(data);
    }

    /** Wears the listed medals among those the caller owns. */
    static JsonObject wearMedal(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null) {
                return noLogin();
            }
            JsonArray owned = me.has("medal_ids") ? me.getAsJsonArray("medal_ids") : new JsonArray();
            JsonArray medals = s.records("medals");
            JsonArray wear = new JsonArray();
            for (JsonElement id : JsonParser.parseString(p.getOrDefault("ids", "[]")).getAsJsonArray()) {
                JsonObject medal = find(medals, "id", id.getAsString());
                if (medal == null || !owned.contains(medal.get("id"))) {
                    return StubServer.answer(ERR_PARAMS, "还没有获得该勋章", null);
                }
                wear.add(medal);
            }
            me.add("wear_medal", wear);
            s.save("users", users);
            return ok(null);
        }
    }

    /**
     * Claims the rewards of achieved promotion tasks (task_id, or every one of promotions_id) not
     * yet claimed by the caller: coins go to the balance; answers {reward_list}.
     */
    static JsonObject promotionsReward(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null) {
                return noLogin();
            }
            JsonArray got = s.records("promotion_got");
            JsonArray rewards = new JsonArray();
            for (JsonElement e : s.records("promotion_tasks")) {
                JsonObject t = e.getAsJsonObject();
                boolean chosen = p.containsKey("task_id") ? t.get("id").getAsString().equals(p.get("task_id"))
                        : t.get("promotions_id").getAsString().equals(p.get("promotions_id"));
                if (!chosen || !t.get("achieved").getAsBoolean()
                        || findPair(got, "suid", me.get("suid").getAsString(), "task", t.get("id").getAsString()) != null) {
                    continue;
                }
                JsonObject mark = new JsonObject();
                mark.addProperty("id", nextId(got));
                mark.add("suid", me.get("suid"));
                mark.add("task", t.get("id"));
                got.add(mark);
                for (JsonElement r : t.getAsJsonArray("reward_list")) {
                    JsonObject reward = r.getAsJsonObject();
                    if (reward.get("reward_type").getAsInt() == 1002) {
                        int coin = reward.get("reward_count").getAsInt();
                        me.addProperty("ddcoin", String.valueOf(Integer.parseInt(me.get("ddcoin").getAsString()) + coin));
                    }
                    rewards.add(reward);
                }
            }
            if (rewards.size() == 0) {
                return StubServer.answer(ERR_PARAMS, "没有可领取的奖励", null);
            }
            s.save("promotion_got", got);
            s.save("users", users);
            JsonObject data = new JsonObject();
            data.add("reward_list", rewards);
            return StubServer.answer(0, "领取成功", data);
        }
    }

    /** {next_interval, msgs} of a chat group. */
    static JsonObject groupMessages(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        // seq -1: the newest page; direct "new": those after seq; otherwise those before it. Oldest
        // first, as the app's parser reads them (it reverses them to newest first).
        long seq = Long.parseLong(p.getOrDefault("seq", "-1"));
        boolean newer = "new".equalsIgnoreCase(p.get("direct"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : s.records("group_msgs")) {
            JsonObject m = e.getAsJsonObject();
            long msgSeq = m.get("MsgSeq").getAsLong();
            if (m.get("group").getAsString().equals(p.get("group"))
                    && (seq < 0 || (newer ? msgSeq > seq : msgSeq < seq))) {
                hits.add(m);
            }
        }
        hits.sort((a, b) -> Long.compare(a.get("MsgSeq").getAsLong(), b.get("MsgSeq").getAsLong()));
        int from = newer ? 0 : Math.max(0, hits.size() - 20);
        JsonArray msgs = new JsonArray();
        hits.subList(from, Math.min(hits.size(), from + 20)).forEach(msgs::add);
        JsonObject data = new JsonObject();
        data.addProperty("next_interval", 20);
        data.add("msgs", msgs);
        return ok(data);
    }

    /**
     * The caller's IM signature (route fields and add). The IM gets the account's name and picture,
     * and hands this server the group messages sent from now on, as the real IM calls its server.
     */
    static JsonObject imSig(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject me = caller(s, p);
        if (me != null) {
            imProfile(s, me);
            V2TIMManager.getMessageManager().setGroupMessageCallback(m -> receiveGroupMessage(s, m));
        }
        return me(s, route, p);
    }

    /** Puts the name and picture of the account (param suid) into the IM's profile of its IM id. */
    static JsonObject imProfile(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject user = find(s.records("users"), "suid", p.get("suid"));
        if (user == null) {
            return StubServer.answer(ERR_USER, "用户不存在", null);
        }
        imProfile(s, user);
        return ok(null);
    }

    private static void imProfile(StubServer s, JsonObject user) {
        String server = s.getBaseUrl().substring(0, s.getBaseUrl().length() - 1);
        V2TIMManager.getInstance().setUserProfile(TIMUtils.getTimId(user.get("suid").getAsInt()),
                str(user, "name"), str(user, "pic").replace("${server}", server));
    }

    /** A member's message to a group, as the IM hands it on: kept with the group's next MsgSeq. */
    private static void receiveGroupMessage(StubServer s, V2TIMMessage m) {
        synchronized (s) {
            try {
                JsonArray msgs = s.records("group_msgs");
                long seq = 0;
                for (JsonElement e : msgs) {
                    if (e.getAsJsonObject().get("group").getAsString().equals(m.getGroupID())) {
                        seq = Math.max(seq, e.getAsJsonObject().get("MsgSeq").getAsLong());
                    }
                }
                int suid = TIMUtils.getSuid(m.getSender());
                JsonObject user = find(s.records("users"), "suid", String.valueOf(suid));
                JsonObject from = new JsonObject();
                from.addProperty("icon", user == null ? "" : str(user, "pic"));
                from.addProperty("head", "");
                from.addProperty("lv", user == null ? 0 : user.getAsJsonObject("lv_info").get("lv").getAsInt());
                from.addProperty("vip", user != null && user.has("vip_info") && user.getAsJsonObject("vip_info").get("vip").getAsBoolean());
                from.addProperty("name", user == null ? "" : str(user, "name"));
                JsonObject record = new JsonObject();
                record.addProperty("group", m.getGroupID());
                record.addProperty("GroupId", m.getGroupID());
                record.addProperty("from_suid", suid);
                record.addProperty("MsgSeq", seq + 1);
                record.addProperty("Random", m.getRandom());
                record.addProperty("MsgTime", m.getTimestamp());
                record.add("FromUser", from);
                JsonArray body = new JsonArray();
                body.add(msgBody(m));
                record.add("MsgBody", body);
                msgs.add(record);
                s.save("group_msgs", msgs);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The message's element as the IM's JSON {MsgType, MsgContent}; a sent file by its file: URL. */
    private static JsonObject msgBody(V2TIMMessage m) {
        JsonObject c = new JsonObject();
        String type = "TIMTextElem";
        if (m.getTextElem() != null) {
            c.addProperty("Text", m.getTextElem().getText());
        } else if (m.getCustomElem() != null) {
            type = "TIMCustomElem";
            c.addProperty("Data", new String(m.getCustomElem().getData(), StandardCharsets.UTF_8));
        } else if (m.getImageElem() != null) {
            type = "TIMImageElem";
            c.addProperty("UUID", m.getImageElem().getImageList().get(0).getUUID());
            JsonArray infos = new JsonArray();
            for (int t : new int[]{1, 3}) {
                JsonObject info = new JsonObject();
                info.addProperty("Type", t);
                info.addProperty("URL", fileUrl(m.getImageElem().getPath()));
                infos.add(info);
            }
            c.add("ImageInfoArray", infos);
        } else if (m.getSoundElem() != null) {
            type = "TIMSoundElem";
            c.addProperty("Url", fileUrl(m.getSoundElem().getPath()));
            c.addProperty("Second", m.getSoundElem().getDuration());
        } else if (m.getVideoElem() != null) {
            type = "TIMVideoFileElem";
            c.addProperty("VideoUUID", m.getVideoElem().getVideoUUID());
            c.addProperty("VideoUrl", fileUrl(m.getVideoElem().getVideoPath()));
            c.addProperty("ThumbUrl", fileUrl(m.getVideoElem().getSnapshotPath()));
        }
        JsonObject body = new JsonObject();
        body.addProperty("MsgType", type);
        body.add("MsgContent", c);
        return body;
    }

    private static String fileUrl(String path) {
        return new File(path).toURI().toString();
    }

    /** Makes the user (param target, a suid) a manager of the chat group (param group), or a member again (route role). */
    static JsonObject groupManager(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        V2TIMManager.getGroupManager().setGroupMemberRole(p.get("group"), TIMUtils.getTimId(intOf(p.get("target"), 0)),
                route.get("role").getAsInt(), null);
        return ok(null);
    }

    /** Mutes the user (param target, a suid) for good in every circle's chat group. */
    static JsonObject groupMute(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        String timId = TIMUtils.getTimId(intOf(p.get("target"), 0));
        for (JsonElement c : s.records("circles")) {
            for (JsonElement group : c.getAsJsonObject().getAsJsonArray("chat_group_ids")) {
                V2TIMManager.getGroupManager().muteGroupMember(group.getAsString(), timId, Integer.MAX_VALUE, null);
            }
        }
        return ok(null);
    }

    /** Recalls the group's (param group) messages listed in param msgs ([{"MsgSeq": n}, …]): they leave its history. */
    static JsonObject groupRecall(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray msgs = s.records("group_msgs");
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("msgs", "[]")).getAsJsonArray()) {
                msgs.remove(findPair(msgs, "group", p.get("group"), "MsgSeq", e.getAsJsonObject().get("MsgSeq").getAsString()));
            }
            s.save("group_msgs", msgs);
            return ok(null);
        }
    }

    /**
     * Billing stand-in: an order for the payment is stored and always stays unpaid (pay_status 0);
     * checkPayResult finds it unpaid too. No payment can be made here.
     */
    static JsonObject unpaid(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonObject me = caller(s, p);
            if (me == null) {
                return noLogin();
            }
            JsonArray payments = s.records("payments");
            JsonObject payment = p.containsKey("order_id") ? find(payments, "order_id", p.get("order_id")) : null;
            if (payment == null) {
                payment = params(p);
                payment.remove("utoken");
                payment.addProperty("id", nextId(payments));
                payment.addProperty("order_id", "pay" + payment.get("id").getAsInt());
                payment.addProperty("event", str(route, "event"));
                payment.add("suid", me.get("suid"));
                payment.addProperty("pay_status", 0);
                payments.add(payment);
                s.save("payments", payments);
            }
            return StubServer.answer(0, "未支付", payment);
        }
    }

    /** {ver, config} from config.json, with the server's clock (current_server_time, seconds) added. */
    static JsonObject config(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        JsonObject data = s.records("config").get(0).getAsJsonObject();
        data.getAsJsonObject("config").addProperty("current_server_time", System.currentTimeMillis() / 1000);
        return ok(data);
    }

    // ---- admin edits ----

    /**
     * Takes param id out of the array route "field" of the record whose id is param route "key":
     * a value, or the object with that id (a topic's media or goods).
     */
    static JsonObject pull(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray records = s.records(str(route, "store"));
            JsonObject record = find(records, "id", p.get(str(route, "key")));
            if (record == null) {
                return StubServer.answer(404, "内容不存在", null);
            }
            JsonArray items = record.getAsJsonArray(str(route, "field"));
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonElement item = items.get(i).isJsonObject() ? items.get(i).getAsJsonObject().get("id") : items.get(i);
                if (item.getAsString().equals(p.get("id"))) {
                    items.remove(i);
                }
            }
            s.save(str(route, "store"), records);
            return StubServer.answer(0, "已删除", null);
        }
    }

    /**
     * With route "add": the media of params pic_ids and video_ids (JSON arrays) join category and
     * take label. Otherwise media id loses label and, for a category other than 0, its category.
     */
    static JsonObject labelMedia(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            boolean add = route.has("add");
            JsonArray ids = new JsonArray();
            if (add) {
                ids.addAll(JsonParser.parseString(p.getOrDefault("pic_ids", "[]")).getAsJsonArray());
                ids.addAll(JsonParser.parseString(p.getOrDefault("video_ids", "[]")).getAsJsonArray());
            } else {
                ids.add(p.get("id"));
            }
            JsonArray media = s.records("media");
            JsonPrimitive label = new JsonPrimitive(p.getOrDefault("label", ""));
            for (JsonElement id : ids) {
                JsonObject m = find(media, "id", id.getAsString());
                if (m == null) {
                    continue;
                }
                m.getAsJsonArray("labels").remove(label);
                if (add) {
                    m.getAsJsonArray("labels").add(label);
                    m.addProperty("category", intOf(p.get("category"), 0));
                } else if (intOf(p.get("category"), 0) != 0) {
                    m.addProperty("category", 0);
                }
            }
            s.save("media", media);
            return ok(null);
        }
    }

    /** Adds media id to list: an album's pictures (from 800000000) or lists.json, which getWallpaperList adds to that list. */
    static JsonObject addToList(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            int list = intOf(p.get("list"), 0);
            boolean album = list >= 800000000;
            JsonArray records = s.records(album ? "albums" : "lists");
            JsonObject record = find(records, album ? "dataid" : "id", String.valueOf(album ? list - 800000000 : list));
            if (record == null && album) {
                return StubServer.answer(404, "套图不存在", null);
            } else if (record == null) {
                record = new JsonObject();
                record.addProperty("id", list);
                record.add("media_ids", new JsonArray());
                records.add(record);
            }
            JsonPrimitive id = new JsonPrimitive(intOf(p.get("id"), 0));
            if (!record.getAsJsonArray("media_ids").contains(id)) {
                record.getAsJsonArray("media_ids").add(id);
            }
            s.save(album ? "albums" : "lists", records);
            return ok(null);
        }
    }

    /** Sets the audit of the media awaiting it (ids in param circle, comma-separated) to route "set"; the admin's audit search lists them no more. */
    static JsonObject audit(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray media = s.records("media");
            for (String id : p.getOrDefault("circle", "").split(",")) {
                JsonObject m = find(media, "id", id.trim());
                if (m != null && m.has("audit") && "pending".equals(m.get("audit").getAsString())) {
                    m.addProperty("audit", str(route, "set"));
                }
            }
            s.save("media", media);
            return StubServer.answer(0, "操作成功", null);
        }
    }

    /**
     * Uses one of the caller's order (param order_id) of a times goods: its remain goes down and its
     * free-ad times (download, original, batch set) go to the account's free-ad counts.
     */
    static JsonObject useGoods(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null) {
                return noLogin();
            }
            JsonArray orders = s.records("orders");
            JsonObject order = findPair(orders, "id", p.get("order_id"), "suid", me.get("suid").getAsString());
            if (order == null || order.get("remain").getAsInt() <= 0) {
                return StubServer.answer(ERR_PARAMS, "没有可使用的商品", null);
            }
            order.addProperty("remain", order.get("remain").getAsInt() - 1);
            order.addProperty("unused", order.get("remain").getAsInt() > 0);
            order.addProperty("time_of_use", System.currentTimeMillis() / 1000);
            String[][] times = {{"download_free_ad_times", "down_free_ad_count"}, {"original_free_ad_times", "origin_free_ad"},
                    {"batch_set_ad_times", "batch_set_free_ad"}};
            for (String[] f : times) {
                if (order.has(f[0])) {
                    me.addProperty(f[1], (me.has(f[1]) ? me.get(f[1]).getAsInt() : 0) + order.get(f[0]).getAsInt());
                }
            }
            s.save("orders", orders);
            s.save("users", users);
            return StubServer.answer(0, "使用成功", order);
        }
    }

    /** Sets route "set" fields in the caller's vip_info (such as renew false: the renewal cancelled). */
    static JsonObject vipUpdate(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray users = s.records("users");
            JsonObject me = caller(users, p);
            if (me == null || !me.has("vip_info")) {
                return me == null ? noLogin() : StubServer.answer(ERR_PARAMS, "还不是会员", null);
            }
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("set").entrySet()) {
                me.getAsJsonObject("vip_info").add(e.getKey(), e.getValue());
            }
            s.save("users", users);
            return ok(null);
        }
    }

    // ---- helpers ----

    /**
     * Does task taskId for the user: within its daily max_time the experience and coins go to the
     * account (a level up when total_exp reaches the level's up_total_exp). Answers the app's
     * LogTaskData, or null when there is no such task.
     */
    private static JsonObject reward(StubServer s, int suid, String taskId) throws IOException {
        JsonObject task = find(s.records("tasks"), "id", taskId);
        if (task == null) {
            return null;
        }
        JsonArray done = s.records("task_done");
        JsonObject today = null;
        for (JsonElement e : done) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("suid").getAsInt() == suid && d.get("task").getAsString().equals(taskId) && d.get("date").getAsString().equals(today())) {
                today = d;
            }
        }
        if (today == null) {
            today = new JsonObject();
            today.addProperty("id", nextId(done));
            today.addProperty("suid", suid);
            today.addProperty("task", taskId);
            today.addProperty("date", today());
            today.addProperty("do_time", 0);
            done.add(today);
        }
        int max = task.get("max_time").getAsInt();
        boolean earn = today.get("do_time").getAsInt() < max;
        JsonArray users = s.records("users");
        JsonObject user = find(users, "suid", String.valueOf(suid));
        JsonObject lv = user.getAsJsonObject("lv_info");
        int exp = earn ? task.get("exp").getAsInt() : 0;
        int coin = earn ? task.get("coin").getAsInt() : 0;
        int oldLevel = lv.get("lv").getAsInt();
        if (earn) {
            today.addProperty("do_time", today.get("do_time").getAsInt() + 1);
            today.addProperty("time", System.currentTimeMillis());
            user.addProperty("ddcoin", String.valueOf(Integer.parseInt(user.get("ddcoin").getAsString()) + coin));
            int total = lv.get("total_exp").getAsInt() + exp;
            lv.addProperty("total_exp", total);
            lv.addProperty("today_exp", lv.get("today_exp").getAsInt() + exp);
            JsonObject next = find(s.records("levels"), "lv", String.valueOf(oldLevel));
            if (next != null && total >= next.get("up_total_exp").getAsInt()) {
                JsonObject reached = find(s.records("levels"), "lv", String.valueOf(oldLevel + 1));
                if (reached != null) {
                    for (Map.Entry<String, JsonElement> e : reached.entrySet()) {
                        lv.add(e.getKey(), e.getValue());
                    }
                }
            }
            lv.addProperty("up_exp", Math.max(0, lv.get("up_total_exp").getAsInt() - total));
            s.save("task_done", done);
            s.save("users", users);
        }
        JsonObject result = new JsonObject();
        result.addProperty("do_time", today.get("do_time").getAsInt());
        result.addProperty("max_time", max);
        result.addProperty("exp", exp);
        int newLevel = lv.get("lv").getAsInt();
        result.addProperty("lv_up", newLevel > oldLevel);
        result.addProperty("old_lv", oldLevel);
        result.addProperty("new_lv", newLevel);
        result.add("new_level_exp", lv.get("total_exp"));
        result.add("new_lv_up_exp", lv.get("up_total_exp"));
        result.add("new_lv_icon", lv.get("icon"));
        result.add("new_lv_num_icon", lv.get("lv_icon"));
        JsonObject coinInfo = new JsonObject();
        coinInfo.add("ddcoin", user.get("ddcoin"));
        coinInfo.addProperty("inc_coin", String.valueOf(coin));
        result.add("coin_info", coinInfo);
        return result;
    }

    private static long lastTaskTime(StubServer s, JsonObject me, String taskId) throws IOException {
        long last = 0;
        for (JsonElement e : s.records("task_done")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("suid").equals(me.get("suid")) && d.get("task").getAsString().equals(taskId) && d.has("time")) {
                last = Math.max(last, d.get("time").getAsLong());
            }
        }
        return last;
    }

    /** The tasks of one kind with the user's progress today (do_time). */
    private static JsonArray tasksOf(StubServer s, JsonObject user, String kind) throws IOException {
        JsonArray done = s.records("task_done");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.records("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!kind.equals(task.get("kind").getAsString())) {
                continue;
            }
            int times = 0;
            for (JsonElement d : done) {
                JsonObject r = d.getAsJsonObject();
                if (user != null && r.get("suid").equals(user.get("suid")) && r.get("task").equals(task.get("id"))
                        && r.get("date").getAsString().equals(today())) {
                    times = r.get("do_time").getAsInt();
                }
            }
            task.addProperty("do_time", times);
            list.add(task);
        }
        return list;
    }

    private static JsonObject newUser(JsonArray users, Map<String, String> p, String phone) {
        JsonObject user = new JsonObject();
        int suid = 1000;
        for (JsonElement e : users) {
            suid = Math.max(suid, e.getAsJsonObject().get("suid").getAsInt());
        }
        user.addProperty("suid", suid + 1);
        user.addProperty("phone", phone);
        user.addProperty("name", p.getOrDefault("name", "用户" + phone.substring(7)));
        user.addProperty("pic", p.getOrDefault("pic", "${server}/files/img/gray.png"));
        user.addProperty("from", "phone");
        user.addProperty("ddcoin", "0");
        user.addProperty("invite_code", "DD" + (suid + 1));
        user.addProperty("first_login", System.currentTimeMillis() / 1000);
        JsonObject lv = new JsonObject();
        lv.addProperty("lv", 1);
        lv.addProperty("total_exp", 0);
        lv.addProperty("today_exp", 0);
        lv.addProperty("up_exp", 50);
        lv.addProperty("up_total_exp", 50);
        user.add("lv_info", lv);
        return user;
    }

    /** The account as UserData: follow counts counted, is_followee for the viewer, private fields only for its owner. */
    private static JsonObject userOf(StubServer s, JsonObject user, JsonObject viewer) throws IOException {
        JsonObject out = user.deepCopy();
        boolean self = viewer != null && viewer.get("suid").equals(user.get("suid"));
        if (!self) {
            for (String f : new String[]{"utoken", "phone", "ddcoin", "invite_code", "invite_suid", "medal_ids"}) {
                out.remove(f);
            }
        }
        out.remove("code");
        for (JsonElement e : self ? s.records("user_messages") : new JsonArray()) {
            JsonObject m = e.getAsJsonObject();
            String newest = "newest_" + MESSAGE_KINDS.get(m.get("kind").getAsString()) + "_msgid";
            if (m.get("to").equals(user.get("suid")) && (!out.has(newest) || out.get(newest).getAsLong() < m.get("id").getAsLong())) {
                out.add(newest, m.get("id"));
            }
        }
        if (out.has("pic")) {
            out.add("picurl", out.get("pic"));
        }
        int followers = 0;
        int followees = 0;
        boolean followed = false;
        for (JsonElement e : s.records("follows")) {
            JsonObject f = e.getAsJsonObject();
            followers += f.get("target").equals(user.get("suid")) ? 1 : 0;
            followees += f.get("suid").equals(user.get("suid")) ? 1 : 0;
            followed |= viewer != null && f.get("suid").equals(viewer.get("suid")) && f.get("target").equals(user.get("suid"));
        }
        out.addProperty("follower_count", followers);
        out.addProperty("followee_count", followees);
        out.addProperty("is_followee", followed);
        if (self) {
            out.add("sign_in_info", signInfoOf(s, user));
            JsonObject medalInfo = out.has("medal_info") ? out.getAsJsonObject("medal_info") : new JsonObject();
            medalInfo.addProperty("total_count", user.has("medal_ids") ? user.getAsJsonArray("medal_ids").size() : 0);
            out.add("medal_info", medalInfo);
        }
        // the author's original goods, shown on the profile page
        JsonArray goods = new JsonArray();
        for (JsonElement e : s.records("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("original").getAsBoolean() && user.get("suid").equals(g.get("suid"))) {
                goods.add(g);
            }
        }
        if (goods.size() > 0) {
            out.add("original_goods", goods);
        }
        return out;
    }

    /** The account as UserAttentionData (suid, uname, picurl, is_followee …). */
    private static JsonObject attentionOf(StubServer s, JsonObject user, JsonObject viewer) throws IOException {
        JsonObject full = userOf(s, user, viewer);
        JsonObject out = new JsonObject();
        out.add("suid", full.get("suid"));
        out.add("uname", full.get("name"));
        out.add("picurl", full.get("pic"));
        out.add("is_followee", full.get("is_followee"));
        out.add("follower_cnt", full.get("follower_count"));
        out.add("lv_info", full.get("lv_info"));
        out.add("origin_author", full.has("origin_author") ? full.get("origin_author") : new JsonPrimitive(0));
        return out;
    }

    /** The account as SimpleUserData, as comments and posts carry it. */
    private static JsonObject simpleUser(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"suid", "name", "pic", "lv_info", "head_pendant", "vip_info"}) {
            if (user.has(f)) {
                out.add(f, user.get(f));
            }
        }
        out.add("picurl", user.get("pic"));
        return out;
    }

    private static JsonObject caller(StubServer s, Map<String, String> p) throws IOException {
        return caller(s.records("users"), p);
    }

    private static JsonObject caller(JsonArray users, Map<String, String> p) {
        String token = p.get("utoken");
        return token == null || token.isEmpty() ? null : find(users, "utoken", token);
    }

    private static JsonObject noLogin() {
        return StubServer.answer(ERR_NO_LOGIN, "请先登录", null);
    }

    private static List<JsonObject> select(JsonArray records, JsonObject route, Map<String, String> p) {
        List<JsonObject> hits = new ArrayList<>();
        String keyword = route.has("match") ? p.get("keyword") : null;
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            boolean ok = keyword == null || r.toString().contains(keyword);
            if (route.has("filter")) {
                for (JsonElement f : route.getAsJsonArray("filter")) {
                    String name = f.getAsString();
                    // a route's "any" value (such as category 0) asks for every record
                    boolean any = !p.containsKey(name) || (route.has("any") && str(route, "any").equals(p.get(name)));
                    ok &= any || (r.has(name) && r.get(name).getAsString().equals(p.get(name)));
                }
            }
            if (route.has("where")) {
                for (Map.Entry<String, JsonElement> w : route.getAsJsonObject("where").entrySet()) {
                    ok &= w.getValue().equals(r.get(w.getKey()));
                }
            }
            if (ok) {
                hits.add(r);
            }
        }
        return hits;
    }

    private static JsonObject pageOf(List<JsonObject> hits, Map<String, String> p) {
        int page = intOf(p.get("page"), 0);
        int size = intOf(p.get("size"), 20);
        size = size > 0 ? size : 20;
        JsonArray res = new JsonArray();
        int from = Math.max(0, page * size);
        for (int i = from; i < Math.min(from + size, hits.size()); i++) {
            res.add(hits.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("res", res);
        data.addProperty("hasmore", from + size < hits.size());
        return ok(data);
    }

    private static JsonObject section(List<JsonObject> media, boolean video) {
        JsonObject out = new JsonObject();
        JsonArray res = new JsonArray();
        ofKind(media, video).forEach(res::add);
        out.add("res", res);
        out.addProperty("hasmore", false);
        return out;
    }

    private static List<JsonObject> ofKind(List<JsonObject> media, boolean video) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : media) {
            if ((m.has("video") && m.get("video").getAsInt() == 1) == video) {
                out.add(m);
            }
        }
        return out;
    }

    private static List<JsonObject> matching(JsonArray records, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            String text = (r.has("name") ? r.get("name").toString() : "") + (r.has("intro") ? r.get("intro").toString() : "")
                    + (r.has("text") ? r.get("text").toString() : "") + (r.has("labels") ? r.get("labels").toString() : "");
            if (!keyword.isEmpty() && text.contains(keyword)) {
                out.add(r);
            }
        }
        return out;
    }

    private static JsonObject hit(List<JsonObject> list) {
        JsonArray hits = new JsonArray();
        list.forEach(hits::add);
        JsonObject out = new JsonObject();
        out.add("hit", hits);
        return out;
    }

    private static JsonObject find(JsonArray records, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : records) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findPair(JsonArray records, String k1, String v1, String k2, String v2) {
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            if (r.has(k1) && r.has(k2) && r.get(k1).getAsString().equals(v1) && r.get(k2).getAsString().equals(v2)) {
                return r;
            }
        }
        return null;
    }

    /** The text as a JSON object, null when it is none. */
    private static JsonObject object(String text) {
        try {
            JsonElement e = JsonParser.parseString(text == null ? "" : text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject ok(JsonElement data) {
        return StubServer.answer(0, "", data);
    }

    private static JsonElement wrap(JsonObject route, JsonElement data) {
        if (!route.has("wrap")) {
            return data;
        }
        JsonObject out = new JsonObject();
        out.add(str(route, "wrap"), data);
        return out;
    }

    private static JsonObject params(Map<String, String> p) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("utoken")) {
                out.addProperty(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** A param as JSON: true/false and whole numbers keep their type. */
    private static JsonElement value(String text) {
        if ("true".equals(text) || "false".equals(text)) {
            return new JsonPrimitive(Boolean.parseBoolean(text));
        }
        return text.matches("-?\\d{1,9}") ? new JsonPrimitive(Integer.parseInt(text)) : new JsonPrimitive(text);
    }

    private static int nextId(JsonArray records) {
        int id = 0;
        for (JsonElement e : records) {
            JsonElement v = e.getAsJsonObject().get("id");
            id = Math.max(id, v == null ? 0 : Integer.parseInt(v.getAsString()));
        }
        return id + 1;
    }

    private static String str(JsonObject route, String name) {
        return route.has(name) ? route.get(name).getAsString() : "";
    }

    private static int intOf(String text, int def) {
        try {
            return text == null ? def : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
