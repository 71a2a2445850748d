/*
 * A stand-in for the shop's API server (ApiConfig's ".../index.php/api/"), which cannot be had here.
 * It runs on the JDK's own HTTP server on a local port, keeps its state in memory (seeded from
 * api-seed.json beside this file: goods, draws, users, carts, trades, coupons, regions, ...), and
 * computes every reply from that state and the request, in the envelope the app's ApiCallBack and
 * ApiListCallBack read: {"code":0,"msg":"ok","data":{...}}; lists in data.data with current_page,
 * last_page and is_show_all. A business error answers code 1 and its message; an unknown token HTTP
 * 401; too few points on cart/purchase HTTP 422. payment/payTrade is billing: it answers the trade
 * unpaid, and the trade stays "paying". A user has one token: a newer login makes the older one
 * answer HTTP 411. Images are served by the server itself (a plain placeholder
 * PNG, or the bytes stored by file/upload).
 * Start: ApiServer.start(port) (0 = a free port), baseUrl(), stop(); or main [port].
 */
package cn.evmerix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {
    static final String API = "/index.php/api/";
    static final int FIRST_NUMBER = 10000001;

    public final HttpServer http;
    /** This server's own address, e.g. http://127.0.0.1:40123 */
    public final String host;
    /** The state: one list of rows per table of the seed file. */
    public final Map<String, List<JsonObject>> db = new HashMap<>();
    public final JsonObject settings;
    public final List<String> hotKeywords = new ArrayList<>();
    /** token -> user id; a user has one token: a new login replaces the last one, which then answers HTTP 411 */
    public final Map<String, Integer> tokens = new HashMap<>();
    final Set<String> replaced = new HashSet<>();
    boolean replacedToken;
    /** "type:mobile" -> the last SMS code sent; smsLog keeps every message sent */
    public final Map<String, String> vcodes = new HashMap<>();
    public final List<String> smsLog = new ArrayList<>();
    final Map<Integer, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    final byte[] placeholder = png(8, 8, 0xCCCCCC);

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        JsonObject seed = new JsonParser().parse(readSeed().replace("{host}", host)).getAsJsonObject();
        absoluteTimes(seed, now());
        settings = seed.getAsJsonObject("settings");
        for (JsonElement k : seed.getAsJsonArray("hot_keywords")) hotKeywords.add(k.getAsString());
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray() || e.getKey().equals("hot_keywords")) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            db.put(e.getKey(), rows);
        }
        for (JsonObject d : t("draws")) {
            JsonObject template = item(i(d, "item_id")).getAsJsonObject("draw");
            for (String k : new String[]{"point", "need_count", "max_limit"}) if (!d.has(k)) d.add(k, template.get(k));
            if (!d.has("waited_second")) d.addProperty("waited_second", i(settings, "draw_wait_seconds"));
            int next = FIRST_NUMBER;
            for (JsonElement j : d.getAsJsonArray("joins")) {
                JsonObject join = j.getAsJsonObject();
                join.addProperty("first", next);
                join.addProperty("ip", s(user(i(join, "user_id")), "ip"));
                next += i(join, "count");
            }
            d.addProperty("users_count", next - FIRST_NUMBER);
            d.addProperty("updated_at", now());
            if (d.has("winner_num")) {
                d.addProperty("winner_user", ownerOf(d, i(d, "winner_num")));
                d.addProperty("waited_at", l(d, "waiting_at") + l(d, "waited_second"));
            }
        }
        for (JsonObject trade : t("trades")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : trade.remove("items").getAsJsonArray()) {
                rows.add(row(item(i(r.getAsJsonObject(), "item_id")), i(r.getAsJsonObject(), "buy_num")));
            }
            fillTrade(trade, rows, address(i(trade, "address_id")));
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return host + API;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this mobile for this type (register, resetPassword, account). */
    public synchronized String vcode(String type, String mobile) {
        return vcodes.get(type + ":" + mobile);
    }

    /** The stored trade with this sn. */
    public synchronized JsonObject trade(String sn) {
        return find("trades", "sn", sn);
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/img/")) {
                byte[] stored = uploads.get(number(path));
                out = stored != null ? stored : placeholder;
                type = "image/png";
            } else if (!path.startsWith(API)) {
                status = 404;
                out = error(404, "Not Found").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                }
                JsonObject reply;
                synchronized (this) {
                    try {
                        settle();
                        JsonObject ok = new JsonObject();
                        ok.addProperty("code", 0);
                        ok.addProperty("msg", "ok");
                        ok.addProperty("message", "ok");
                        JsonElement data = route(path.substring(API.length()), p, body, contentType);
                        if (!data.isJsonNull()) ok.add("data", data); // no data: no key (the client's Gson rejects a null JsonObject)
                        reply = ok;
                    } catch (Reply r) {
                        status = r.status;
                        reply = r.body;
                    }
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static class Reply extends RuntimeException {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            super(body.toString(), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", message);
        o.addProperty("message", message);
        return o;
    }

    /** A business error: HTTP 200, code 1 and the message. */
    static Reply fail(String message) {
        return new Reply(200, error(1, message));
    }

    static Reply httpError(int status, String message) {
        return new Reply(status, error(status, message));
    }

    // ------------------------------------------------------------------ routes

    JsonElement route(String path, Map<String, String> p, byte[] body, String contentType) {
        String token = p.get("token");
        JsonObject me = tokens.containsKey(token) ? user(tokens.get(token)) : null;
        replacedToken = replaced.contains(token);
        switch (path) {
            // ---------------------------------------------------------- account
            case "sms/vcode": {
                String mobile = need(p, "mobile"), type = need(p, "type");
                if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
                boolean known = find("users", "mobile", mobile) != null;
                if (type.equals("register") && known) throw fail("该手机号已注册");
                if (type.equals("resetPassword") && !known) throw fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                vcodes.put(type + ":" + mobile, code);
                smsLog.add(mobile + " " + type + " " + code);
                return success();
            }
            case "user/register": {
                String mobile = need(p, "mobile");
                checkVcode("register", mobile, p.get("vcode"));
                if (find("users", "mobile", mobile) != null) throw fail("该手机号已注册");
                if (need(p, "password").length() < 6) throw fail("密码不能少于6位");
                JsonObject u = newUser(mobile, p.get("password"), p.get("nickname"));
                JsonObject o = renderUser(u);
                o.addProperty("token", newToken(u));
                return o;
            }
            case "user/login": {
                JsonObject u = find("users", "mobile", need(p, "mobile"));
                if (u == null) throw fail("该手机号未注册");
                if (!s(u, "password").equals(p.get("password"))) throw fail("密码错误");
                return tokenReply(u);
            }
            case "user/resetPassword": {
                String mobile = need(p, "mobile");
                checkVcode("resetPassword", mobile, p.get("vcode"));
                JsonObject u = find("users", "mobile", mobile);
                if (u == null) throw fail("该手机号未注册");
                if (need(p, "password").length() < 6) throw fail("密码不能少于6位");
                if (!p.get("password").equals(p.get("password_confirmation"))) throw fail("两次输入的密码不一致");
                u.addProperty("password", p.get("password"));
                return success();
            }
            case "user/account": {
                JsonObject a = null;
                for (JsonObject x : t("accounts")) {
                    if (s(x, "type").equals(p.get("type")) && s(x, "unionid").equals(need(p, "unionid"))) a = x;
                }
                if (a == null) {
                    a = new JsonObject();
                    a.addProperty("id", nextId("accounts"));
                    a.addProperty("type", p.get("type"));
                    a.addProperty("unionid", p.get("unionid"));
                    a.addProperty("nickname", p.get("nickname"));
                    a.addProperty("avatar", p.get("avatar"));
                    a.addProperty("user_id", 0);
                    t("accounts").add(a);
                }
                JsonObject o = new JsonObject();
                o.addProperty("account_id", String.valueOf(i(a, "id")));
                o.addProperty("need_bind", i(a, "user_id") == 0);
                if (i(a, "user_id") != 0) o.addProperty("token", newToken(user(i(a, "user_id"))));
                return o;
            }
            case "user/bind": {
                JsonObject a = find("accounts", "id", pi(p, "account_id", 0));
                if (a == null) throw fail("第三方账号不存在");
                String mobile = need(p, "mobile");
                checkVcode("account", mobile, p.get("vcode"));
                JsonObject u = find("users", "mobile", mobile);
                if (u == null) u = newUser(mobile, "", s(a, "nickname"));
                a.addProperty("user_id", i(u, "id"));
                return tokenReply(u);
            }
            case "user/refreshToken":
                return tokenReply(login(me));
            case "user/index":
                return renderUser(login(me));
            case "user/save": {
                login(me);
                if (p.containsKey("avatar")) me.addProperty("avatar", host + "/img/" + p.get("avatar") + ".png");
                if (p.containsKey("gender")) me.addProperty("gender", p.get("gender").equals("null") ? "" : p.get("gender"));
                for (String k : new String[]{"mobile", "qq", "brief", "nickname"}) if (p.containsKey(k)) me.addProperty(k, p.get(k));
                if (p.containsKey("birthday")) me.addProperty("birthday", Long.parseLong(p.get("birthday")));
                if (p.containsKey("is_show_all")) me.addProperty("is_show_all", pi(p, "is_show_all", 1));
                return success();
            }
            case "user/addresses": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject a : mine("addresses", login(me))) rows.add(renderAddress(a));
                return page(rows, p);
            }
            case "user/saveAddress": {
                JsonObject a = new JsonObject();
                a.addProperty("id", nextId("addresses"));
                a.addProperty("user_id", i(login(me), "id"));
                a.addProperty("is_default", false);
                t("addresses").add(a);
                boolean first = mine("addresses", me).size() == 1;
                return saveAddress(a, p, first);
            }
            case "user/updateAddress":
                return saveAddress(myRow("addresses", pi(p, "id", 0), login(me), "地址不存在"), p, false);
            case "user/deleteAddress": {
                JsonObject a = myRow("addresses", pi(p, "id", 0), login(me), "地址不存在");
                t("addresses").remove(a);
                List<JsonObject> rest = mine("addresses", me);
                if (b(a, "is_default") && !rest.isEmpty()) rest.get(0).addProperty("is_default", true);
                return success();
            }
            case "region/index": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject r : t("regions")) {
                    if (i(r, "parent_id") != pi(p, "parent_id", 0)) continue;
                    JsonObject o = r.deepCopy();
                    o.addProperty("has_children", find("regions", "parent_id", i(r, "id")) != null);
                    rows.add(o);
                }
                return page(rows, p);
            }
            case "user/share": {
                JsonObject o = new JsonObject();
                String invite = me == null ? "" : "?inviter=" + s(me, "sn");
                if ("item".equals(p.get("type"))) {
                    JsonObject it = find("items", "id", pi(p, "id", 0));
                    JsonObject c = find("comments", "id", pi(p, "id", 0));
                    if (it == null && c != null) it = item(i(c, "item_id"));
                    if (it == null) throw fail("商品不存在");
                    o.addProperty("name", s(it, "name"));
                    o.addProperty("brief", s(it, "brief"));
                    o.addProperty("image", s(it, "image"));
                    o.addProperty("url", host + "/share/item/" + i(it, "id") + invite);
                } else {
                    login(me);
                    o.addProperty("name", "邀请好友一起拼");
                    o.addProperty("brief", "注册即送" + i(settings, "register_point") + "积分");
                    o.addProperty("image", host + "/img/0.png");
                    o.addProperty("url", host + "/share/register" + invite);
                }
                o.addProperty("qrcode", host + "/img/qrcode.png");
                JsonObject normal = new JsonObject();
                normal.add("level_rate", settings.get("level_rate"));
                o.add("normal", normal);
                return o;
            }
            case "user/sharer": {
                login(me);
                JsonObject o = new JsonObject();
                int invited = 0, consumed = 0, total = 0;
                for (JsonObject u : t("users")) {
                    if (i(u, "invited_by") != i(me, "id")) continue;
                    invited++;
                    if (spent(u) > 0) consumed++;
                }
                for (JsonObject r : mine("level_records", me)) total += i(r, "point");
                o.addProperty("invited", invited);
                o.addProperty("consumed", consumed);
                o.addProperty("total_point", total);
                if (!s(me, "level_name").isEmpty()) {
                    JsonObject config = new JsonObject();
                    config.addProperty("name", s(me, "level_name"));
                    o.add("config", config);
                    JsonObject team = new JsonObject();
                    team.addProperty("created_at", date(l(me, "team_at")));
                    team.addProperty("point", total);
                    o.add("team", team);
                }
                return o;
            }
            case "user/invitedConsumedRecord": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject u : t("users")) {
                    if (i(u, "invited_by") != i(login(me), "id")) continue;
                    JsonObject info = publicUser(u);
                    JsonObject total = new JsonObject();
                    total.addProperty("price", spent(u));
                    info.add("total", total);
                    JsonObject o = new JsonObject();
                    JsonArray list = new JsonArray();
                    list.add(info);
                    o.add("invitee_info", list);
                    rows.add(o);
                }
                return page(rows, p);
            }
            case "user/levelPointRecord": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject r : newestFirst(mine("level_records", login(me)))) {
                    JsonObject o = r.deepCopy();
                    o.add("info", publicUser(me));
                    o.add("invitee", publicUser(user(i(r, "invitee_id"))));
                    rows.add(o);
                }
                return page(rows, p);
            }
            case "user/pointRecord": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject r : newestFirst(mine("point_records", login(me)))) rows.add(r);
                return page(rows, p);
            }
            case "coupon/my": {
                login(me);
                boolean can = "can".equals(p.get("type"));
                List<Integer> itemIds = new ArrayList<>();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (e.getKey().startsWith("items_id[")) itemIds.add(Integer.parseInt(e.getValue()));
                }
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject c : mine("user_coupons", me)) {
                    JsonObject o = renderCoupon(c);
                    if (s(o, "type").equals("received") != can) continue;
                    JsonObject coupon = o.getAsJsonObject("coupon");
                    if (can && p.containsKey("need_point") && i(coupon, "need_point") > pi(p, "need_point", 0)) continue;
                    if (can && !itemIds.isEmpty() && !fits(coupon, itemIds)) continue;
                    rows.add(o);
                }
                return page(rows, p);
            }
            case "notification/types": {
                login(me);
                JsonObject o = new JsonObject();
                for (String type : new String[]{"system", "trade", "custom"}) {
                    List<JsonObject> list = messages(me, type);
                    int unread = 0;
                    for (JsonObject n : list) if (!b(n, "read")) unread++;
                    JsonObject latest = list.isEmpty() ? null : renderMessage(list.get(0));
                    if (latest != null) latest.addProperty("not_read_count", unread);
                    o.add(type, latest);
                }
                return o;
            }
            case "notification/list": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject n : messages(login(me), p.get("type"))) rows.add(renderMessage(n));
                return page(rows, p);
            }
            case "notification/markAsRead": {
                login(me);
                if (p.containsKey("id")) {
                    myRow("notifications", pi(p, "id", 0), me, "消息不存在").addProperty("read", true);
                } else {
                    long until = parseDate(need(p, "created_at"));
                    for (JsonObject n : messages(me, p.get("type"))) if (l(n, "created_at") <= until) n.addProperty("read", true);
                }
                return success();
            }
            case "comment/my":
            case "comment/list": {
                if (path.equals("comment/my")) login(me);
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject c : newestFirst(t("comments"))) {
                    if (me != null && path.equals("comment/my") && i(c, "user_id") != i(me, "id")) continue;
                    if (p.containsKey("item_id") && i(c, "item_id") != pi(p, "item_id", 0)) continue;
                    rows.add(renderComment(c));
                }
                return page(rows, p);
            }
            case "comment/detail": {
                JsonObject c = find("comments", "id", pi(p, "comment_id", 0));
                if (c == null) throw fail("晒单不存在");
                return renderComment(c);
            }

            // ---------------------------------------------------------- goods
            case "item_type/index": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject type : t("item_types")) rows.add(type);
                return page(rows, p);
            }
            case "item/index":
                return page(goodsList(me, p), p);
            case "item/drawItemList": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject it : shown()) {
                    JsonObject d = currentDraw(it);
                    if (d != null && i(d, "max_limit") > 0 && s(d, "status").equals("beginning")) rows.add(renderItem(it, me, null, true));
                }
                return page(rows, p);
            }
            case "item/giftItemList":
            case "item/specialList": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject it : shown()) {
                    if (path.equals("item/giftItemList") ? i(it, "gift_point") > 0 : i(it, "is_special") == 1) rows.add(renderItem(it, me, null, true));
                }
                return page(rows, p);
            }
            case "item/detail": {
                JsonObject d = p.containsKey("draw_id") ? find("draws", "id", pi(p, "draw_id", 0)) : null;
                JsonObject it = find("items", "id", d != null ? i(d, "item_id") : pi(p, "id", 0));
                if (it == null) throw fail("商品不存在");
                it.addProperty("pv", i(it, "pv") + 1);
                return renderItem(it, me, d, true);
            }
            case "item/content": {
                JsonObject it = find("items", "id", pi(p, "id", 0));
                if (it == null) throw fail("商品不存在");
                JsonObject o = new JsonObject();
                o.addProperty("mobile", s(it, "content"));
                return o;
            }
            case "item/hotKeywords": {
                List<JsonElement> rows = new ArrayList<>();
                for (String k : hotKeywords) rows.add(new JsonPrimitive(k));
                return page(rows, p);
            }
            case "item/drawList": {
                List<JsonElement> rows = new ArrayList<>();
                List<JsonObject> draws = new ArrayList<>();
                for (JsonObject d : t("draws")) if (l(d, "waiting_at") > 0) draws.add(d);
                draws.sort(Comparator.comparingLong((JsonObject d) -> l(d, "waiting_at")).reversed());
                for (JsonObject d : draws) rows.add(renderDraw(d, me));
                return page(rows, p);
            }
            case "draw/winners": {
                List<JsonElement> rows = new ArrayList<>();
                List<JsonObject> draws = new ArrayList<>();
                for (JsonObject d : t("draws")) if (i(d, "item_id") == pi(p, "item_id", 0) && i(d, "winner_user") > 0) draws.add(d);
                draws.sort(Comparator.comparingInt((JsonObject d) -> i(d, "index")).reversed());
                for (JsonObject d : draws) rows.add(renderDraw(d, me));
                return page(rows, p);
            }
            case "banner/index": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject b : t("banners")) {
                    JsonObject o = b.deepCopy();
                    o.add("image", img(s(b, "image")));
                    rows.add(o);
                }
                return page(rows, p);
            }
            case "article/news": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject n : t("news")) rows.add(n);
                return page(rows, p);
            }
            case "article/detail": {
                JsonObject n = find("news", "id", pi(p, "id", 0));
                return n == null ? JsonNull.INSTANCE : n;
            }

            // ---------------------------------------------------------- draws
            case "draw/items": {
                JsonObject who = p.containsKey("user_id") ? user(pi(p, "user_id", 0)) : login(me);
                if (who == null) throw fail("用户不存在");
                String type = p.containsKey("type") ? p.get("type") : "";
                List<JsonElement> rows = new ArrayList<>();
                List<JsonObject> draws = new ArrayList<>(t("draws"));
                Collections.reverse(draws);
                for (JsonObject d : draws) {
                    if (joined(d, who) == 0) continue;
                    String status = s(d, "status");
                    boolean won = i(d, "winner_user") == i(who, "id");
                    JsonObject trade = drawTrade(d);
                    String tradeStatus = trade == null ? "" : s(trade, "status");
                    boolean keep;
                    switch (type) {
                        case "beginning": keep = !won && (status.equals("ready") || status.equals("beginning") || status.equals("waiting")); break;
                        case "waited_and_closed": keep = status.equals("waited") || status.equals("closed"); break;
                        case "win": keep = won; break;
                        case "receive": keep = won && status.equals("waited"); break;
                        case "payed": keep = won && tradeStatus.equals("payed"); break;
                        case "shipped": keep = won && (tradeStatus.equals("shipped") || tradeStatus.equals("confirmed")); break;
                        default: keep = true;
                    }
                    if (keep) rows.add(renderEntry(d, who, me));
                }
                JsonObject o;
                if (p.containsKey("user_id") && i(who, "is_show_all") == 0 && (me == null || i(me, "id") != i(who, "id"))) {
                    o = page(rows.subList(0, Math.min(10, rows.size())), p);
                } else {
                    o = page(rows, p);
                }
                o.addProperty("is_show_all", p.containsKey("user_id") ? i(who, "is_show_all") : 1);
                return o;
            }
            case "draw/winner": {
                JsonObject w;
                if (p.containsKey("draw_id")) {
                    JsonObject d = find("draws", "id", pi(p, "draw_id", 0));
                    if (d == null || i(d, "winner_user") == 0) throw fail("尚未揭晓");
                    w = user(i(d, "winner_user"));
                } else {
                    w = user(pi(p, "user_id", 0));
                }
                if (w == null) throw fail("用户不存在");
                JsonObject o = publicUser(w);
                o.addProperty("share_type_name", s(w, "level_name"));
                return o;
            }
            case "cart/drawReceive": {
                JsonObject d = wonDraw(p, login(me));
                JsonObject o = new JsonObject();
                JsonObject addr = pi(p, "address_id", 0) > 0 ? myRow("addresses", pi(p, "address_id", 0), me, "地址不存在") : defaultAddress(me);
                o.add("address", addr == null ? null : renderAddress(addr));
                List<JsonObject> rows = Collections.singletonList(row(item(i(d, "item_id")), 1));
                o.add("data", renderRows(rows, me));
                o.add("total", total(rows, "draw"));
                o.addProperty("cart_type", "draw");
                return o;
            }
            case "cart/createDrawTrade": {
                JsonObject d = wonDraw(p, login(me));
                JsonObject addr = pi(p, "address_id", 0) > 0 ? myRow("addresses", pi(p, "address_id", 0), me, "地址不存在") : defaultAddress(me);
                if (addr == null) throw fail("请选择收货地址");
                JsonObject trade = newTrade(me, "draw", Collections.singletonList(row(item(i(d, "item_id")), 1)), addr);
                trade.addProperty("draw_id", i(d, "id"));
                trade.addProperty("status", "payed");
                trade.addProperty("payed_at", now());
                d.addProperty("status", "closed");
                d.addProperty("updated_at", now());
                return success();
            }

            // ---------------------------------------------------------- carts
            case "cart/add": {
                login(me);
                String type = need(p, "type");
                JsonObject it = find("items", "id", pi(p, "item_id", 0));
                if (it == null || i(it, "is_show") != 1) throw fail("商品不存在");
                if (type.equals("draw") && currentDraw(it) == null) throw fail("该商品不参与拼购");
                JsonObject c = null;
                for (JsonObject x : mine("carts", me)) if (s(x, "type").equals(type) && i(x, "item_id") == i(it, "id")) c = x;
                int num = pi(p, "buy_num", 1) + (c == null ? 0 : i(c, "buy_num"));
                if (type.equals("item") && num > i(it, "stock")) throw fail("库存不足");
                if (c == null) {
                    c = new JsonObject();
                    c.addProperty("id", nextId("carts"));
                    c.addProperty("user_id", i(me, "id"));
                    c.addProperty("type", type);
                    c.addProperty("item_id", i(it, "id"));
                    c.addProperty("selected", 1);
                    t("carts").add(c);
                }
                c.addProperty("buy_num", num);
                return success();
            }
            case "cart/update": {
                JsonObject c = myRow("carts", pi(p, "id", 0), login(me), "购物车商品不存在");
                int num = pi(p, "buy_num", i(c, "buy_num"));
                if (num < 1) throw fail("数量不能少于1");
                if (s(c, "type").equals("item") && num > i(item(i(c, "item_id")), "stock")) throw fail("库存不足");
                c.addProperty("buy_num", num);
                if (p.containsKey("selected")) c.addProperty("selected", pi(p, "selected", 1));
                return success();
            }
            case "cart/updateMore": {
                login(me);
                for (int n = 0; p.containsKey("carts[" + n + "][id]"); n++) {
                    JsonObject c = myRow("carts", pi(p, "carts[" + n + "][id]", 0), me, "购物车商品不存在");
                    c.addProperty("selected", pi(p, "carts[" + n + "][selected]", 0));
                }
                return success();
            }
            case "cart/deleteMore": {
                login(me);
                for (int n = 0; p.containsKey("id[" + n + "]"); n++) {
                    t("carts").remove(myRow("carts", pi(p, "id[" + n + "]", 0), me, "购物车商品不存在"));
                }
                return success();
            }
            case "cart/index": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject c : mine("carts", login(me))) {
                    if (!s(c, "type").equals(p.get("type"))) continue;
                    c.addProperty("selected", 0); // a listed cart starts with nothing selected
                    JsonObject o = renderItem(item(i(c, "item_id")), me, null, true);
                    o.addProperty("cart_id", i(c, "id"));
                    o.addProperty("buy_num", i(c, "buy_num"));
                    o.addProperty("selected", i(c, "selected"));
                    o.addProperty("isSelect", i(c, "selected") == 1);
                    rows.add(o);
                }
                return page(rows, p);
            }
            case "cart/total": {
                int num = 0;
                for (JsonObject c : mine("carts", login(me))) num += i(c, "buy_num");
                JsonObject total = new JsonObject();
                total.addProperty("buy_num", num);
                JsonObject o = new JsonObject();
                o.add("total", total);
                return o;
            }
            case "cart/checkout":
            case "cart/itemCheckout": {
                login(me);
                String type = need(p, "type");
                List<JsonObject> rows = path.equals("cart/checkout") ? selectedRows(me, type) : Collections.singletonList(buyRow(p, type));
                JsonObject o = new JsonObject();
                JsonObject addr = pi(p, "address_id", 0) > 0 ? myRow("addresses", pi(p, "address_id", 0), me, "地址不存在") : defaultAddress(me);
                o.add("address", addr == null ? null : renderAddress(addr));
                o.add("data", renderRows(rows, me));
                o.add("total", total(rows, type));
                o.addProperty("cart_type", type);
                return o;
            }
            case "cart/tradeCheckout": { // buy an order's goods again: they become the selected rows of the money cart
                JsonObject trade = myTrade(p, login(me));
                for (JsonObject c : mine("carts", me)) if (s(c, "type").equals("item")) c.addProperty("selected", 0);
                for (JsonElement e : trade.getAsJsonArray("trade_items")) {
                    Map<String, String> add = new HashMap<>(p);
                    add.put("type", "item");
                    add.put("item_id", String.valueOf(i(e.getAsJsonObject(), "item_id")));
                    add.put("buy_num", "0");
                    route("cart/add", add, body, contentType);
                    for (JsonObject c : mine("carts", me)) {
                        if (s(c, "type").equals("item") && i(c, "item_id") == i(e.getAsJsonObject(), "item_id")) {
                            c.addProperty("buy_num", i(e.getAsJsonObject(), "buy_num"));
                            c.addProperty("selected", 1);
                        }
                    }
                }
                Map<String, String> checkout = new HashMap<>(p);
                checkout.put("type", "item");
                return route("cart/checkout", checkout, body, contentType);
            }
            case "cart/purchase":
                return purchase(login(me), p);

            // ---------------------------------------------------------- trades
            case "trade/orders": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject trade : newestFirst(mine("trades", login(me)))) {
                    if (b(trade, "deleted") || !s(trade, "type").equals("item")) continue;
                    if (p.containsKey("type") && !s(trade, "status").equals(p.get("type"))) continue;
                    rows.add(renderTrade(trade));
                }
                return page(rows, p);
            }
            case "trade/detail":
                return renderTrade(myTrade(p, login(me)));
            case "trade/shippingInfo": {
                JsonObject trade = myTrade(p, login(me));
                List<JsonElement> rows = new ArrayList<>();
                String[][] steps = {{"created_at", "订单已提交"}, {"payed_at", "订单已支付，等待发货"},
                        {"shipped_at", "商品已发货，运单号 " + s(trade, "shipping_sn")}, {"confirmed_at", "已签收，感谢您的购买"},
                        {"canceled_at", "订单已取消"}};
                for (String[] step : steps) {
                    if (l(trade, step[0]) == 0) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("content", step[1]);
                    o.addProperty("time", l(trade, step[0]));
                    rows.add(0, o);
                }
                return page(rows, p);
            }
            case "trade/cancel": {
                JsonObject trade = myTrade(p, login(me));
                if (!s(trade, "status").equals("paying")) throw fail("该订单不能取消");
                for (JsonElement e : trade.getAsJsonArray("trade_items")) {
                    JsonObject it = item(i(e.getAsJsonObject(), "item_id"));
                    it.addProperty("stock", i(it, "stock") + i(e.getAsJsonObject(), "buy_num"));
                    it.addProperty("sale_count", i(it, "sale_count") - i(e.getAsJsonObject(), "buy_num"));
                }
                return setStatus(trade, "canceled");
            }
            case "trade/confirm": {
                JsonObject trade = myTrade(p, login(me));
                if (!s(trade, "status").equals("shipped")) throw fail("该订单不能确认收货");
                return setStatus(trade, "confirmed");
            }
            case "trade/delete": {
                JsonObject trade = myTrade(p, login(me));
                if (!s(trade, "status").equals("confirmed") && !s(trade, "status").equals("canceled")) throw fail("该订单不能删除");
                trade.addProperty("deleted", true);
                return success();
            }
            case "trade/evaluate": {
                JsonObject trade = myTrade(p, login(me));
                if (b(trade, "is_evaluation")) throw fail("该订单已晒单");
                if (!s(trade, "status").equals("shipped") && !s(trade, "status").equals("confirmed")) throw fail("收货后才能晒单");
                if (need(p, "content").trim().isEmpty()) throw fail("请填写晒单内容");
                boolean bought = false;
                for (JsonElement ti : trade.getAsJsonArray("trade_items")) bought |= i(ti.getAsJsonObject(), "item_id") == pi(p, "item_id", 0);
                if (!bought) throw fail("订单中没有该商品");
                JsonObject c = new JsonObject();
                c.addProperty("id", nextId("comments"));
                c.addProperty("user_id", i(me, "id"));
                c.addProperty("item_id", pi(p, "item_id", 0));
                c.addProperty("draw_id", i(trade, "draw_id"));
                c.addProperty("trade_sn", s(trade, "sn"));
                c.addProperty("content", p.get("content"));
                JsonArray images = new JsonArray();
                for (int n = 0; p.containsKey("images[" + n + "]"); n++) images.add(host + "/img/" + p.get("images[" + n + "]") + ".png");
                c.add("images", images);
                c.addProperty("created_at", now());
                t("comments").add(c);
                trade.addProperty("is_evaluation", true);
                return success();
            }

            // ---------------------------------------------------------- payment
            case "payment/list": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject m : t("payments")) if (!p.containsKey("type") || s(m, "type").equals(p.get("type"))) rows.add(m);
                return page(rows, p);
            }
            case "payment/payTrade": {
                JsonObject trade = myTrade(p, login(me));
                if (!s(trade, "status").equals("paying")) throw fail("该订单无需支付");
                String code = need(p, "code");
                if (find("payments", "code", code) == null) throw fail("不支持的支付方式");
                trade.addProperty("payment_code", code);
                JsonObject o = new JsonObject();
                String amount = String.format("%.2f", d(trade, "price"));
                o.addProperty("appid", "wx-stand-in");
                o.addProperty("partnerid", "stand-in");
                o.addProperty("prepayid", "prepay-" + s(trade, "sn"));
                o.addProperty("package", "Sign=WXPay");
                o.addProperty("noncestr", Long.toHexString(random.nextLong()));
                o.addProperty("timestamp", String.valueOf(now()));
                // WeChat Pay signs its app-payment fields with a keyed MD5 or HMAC-SHA256 hash.
                // This stub's sign is only the hex hashCode of the sn and amount, and its appid
                // and partnerid are fixed text, so WeChat would not accept these fields as a
                // payment.
                o.addProperty("sign", Integer.toHexString((s(trade, "sn") + amount).hashCode()));
                o.addProperty("order_string", "out_trade_no=" + s(trade, "sn") + "&total_amount=" + amount);
                o.addProperty("status", "unpaid");
                o.addProperty("trade_status", s(trade, "status"));
                return o;
            }

            // ---------------------------------------------------------- upload
            case "file/upload": { // the app's upload service sends no token
                int id = 1000 + uploads.size();
                uploads.put(id, fileBytes(body, contentType));
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(id));
                o.addProperty("url", host + "/img/" + id + ".png");
                return o;
            }
            default:
                throw httpError(404, "Not Found: " + path);
        }
    }

    // ------------------------------------------------------------------ users

    /** The signed-in user, for routes that need one: else HTTP 411 for a replaced token, 401 for none or an unknown one. */
    JsonObject login(JsonObject me) {
        if (me == null && replacedToken) throw httpError(411, "您的账号已在其他设备上登录");
        if (me == null) throw httpError(401, "请先登录");
        return me;
    }

    JsonObject newUser(String mobile, String password, String nickname) {
        JsonObject u = new JsonObject();
        int id = nextId("users");
        u.addProperty("id", id);
        u.addProperty("sn", String.format("U%04d", id));
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("nickname", nickname == null ? "" : nickname);
        u.addProperty("gender", "");
        u.addProperty("point", 0);
        u.addProperty("birthday", 0);
        u.addProperty("qq", "");
        u.addProperty("brief", "");
        u.addProperty("avatar", host + "/img/90.png");
        u.addProperty("is_show_all", 1);
        u.addProperty("level_name", "");
        u.addProperty("ip", "127.0.0.1");
        u.addProperty("created_at", now());
        t("users").add(u);
        addPoints(u, i(settings, "register_point"), "register", "注册赠送");
        for (JsonObject c : t("coupons")) {
            if (!b(c, "on_register")) continue;
            JsonObject uc = new JsonObject();
            uc.addProperty("id", nextId("user_coupons"));
            uc.addProperty("user_id", id);
            uc.addProperty("coupon_id", i(c, "id"));
            uc.addProperty("type", "received");
            uc.addProperty("started_at", now());
            uc.addProperty("ended_at", now() + i(c, "days") * 86400L);
            t("user_coupons").add(uc);
        }
        notify(u, "system", "content", "注册成功，赠送" + i(settings, "register_point") + "积分和新人券");
        return u;
    }

    void checkVcode(String type, String mobile, String code) {
        if (code == null || !code.equals(vcodes.get(type + ":" + mobile))) throw fail("验证码错误");
        vcodes.remove(type + ":" + mobile);
    }

    String newToken(JsonObject u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        for (Iterator<Map.Entry<String, Integer>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> e = it.next();
            if (e.getValue() == i(u, "id")) {
                replaced.add(e.getKey());
                it.remove();
            }
        }
        tokens.put(token, i(u, "id"));
        return token;
    }

    JsonObject tokenReply(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", newToken(u));
        return o;
    }

    JsonObject user(int id) {
        return find("users", "id", id);
    }

    JsonObject publicUser(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "sn", "nickname", "gender", "created_at", "is_show_all", "ip"}) o.add(k, u.get(k));
        o.addProperty("mobile", s(u, "mobile").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        o.add("avatar", img(s(u, "avatar")));
        return o;
    }

    JsonObject renderUser(JsonObject u) {
        JsonObject o = publicUser(u);
        for (String k : new String[]{"mobile", "point", "birthday", "qq", "brief"}) o.add(k, u.get(k));
        o.addProperty("updated_at", now());
        int waited = 0, coupons = 0;
        for (JsonObject d : t("draws")) if (i(d, "winner_user") == i(u, "id") && s(d, "status").equals("waited")) waited++;
        for (JsonObject c : mine("user_coupons", u)) if (s(renderCoupon(c), "type").equals("received")) coupons++;
        o.addProperty("draw_waited_count", waited);
        o.addProperty("coupon_count", coupons);
        JsonObject addr = defaultAddress(u);
        o.add("address", addr == null ? null : renderAddress(addr));
        JsonObject total = new JsonObject();
        total.addProperty("price", spent(u));
        o.add("total", total);
        return o;
    }

    /** Money the user paid for trades (paid, shipped or confirmed). */
    double spent(JsonObject u) {
        double sum = 0;
        for (JsonObject trade : mine("trades", u)) {
            if (s(trade, "type").equals("item") && Arrays.asList("payed", "shipped", "confirmed").contains(s(trade, "status"))) sum += d(trade, "price");
        }
        return sum;
    }

    void addPoints(JsonObject u, int point, String type, String name) {
        u.addProperty("point", i(u, "point") + point);
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId("point_records"));
        r.addProperty("user_id", i(u, "id"));
        r.addProperty("type", type);
        r.addProperty("name", name);
        r.addProperty("point", point);
        r.addProperty("created_at", now());
        t("point_records").add(r);
    }

    /** A new notification for the user; returns its data. */
    JsonObject notify(JsonObject u, String type, String key, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId("notifications"));
        n.addProperty("user_id", i(u, "id"));
        n.addProperty("type", type);
        JsonObject data = new JsonObject();
        data.addProperty(key, text);
        n.add("data", data);
        n.addProperty("read", false);
        n.addProperty("created_at", now());
        t("notifications").add(n);
        return data;
    }

    List<JsonObject> messages(JsonObject u, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : newestFirst(mine("notifications", u))) if (type == null || s(n, "type").equals(type)) list.add(n);
        return list;
    }

    JsonObject renderMessage(JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(i(n, "id")));
        o.addProperty("type", s(n, "type"));
        o.addProperty("created_at", date(l(n, "created_at")));
        o.addProperty("is_read", b(n, "read"));
        JsonObject data = n.getAsJsonObject("data").deepCopy();
        if (data.has("image")) data.add("image", img(s(data, "image")));
        JsonObject trade = data.has("sn") ? find("trades", "sn", s(data, "sn")) : null;
        if (trade != null) data.add("trade_items", trade.get("trade_items"));
        o.add("data", data);
        return o;
    }

    JsonObject renderCoupon(JsonObject uc) {
        JsonObject o = uc.deepCopy();
        if (s(uc, "type").equals("received") && l(uc, "ended_at") < now()) o.addProperty("type", "expired");
        o.add("coupon", find("coupons", "id", i(uc, "coupon_id")));
        return o;
    }

    static boolean fits(JsonObject coupon, List<Integer> itemIds) {
        JsonArray only = coupon.getAsJsonArray("item_ids");
        if (only == null || only.size() == 0) return true;
        for (int id : itemIds) if (!only.contains(new JsonPrimitive(id))) return false;
        return true;
    }

    // ------------------------------------------------------------------ addresses and regions

    JsonObject saveAddress(JsonObject a, Map<String, String> p, boolean makeDefault) {
        for (String k : new String[]{"name", "address", "mobile"}) if (p.containsKey(k)) a.addProperty(k, p.get(k));
        if (p.containsKey("region_value")) {
            JsonObject r = find("regions", "value", p.get("region_value"));
            if (r == null || find("regions", "parent_id", i(r, "id")) != null) {
                t("addresses").remove(a);
                throw fail("请选择完整的所在地区");
            }
            a.addProperty("region_value", p.get("region_value"));
        }
        if (s(a, "name").isEmpty() || s(a, "mobile").isEmpty() || s(a, "address").isEmpty() || s(a, "region_value").isEmpty()) {
            t("addresses").remove(a);
            throw fail("请填写完整的收货信息");
        }
        if (makeDefault || pi(p, "is_default", 0) == 1) {
            for (JsonObject x : mine("addresses", user(i(a, "user_id")))) x.addProperty("is_default", x == a);
        } else if (p.containsKey("is_default")) {
            a.addProperty("is_default", false);
        }
        return renderAddress(a);
    }

    JsonObject address(int id) {
        return find("addresses", "id", id);
    }

    JsonObject defaultAddress(JsonObject u) {
        for (JsonObject a : mine("addresses", u)) if (b(a, "is_default")) return a;
        return null;
    }

    JsonObject renderAddress(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.add("regions", regions(s(a, "region_value")));
        return o;
    }

    /** The regions from the province down to the region with this value. */
    JsonArray regions(String value) {
        JsonArray list = new JsonArray();
        for (JsonObject r = find("regions", "value", value); r != null; r = find("regions", "id", i(r, "parent_id"))) {
            JsonArray head = new JsonArray();
            head.add(r);
            head.addAll(list);
            list = head;
        }
        return list;
    }

    // ------------------------------------------------------------------ goods and draws

    JsonObject item(int id) {
        return find("items", "id", id);
    }

    List<JsonObject> shown() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject it : t("items")) if (i(it, "is_show") == 1) list.add(it);
        return list;
    }

    List<JsonElement> goodsList(JsonObject me, Map<String, String> p) {
        List<JsonObject> items = new ArrayList<>();
        String keyword = p.get("keyword"), typeValue = p.get("item_type_value");
        for (JsonObject it : shown()) {
            if (currentDraw(it) == null) continue; // the app shows these lists' goods as draws
            if (keyword != null && !(s(it, "name") + s(it, "brief")).contains(keyword)) continue;
            if (typeValue != null && !s(it, "item_type_value").equals(typeValue)) continue;
            items.add(it);
        }
        String type = p.containsKey("type") ? p.get("type") : "";
        Comparator<JsonObject> order;
        switch (type) {
            case "id": order = Comparator.comparingInt((JsonObject it) -> i(it, "id")).reversed(); break;
            case "pv": order = Comparator.comparingInt((JsonObject it) -> i(it, "pv")).reversed(); break;
            case "price": order = Comparator.comparingDouble((JsonObject it) -> d(it, "price")); break;
            case "waiting": order = Comparator.comparingInt(this::remaining); break;
            case "draw_users_percent": order = Comparator.comparingDouble((JsonObject it) -> -remaining(it) / (double) Math.max(1, needCount(it))); break;
            case "draw_need_count": order = Comparator.comparingInt(this::needCount); break;
            default: order = Comparator.comparingInt((JsonObject it) -> i(it, "id"));
        }
        if (type.equals("waiting")) items.removeIf(it -> currentDraw(it) == null || !s(currentDraw(it), "status").equals("beginning"));
        if ("desc".equals(p.get("sort")) && !type.equals("id") && !type.equals("pv")) order = order.reversed();
        items.sort(order);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject it : items) rows.add(renderItem(it, me, null, true));
        return rows;
    }

    int needCount(JsonObject it) {
        JsonObject d = currentDraw(it);
        return d == null ? Integer.MAX_VALUE : i(d, "need_count");
    }

    int remaining(JsonObject it) {
        JsonObject d = currentDraw(it);
        return d == null ? Integer.MAX_VALUE : i(d, "need_count") - i(d, "users_count");
    }

    /** The item's open draw (ready or beginning) with the highest issue number, else its latest draw. */
    JsonObject currentDraw(JsonObject it) {
        JsonObject open = null, latest = null;
        for (JsonObject d : t("draws")) {
            if (i(d, "item_id") != i(it, "id")) continue;
            if (latest == null || i(d, "index") > i(latest, "index")) latest = d;
            boolean isOpen = s(d, "status").equals("ready") || s(d, "status").equals("beginning");
            if (isOpen && (open == null || i(d, "index") > i(open, "index"))) open = d;
        }
        return open != null ? open : latest;
    }

    JsonObject renderItem(JsonObject it, JsonObject me, JsonObject draw, boolean withPromotions) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "item_type_value", "name", "brief", "price", "stock", "weight", "pv", "sale_count", "is_show", "is_special", "created_at"}) {
            o.add(k, it.get(k));
        }
        o.add("updated_at", it.get("created_at"));
        o.addProperty("freeze", 0);
        o.add("item_type", find("item_types", "value", s(it, "item_type_value")));
        o.add("image", img(s(it, "image")));
        JsonArray images = new JsonArray();
        for (JsonElement e : it.getAsJsonArray("images")) images.add(img(e.getAsString()));
        o.add("images", images);
        JsonObject d = draw != null ? draw : currentDraw(it);
        o.addProperty("point", d == null ? 0 : i(d, "point"));
        if (withPromotions) {
            o.add("promotion_draw", d == null ? null : renderDraw(d, me));
            JsonObject gift = null;
            if (i(it, "gift_point") > 0) {
                gift = new JsonObject();
                gift.addProperty("name", "购买赠送" + i(it, "gift_point") + "积分");
                gift.addProperty("point", i(it, "gift_point"));
            }
            o.add("promotion_gift", gift);
        }
        return o;
    }

    JsonObject renderDraw(JsonObject d, JsonObject me) {
        JsonObject it = item(i(d, "item_id"));
        JsonObject o = new JsonObject();
        o.add("id", d.get("id"));
        o.add("name", it.get("name"));
        o.add("brief", it.get("brief"));
        o.addProperty("count_type", "num");
        for (String k : new String[]{"point", "max_limit", "need_count", "index", "status", "users_count", "waited_second", "updated_at"}) o.add(k, d.get(k));
        o.addProperty("waiting_at", l(d, "waiting_at"));
        o.addProperty("waited_at", l(d, "waited_at"));
        o.addProperty("winner_num", l(d, "winner_num"));
        o.addProperty("user_id", i(d, "winner_user"));
        o.addProperty("joined_count", me == null ? 0 : joined(d, me));
        JsonObject total = new JsonObject();
        total.addProperty("use_point", i(d, "users_count") * i(d, "point"));
        o.add("total", total);
        o.add("item", renderItem(it, null, d, false));
        JsonObject winner = null;
        if (i(d, "winner_user") > 0) {
            JsonObject w = user(i(d, "winner_user"));
            winner = new JsonObject();
            winner.addProperty("user_id", i(w, "id"));
            winner.add("info", publicUser(w));
            winner.add("ip", w.get("ip"));
            winner.addProperty("users_count", joined(d, w));
            winner.addProperty("lucky_num", String.valueOf(l(d, "winner_num")));
            winner.add("status", d.get("status"));
        }
        o.add("winner", winner);
        return o;
    }

    int joined(JsonObject d, JsonObject u) {
        int n = 0;
        for (JsonElement j : d.getAsJsonArray("joins")) if (i(j.getAsJsonObject(), "user_id") == i(u, "id")) n += i(j.getAsJsonObject(), "count");
        return n;
    }

    int ownerOf(JsonObject d, long number) {
        for (JsonElement j : d.getAsJsonArray("joins")) {
            JsonObject join = j.getAsJsonObject();
            if (number >= i(join, "first") && number < i(join, "first") + i(join, "count")) return i(join, "user_id");
        }
        return 0;
    }

    /**
     * Draws whose countdown has ended get their winner, once the draw_compute_seconds the draw takes to compute
     * have passed as well (until then the draw stays "waiting"): a number drawn from their numbers by their join times.
     */
    void settle() {
        for (JsonObject d : t("draws")) {
            if (!s(d, "status").equals("waiting") || now() < l(d, "waiting_at") + l(d, "waited_second") + l(settings, "draw_compute_seconds")) continue;
            long sum = 0;
            for (JsonElement j : d.getAsJsonArray("joins")) sum += l(j.getAsJsonObject(), "created_at");
            long number = FIRST_NUMBER + sum % i(d, "need_count");
            d.addProperty("winner_num", number);
            d.addProperty("winner_user", ownerOf(d, number));
            d.addProperty("status", "waited");
            d.addProperty("waited_at", l(d, "waiting_at") + l(d, "waited_second"));
            d.addProperty("updated_at", now());
            notify(user(ownerOf(d, number)), "system", "content",
                    "恭喜您拼中第" + i(d, "index") + "期" + s(item(i(d, "item_id")), "name") + "，请及时领取");
        }
    }

    void join(JsonObject d, JsonObject u, int count) {
        JsonObject join = new JsonObject();
        join.addProperty("user_id", i(u, "id"));
        join.addProperty("count", count);
        join.addProperty("first", FIRST_NUMBER + i(d, "users_count"));
        join.addProperty("ip", s(u, "ip"));
        join.addProperty("created_at", now());
        d.getAsJsonArray("joins").add(join);
        d.addProperty("users_count", i(d, "users_count") + count);
        d.addProperty("updated_at", now());
        if (i(d, "users_count") < i(d, "need_count")) return;
        d.addProperty("status", "waiting");
        d.addProperty("waiting_at", now());
        d.addProperty("waited_second", i(settings, "draw_wait_seconds"));
        JsonObject template = item(i(d, "item_id")).getAsJsonObject("draw");
        JsonObject next = new JsonObject();
        next.addProperty("id", nextId("draws"));
        next.add("item_id", d.get("item_id"));
        next.addProperty("index", i(d, "index") + 1);
        for (String k : new String[]{"point", "need_count", "max_limit"}) next.add(k, template.get(k));
        next.addProperty("status", "beginning");
        next.add("joins", new JsonArray());
        next.addProperty("users_count", 0);
        next.addProperty("updated_at", now());
        t("draws").add(next);
    }

    JsonObject wonDraw(Map<String, String> p, JsonObject me) {
        JsonObject d = find("draws", "id", pi(p, "draw_id", 0));
        if (d == null || i(d, "winner_user") != i(me, "id")) throw fail("您未拼中该商品");
        if (!s(d, "status").equals("waited")) throw fail("该商品已领取");
        return d;
    }

    JsonObject drawTrade(JsonObject d) {
        return find("trades", "draw_id", i(d, "id"));
    }

    /** One IntegralOrderBean: a user's entries in a draw, with the draw and, once claimed, its trade. */
    JsonObject renderEntry(JsonObject d, JsonObject u, JsonObject me) {
        JsonObject o = new JsonObject();
        long first = 0;
        for (JsonElement j : d.getAsJsonArray("joins")) {
            if (i(j.getAsJsonObject(), "user_id") == i(u, "id") && first == 0) first = l(j.getAsJsonObject(), "created_at");
        }
        boolean won = i(d, "winner_user") == i(u, "id");
        o.addProperty("user_id", i(u, "id"));
        o.addProperty("created_at", date(first) + ".000000"); // the entry lists parse yyyy-MM-dd HH:mm:ss.SSSSSS
        o.add("ip", u.get("ip"));
        o.addProperty("users_count", joined(d, u));
        o.addProperty("use_point", joined(d, u) * i(d, "point"));
        o.addProperty("is_winner", won ? 1 : 0);
        o.addProperty("ranking", 0);
        o.addProperty("lucky_num", won ? l(d, "winner_num") : 0);
        o.add("draw", renderDraw(d, me));
        JsonObject trade = won ? drawTrade(d) : null;
        if (trade != null) {
            JsonObject ti = trade.getAsJsonArray("trade_items").get(0).getAsJsonObject().deepCopy();
            ti.addProperty("is_evaluation", b(trade, "is_evaluation"));
            JsonArray comments = new JsonArray();
            for (JsonObject c : t("comments")) {
                if (s(c, "trade_sn").equals(s(trade, "sn"))) {
                    JsonObject id = new JsonObject();
                    id.add("id", c.get("id"));
                    comments.add(id);
                }
            }
            ti.add("comments", comments);
            JsonObject tr = renderTrade(trade);
            tr.remove("trade_items");
            ti.add("trade", tr);
            o.add("trade_item", ti);
        }
        return o;
    }

    JsonObject renderComment(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("content", c.get("content"));
        o.add("created_at", c.get("created_at"));
        o.add("user", publicUser(user(i(c, "user_id"))));
        JsonObject d = find("draws", "id", i(c, "draw_id"));
        o.add("draw", d == null ? null : renderDraw(d, null));
        o.add("item", renderItem(item(i(c, "item_id")), null, null, false));
        JsonArray images = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("images")) images.add(img(e.getAsString()));
        o.add("images", images);
        return o;
    }

    // ------------------------------------------------------------------ carts, purchase, trades

    /** A purchase row: the item and how many. */
    static JsonObject row(JsonObject it, int num) {
        JsonObject r = new JsonObject();
        r.add("item", it);
        r.addProperty("buy_num", num);
        return r;
    }

    List<JsonObject> selectedRows(JsonObject me, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : mine("carts", me)) {
            if (s(c, "type").equals(type) && i(c, "selected") == 1) {
                JsonObject r = row(item(i(c, "item_id")), i(c, "buy_num"));
                r.add("cart", c);
                rows.add(r);
            }
        }
        return rows;
    }

    JsonObject buyRow(Map<String, String> p, String type) {
        JsonObject it = find("items", "id", pi(p, "item_id", 0));
        if (it == null || i(it, "is_show") != 1) throw fail("商品不存在");
        int num = pi(p, "buy_num", 1);
        if (num < 1) throw fail("数量不能少于1");
        if (type.equals("item") && num > i(it, "stock")) throw fail("库存不足");
        return row(it, num);
    }

    JsonArray renderRows(List<JsonObject> rows, JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject o = renderItem(r.getAsJsonObject("item"), me, null, true);
            o.add("buy_num", r.get("buy_num"));
            if (r.has("cart")) o.add("cart_id", r.getAsJsonObject("cart").get("id"));
            list.add(o);
        }
        return list;
    }

    JsonObject total(List<JsonObject> rows, String type) {
        int num = 0, drawFee = 0, gift = 0;
        double price = 0;
        for (JsonObject r : rows) {
            JsonObject it = r.getAsJsonObject("item");
            JsonObject d = currentDraw(it);
            num += i(r, "buy_num");
            price += d(it, "price") * i(r, "buy_num");
            gift += i(it, "gift_point") * i(r, "buy_num");
            drawFee += d == null ? 0 : i(d, "point") * i(r, "buy_num");
        }
        int shipping = type.equals("item") && !rows.isEmpty() && price < d(settings, "free_shipping_from") ? i(settings, "shipping_fee") : 0;
        JsonObject o = new JsonObject();
        o.addProperty("buy_num", num);
        o.addProperty("buy_count", rows.size());
        o.addProperty("item_price", price);
        o.addProperty("shipping_fee", shipping);
        o.addProperty("item_fee", price + shipping);
        o.addProperty("gift_point", type.equals("item") ? gift : 0);
        o.addProperty("draw_fee", type.equals("draw") ? drawFee : 0);
        return o;
    }

    JsonElement purchase(JsonObject me, Map<String, String> p) {
        String type = need(p, "type");
        boolean fromCart = !p.containsKey("item_id");
        List<JsonObject> rows = fromCart ? selectedRows(me, type) : Collections.singletonList(buyRow(p, type));
        if (rows.isEmpty()) throw fail("请选择要购买的商品");
        if (type.equals("item")) {
            JsonObject addr = myRow("addresses", pi(p, "address_id", 0), me, "请选择收货地址");
            for (JsonObject r : rows) {
                if (i(r, "buy_num") > i(r.getAsJsonObject("item"), "stock")) throw fail(s(r.getAsJsonObject("item"), "name") + "库存不足");
            }
            for (JsonObject r : rows) {
                JsonObject it = r.getAsJsonObject("item");
                it.addProperty("stock", i(it, "stock") - i(r, "buy_num"));
                it.addProperty("sale_count", i(it, "sale_count") + i(r, "buy_num"));
                if (r.has("cart")) t("carts").remove(r.getAsJsonObject("cart"));
            }
            JsonObject trade = newTrade(me, "item", rows, addr);
            notify(me, "trade", "content", "订单 " + s(trade, "sn") + " 已提交，请尽快支付").addProperty("sn", s(trade, "sn"));
            return renderTrade(trade);
        }
        int cost = 0;
        List<JsonObject> draws = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject it = r.getAsJsonObject("item");
            JsonObject d = currentDraw(it);
            if (d == null || !s(d, "status").equals("beginning")) throw fail(s(it, "name") + "当前没有进行中的拼购");
            int num = i(r, "buy_num");
            if (i(d, "max_limit") > 0 && joined(d, me) + num > i(d, "max_limit")) throw fail(s(it, "name") + "每人限购" + i(d, "max_limit") + "份");
            if (num > i(d, "need_count") - i(d, "users_count")) throw fail(s(it, "name") + "剩余名额不足");
            cost += num * i(d, "point");
            draws.add(d);
        }
        JsonObject coupon = null;
        if (pi(p, "user_coupon_id", 0) > 0) {
            coupon = myRow("user_coupons", pi(p, "user_coupon_id", 0), me, "优惠券不存在");
            JsonObject c = renderCoupon(coupon).getAsJsonObject("coupon");
            List<Integer> ids = new ArrayList<>();
            for (JsonObject r : rows) ids.add(i(r.getAsJsonObject("item"), "id"));
            if (!s(renderCoupon(coupon), "type").equals("received") || i(c, "need_point") > cost || !fits(c, ids)) throw fail("优惠券不可用");
            cost = Math.max(0, cost - i(c, "point"));
        }
        if (i(me, "point") < cost) throw httpError(422, "积分不足");
        if (coupon != null) coupon.addProperty("type", "used");
        for (int n = 0; n < rows.size(); n++) {
            join(draws.get(n), me, i(rows.get(n), "buy_num"));
            if (rows.get(n).has("cart")) t("carts").remove(rows.get(n).getAsJsonObject("cart"));
        }
        addPoints(me, -cost, "draw", "参与拼购");
        settle();
        JsonObject o = new JsonObject();
        o.add("data", renderRows(rows, me));
        o.add("total", total(rows, "draw"));
        o.addProperty("cart_type", "draw");
        o.addProperty("use_point", cost);
        return o;
    }

    JsonObject newTrade(JsonObject me, String type, List<JsonObject> rows, JsonObject addr) {
        JsonObject trade = new JsonObject();
        trade.addProperty("sn", new SimpleDateFormat("'T'yyyyMMddHHmmss").format(new Date()) + (t("trades").size() + 1));
        trade.addProperty("user_id", i(me, "id"));
        trade.addProperty("type", type);
        trade.addProperty("status", "paying");
        trade.addProperty("created_at", now());
        fillTrade(trade, rows, addr);
        t("trades").add(trade);
        return trade;
    }

    /** Gives a trade its item snapshot, sums and receiver from the purchase rows and the address. */
    void fillTrade(JsonObject trade, List<JsonObject> rows, JsonObject addr) {
        boolean draw = s(trade, "type").equals("draw");
        JsonArray items = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject it = r.getAsJsonObject("item");
            JsonObject ti = new JsonObject();
            ti.add("item_id", it.get("id"));
            ti.add("name", it.get("name"));
            ti.add("image", it.get("image"));
            ti.add("price", it.get("price"));
            ti.addProperty("pay_price", draw ? 0 : d(it, "price") * i(r, "buy_num"));
            ti.add("buy_num", r.get("buy_num"));
            ti.addProperty("gift_points", draw ? 0 : i(it, "gift_point") * i(r, "buy_num"));
            ti.addProperty("type", draw ? "point" : "normal");
            ti.addProperty("draw_id", i(trade, "draw_id"));
            ti.add("created_at", trade.get("created_at"));
            items.add(ti);
        }
        JsonObject total = total(rows, "item");
        trade.add("trade_items", items);
        trade.add("item_price", total.get("item_price"));
        trade.addProperty("shipping_fee", draw ? 0 : i(total, "shipping_fee"));
        trade.addProperty("price", draw ? 0 : d(total, "item_fee"));
        trade.addProperty("gift_points", draw ? 0 : i(total, "gift_point"));
        if (!trade.has("is_evaluation")) trade.addProperty("is_evaluation", false);
        JsonObject common = new JsonObject();
        common.add("reciver_name", addr.get("name"));
        common.add("reciver_address", addr.get("address"));
        common.add("reciver_mobile", addr.get("mobile"));
        StringBuilder region = new StringBuilder();
        for (JsonElement r : regions(s(addr, "region_value"))) region.append(region.length() > 0 ? "/" : "").append(s(r.getAsJsonObject(), "name"));
        common.addProperty("reciver_region", region.toString());
        common.add("gift_points", trade.get("gift_points"));
        trade.add("trade_common", common);
    }

    JsonObject myTrade(Map<String, String> p, JsonObject me) {
        JsonObject trade = find("trades", "sn", need(p, "sn"));
        if (trade == null || i(trade, "user_id") != i(me, "id") || b(trade, "deleted")) throw fail("订单不存在");
        return trade;
    }

    JsonObject setStatus(JsonObject trade, String status) {
        trade.addProperty("status", status);
        trade.addProperty(status + "_at", now());
        return success();
    }

    JsonObject renderTrade(JsonObject trade) {
        JsonObject o = trade.deepCopy();
        for (String k : new String[]{"payed_at", "confirmed_at", "shipped_at"}) o.addProperty(k, l(trade, k));
        o.addProperty("updated_at", now());
        o.getAsJsonObject("trade_common").addProperty("shipping_at", l(trade, "shipped_at"));
        JsonObject d = find("draws", "id", i(trade, "draw_id"));
        if (d != null) for (JsonElement ti : o.getAsJsonArray("trade_items")) ti.getAsJsonObject().add("draw", renderDraw(d, null));
        return o;
    }

    // ------------------------------------------------------------------ plumbing

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** A page of rows as ApiListCallBack reads it; page and limit as sent, all rows when no limit is sent. */
    static JsonObject page(List<JsonElement> rows, Map<String, String> p) {
        int limit = pi(p, "limit", rows.size());
        if (limit <= 0) limit = Math.max(1, rows.size());
        int page = Math.max(1, pi(p, "page", 1));
        int last = Math.max(1, (int) ((rows.size() + (long) limit - 1) / limit));
        JsonArray list = new JsonArray();
        for (long n = (page - 1L) * limit; n < rows.size() && n < (long) page * limit; n++) list.add(rows.get((int) n));
        JsonObject o = new JsonObject();
        o.add("data", list);
        o.addProperty("current_page", page);
        o.addProperty("last_page", last);
        o.addProperty("per_page", limit);
        o.addProperty("total", rows.size());
        return o;
    }

    List<JsonObject> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject find(String table, String key, Object value) {
        for (JsonObject row : t(table)) {
            JsonElement e = row.get(key);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(String.valueOf(value))) return row;
        }
        return null;
    }

    List<JsonObject> mine(String table, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : t(table)) if (i(row, "user_id") == i(u, "id")) list.add(row);
        return list;
    }

    JsonObject myRow(String table, int id, JsonObject me, String missing) {
        JsonObject row = find(table, "id", id);
        if (row == null || i(row, "user_id") != i(me, "id")) throw fail(missing);
        return row;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort(Comparator.comparingLong((JsonObject r) -> l(r, "created_at")).thenComparingInt(r -> i(r, "id")).reversed());
        return list;
    }

    int nextId(String table) {
        int max = 0;
        for (JsonObject row : t(table)) max = Math.max(max, i(row, "id"));
        return max + 1;
    }

    JsonObject img(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("id", number(url));
        o.addProperty("url", url);
        return o;
    }

    /** The number in an image file name (/img/12.png gives 12), else 0. */
    static int number(String url) {
        String digits = url.replaceAll("^.*/\\D*(\\d*)[^/]*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static long parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw fail("时间格式不正确");
        }
    }

    static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw fail("缺少参数 " + key);
        return v;
    }

    static int pi(Map<String, String> p, String key, int def) {
        try {
            return p.containsKey(key) ? Integer.parseInt(p.get(key)) : def;
        } catch (NumberFormatException e) {
            throw fail("参数 " + key + " 不正确");
        }
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** Seed times under 1e9 are seconds from now. */
    static void absoluteTimes(JsonElement e, long now) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) absoluteTimes(x, now);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            JsonElement v = x.getValue();
            if (x.getKey().endsWith("_at") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && Math.abs(v.getAsLong()) < 1000000000L) {
                x.setValue(new JsonPrimitive(now + v.getAsLong()));
            } else {
                absoluteTimes(v, now);
            }
        }
    }

    static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** The file's bytes: the first part of a multipart body, else the whole body. */
    static byte[] fileBytes(byte[] body, String contentType) {
        if (contentType == null || !contentType.startsWith("multipart/")) return body;
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) throw fail("没有上传文件");
        return Arrays.copyOfRange(body, start, end);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static String readSeed() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/api-seed.json");
        byte[] bytes = in != null ? readAll(in) : Files.readAllBytes(new File("stubs/api-server/api-seed.json").toPath());
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** A plain one-colour PNG. */
    static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[1024];
        int size = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(13);
        out.write(10);
        out.write(26);
        out.write(10);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", Arrays.copyOf(buffer, size));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        out.write(data.length >>> 24);
        out.write(data.length >>> 16);
        out.write(data.length >>> 8);
        out.write(data.length);
        out.write(head, 0, 4);
        out.write(data, 0, data.length);
        long c = crc.getValue();
        out.write((int) (c >>> 24));
        out.write((int) (c >>> 16));
        out.write((int) (c >>> 8));
        out.write((int) c);
    }
}
