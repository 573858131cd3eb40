// Stand-in for the maker's servers, which cannot be had here: the book server (book.example,
// bookapi.example, source.example), the ad-slot server (adserver.example), the content and update
// API and the user API (api.example/tataeraapi, api.example/userapi), and the cover images
// (img.example). One JDK HTTP server on 127.0.0.1 and a free port, reached through the JVM's HTTP
// proxy setting: it reads each request's absolute URL and answers by host and path, computing every
// reply from its data set (stubs/data/standin-data.json) and the request. The user API is a
// sign-in service and only checks that a request is well formed.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {

    /** Books a list page holds. */
    static final int PAGE_SIZE = 3;

    /** The book server's wire cipher key (EncryptUtil holds the same). */
    private static final byte[] KEY = "tataera-book-key".getBytes(StandardCharsets.US_ASCII);

    /** Form fields the app URL-encodes before the form encodes them again. */
    private static final Set<String> TWICE_ENCODED = new HashSet<String>(
            Arrays.asList("k", "code", "keyword", "category", "type", "groupId", "name", "uName", "uPhotoUrl", "deviceToken"));

    private static StandInServer running;

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new Gson();

    private StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts the server (once) and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            running.server.start();
        }
        int port = running.server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        Map<String, String> params = new HashMap<String, String>();
        parse(uri.getRawQuery(), params, StandardCharsets.UTF_8, false);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1), params, StandardCharsets.ISO_8859_1, true);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (host.startsWith("img.")) {
                body = png(uri.getPath().hashCode());
                type = "image/png";
            } else if (host.startsWith("agreement.")) {
                body = data.get("agreement").getAsString().getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                JsonElement reply = answer(host, uri.getPath(), params);
                if (reply == null) {
                    status = 404;
                    body = "{}".getBytes(StandardCharsets.UTF_8);
                } else {
                    body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String query, Map<String, String> into, java.nio.charset.Charset charset, boolean form) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
            if (form && TWICE_ENCODED.contains(name)) {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
            into.put(name, value);
        }
    }

    // ---- replies -------------------------------------------------------------------------------

    private JsonElement answer(String host, String path, Map<String, String> p) {
        String h = p.getOrDefault("h", "");
        if (host.startsWith("bookapi.")) {
            if (path.endsWith("/bookInfo")) {
                JsonObject book = book(num(p.get("id")));
                return book == null ? null : encrypted(withChapters(book, num(p.get("lastChapterId")), false));
            }
            if (path.endsWith("/showChapter")) {
                return chapter(num(p.get("id")), false);
            }
            return null;
        }
        if (host.startsWith("adserver.")) {
            return slots(p.getOrDefault("pr", ""), p.getOrDefault("ver", ""));
        }
        if (host.startsWith("api.")) {
            return path.startsWith("/userapi") ? user(h, p) : content(h, p);
        }
        switch (h) {
            case "BJDuShuQueryDetailBookSummaryHandler":
            case "BJDuShuQueryDetailBookWithCatalogTHandler": {
                JsonObject book = book(num(p.get("id")));
                return book == null ? null : encrypted(withChapters(book, 0, false));
            }
            case "BJDuShuQueryMultiDetailBookTHandler":
            case "DuShuQueryMultiDetailBookHandler": {
                JsonArray out = new JsonArray();
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    JsonObject book = id.trim().isEmpty() ? null : book(num(id));
                    if (book != null) {
                        out.add(summary(book));
                    }
                }
                return datas(out);
            }
            case "BJDuShuQueryRelevantBookTHandler": {
                JsonObject self = book(num(p.get("id")));
                JsonArray out = new JsonArray();
                for (JsonObject b : books()) {
                    if (self != null && b != self && str(b, "type").equals(str(self, "type")) && !str(b, "title").equals(str(self, "title"))) {
                        out.add(summary(b));
                    }
                }
                return datas(out);
            }
            case "DuShuQueryDefaultBooksHandler":
            case "DuShuQueryDefaultBooksNovelReaderHandler":
            case "BJDuShuQueryDefaultBooksShugeHandler": {
                JsonArray out = new JsonArray();
                for (JsonObject b : books()) {
                    if (b.get("isDefault").getAsBoolean()) {
                        out.add(summary(b));
                    }
                }
                return datas(out);
            }
            case "DuShuQueryEncryptDetailBookChapterHandler":
                return datas(chapter(num(p.get("id")), true));
            case "DuShuQueryBookIndexHandler":
            case "DuShuQueryNovelReaderBookIndexHandler":
                return mall(p.getOrDefault("type", ""));
            case "DuShuQueryBookIndexByCategoryHandler":
                return page(matching("categoryCode", p.get("code")), 0);
            case "DuShuQueryBookByCategoryHandler": {
                List<JsonObject> list = matching("categoryCode", p.get("k"));
                if (list.isEmpty()) {
                    list = rowBooks(p.get("k"));
                }
                return page(list, (int) num(p.get("page")));
            }
            case "DuShuQueryBookByTypeHandler": {
                List<JsonObject> list = matching("typeCode", p.get("k"));
                if (list.isEmpty()) {
                    list = matching("type", p.get("k"));
                }
                if (list.isEmpty()) {
                    list = matching("categoryCode", p.get("k"));
                }
                return page(list, (int) num(p.get("page")));
            }
            case "DuShuQueryBookByTypeBookHandler": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                JsonElement ids = data.getAsJsonObject("special").get(p.getOrDefault("code", ""));
                if (ids != null) {
                    for (JsonElement id : ids.getAsJsonArray()) {
                        list.add(book(id.getAsLong()));
                    }
                }
                return page(list, (int) num(p.get("page")));
            }
            case "DuShuTxtRandomBookHandler": {
                List<JsonObject> list = new ArrayList<JsonObject>(originals());
                Collections.shuffle(list);
                return page(list, 0);
            }
            case "BJDuShuQueryBookByKeywordTHandler": {
                String k = p.getOrDefault("k", "");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject b : originals()) {
                    if (!k.isEmpty() && (str(b, "title").contains(k) || str(b, "author").contains(k))) {
                        list.add(b);
                    }
                }
                return page(list, (int) num(p.get("page")));
            }
            case "DhuShuQueryBookHotWordHandler":
            case "DhuShuQueryBookHotWordByDownloaderHandler": {
                JsonArray out = new JsonArray();
                for (JsonElement w : data.getAsJsonArray("hotwords")) {
                    JsonObject item = new JsonObject();
                    item.add("category", w);
                    out.add(item);
                }
                return datas(out);
            }
            case "DuShuQueryRelevantKeywordsHandler": {
                String k = p.getOrDefault("keyword", "");
                Set<String> words = new java.util.LinkedHashSet<String>();
                for (JsonObject b : originals()) {
                    for (String w : new String[]{str(b, "title"), str(b, "author")}) {
                        if (!k.isEmpty() && w.startsWith(k)) {
                            words.add(w);
                        }
                    }
                }
                return datas(gson.toJsonTree(words));
            }
            case "DuShuQueryMallCategorysHandler": {
                JsonArray out = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    if (c.getAsJsonObject().get("parentId").getAsLong() < 0) {
                        out.add(c);
                    }
                }
                return datas(out);
            }
            case "BJDuShuQueryCategoryMenusHandler":
            case "DuShuQueryCategoryMenusHandler":
            case "DuShuQueryByCategoryMenusHandler":
                return datas(data.getAsJsonArray("categories"));
            case "DuShuQueryBookSourceHandler": {
                JsonObject self = book(num(p.get("id")));
                JsonArray out = new JsonArray();
                for (JsonObject b : books()) {
                    if (self != null && str(b, "title").equals(str(self, "title"))) {
                        out.add(summary(b));
                    }
                }
                return datas(out);
            }
            case "DuShuQueryBookMsgByBookIdHandler":
            case "DuShuQueryRoundMsgHandler":
            case "DuShuQueryBookMsgByUserIdHandler":
            case "DuShuQueryMyBookMsgHandler":
            case "DuShuQueryGroupMsgHandler":
            case "DuShuBookMsgHandler": {
                JsonArray out = new JsonArray();
                for (JsonElement m : data.getAsJsonArray("messages")) {
                    String id = p.get("id");
                    if (!h.equals("DuShuQueryBookMsgByBookIdHandler") || String.valueOf(m.getAsJsonObject().get("bookId").getAsLong()).equals(id)) {
                        out.add(m);
                    }
                }
                return datas(out);
            }
            case "DuShuAddRemoveGroupHandler":
            case "DuShuDeleteBookMsgHandler":
            case "DuShuDeleteQuanziHandler":
            case "DuShuImportLocalBookHandler":
            case "QueryUpsCommentHandler":
                return datas(new JsonArray());
            default:
                return null;
        }
    }

    private JsonObject slots(String product, String verCode) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("slots")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject slot = new JsonObject();
            slot.addProperty("name", str(s, "slot") + "-" + product + "-" + verCode);
            slot.addProperty("pos", str(s, "pos"));
            out.add(slot);
        }
        return datas(out);
    }

    private JsonElement content(String h, Map<String, String> p) {
        switch (h) {
            case "AppUpdateAllHandler": {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 0);
                reply.addProperty("msg", "ok");
                JsonArray contents = new JsonArray();
                contents.add(data.get("update"));
                reply.add("contents", contents);
                return reply;
            }
            case "QueryTataAppHandler":
                return datas(data.getAsJsonArray("apps"));
            case "StatHandler": {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 0);
                return reply;
            }
            case "QueryTataMenuByIdHandler": {
                // an id that names no menu matches no article's code
                String code = "";
                for (JsonElement m : data.getAsJsonArray("menus")) {
                    if (str(m.getAsJsonObject(), "id").equals(p.get("id"))) {
                        code = str(m.getAsJsonObject(), "code");
                    }
                }
                return articles(code);
            }
            case "QueryTataTipHandler":
            case "QueryDuokanMeiwenTipListHandler":
                return datas(data.getAsJsonArray("tips"));
            default: {
                if (!h.startsWith("Query")) {
                    return null;
                }
                return articles(p.get("code"));
            }
        }
    }

    /** The articles of the given menu code, or all of them for a null code. */
    private JsonObject articles(String code) {
        JsonArray out = new JsonArray();
        for (JsonElement a : data.getAsJsonArray("articles")) {
            if (code == null || str(a.getAsJsonObject(), "code").equals(code)) {
                out.add(a);
            }
        }
        return datas(out);
    }

    private JsonElement user(String h, Map<String, String> p) {
        List<String> required;
        switch (h) {
            case "RegUserHandler":
            case "UpdateUserPasswdHandler":
                required = Arrays.asList("mobile", "validCode", "passwd");
                break;
            case "SendValidCodeUpdateHandler":
                required = Arrays.asList("mobile", "digest");
                break;
            case "LoginTataUserHandler":
                required = Arrays.asList("mobile", "passwd");
                break;
            case "LoginHandler":
            case "ModifyUserHandler":
            case "UpdateTokenHandler":
                required = Collections.emptyList();
                break;
            default:
                return null;
        }
        JsonObject reply = new JsonObject();
        for (String name : required) {
            if (p.getOrDefault(name, "").isEmpty()) {
                reply.addProperty("code", 400);
                reply.addProperty("msg", "缺少" + name);
                return reply;
            }
        }
        reply.addProperty("code", 200);
        reply.addProperty("msg", "ok");
        if (h.startsWith("Login")) {
            String mobile = p.getOrDefault("mobile", "");
            reply.addProperty("openId", "u" + Math.abs(mobile.hashCode()));
            reply.addProperty("name", mobile.isEmpty() ? "reader" : mobile);
            reply.addProperty("headImgUrl", "http://img.example/user/" + Math.abs(mobile.hashCode()) + ".png");
        }
        return reply;
    }

    // ---- data ----------------------------------------------------------------------------------

    private List<JsonObject> books() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("books")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** One book a title: the first source of each. */
    private List<JsonObject> originals() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        Set<String> titles = new HashSet<String>();
        for (JsonObject b : books()) {
            if (titles.add(str(b, "title"))) {
                out.add(b);
            }
        }
        return out;
    }

    private JsonObject book(long id) {
        for (JsonObject b : books()) {
            if (b.get("id").getAsLong() == id) {
                return b;
            }
        }
        return null;
    }

    private List<JsonObject> matching(String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : originals()) {
            if (str(b, field).equals(value)) {
                out.add(b);
            }
        }
        return out;
    }

    private String text(JsonObject chapter) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement key : chapter.getAsJsonArray("text")) {
            for (JsonElement para : data.getAsJsonObject("texts").getAsJsonArray(key.getAsString())) {
                sb.append(sb.length() == 0 ? "" : "\n").append(para.getAsString());
            }
        }
        return sb.toString();
    }

    /** The book as the server sends it: chapters (without text) after lastChapterId, or none. */
    private JsonObject withChapters(JsonObject b, long lastChapterId, boolean none) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!e.getKey().equals("chapters") && !e.getKey().equals("isDefault")) {
                out.add(e.getKey(), e.getValue());
            }
        }
        out.addProperty("mainImage", "http://img.example/cover/" + b.get("id").getAsLong() + ".png");
        out.addProperty("imgUrl", "http://img.example/cover/" + b.get("id").getAsLong() + ".png");
        JsonArray all = b.getAsJsonArray("chapters");
        JsonArray chapters = new JsonArray();
        for (JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            if (!none && c.get("chapter").getAsLong() > lastChapterId) {
                JsonObject plain = new JsonObject();
                plain.add("chapter", c.get("chapter"));
                plain.add("name", c.get("name"));
                chapters.add(plain);
            }
        }
        JsonObject last = new JsonObject();
        JsonObject lastChapter = all.get(all.size() - 1).getAsJsonObject();
        last.add("chapter", lastChapter.get("chapter"));
        last.add("name", lastChapter.get("name"));
        out.add("lastChapter", last);
        out.addProperty("chapterNum", all.size());
        out.add("chapters", chapters);
        return out;
    }

    private JsonObject summary(JsonObject b) {
        return withChapters(b, 0, true);
    }

    private JsonObject chapter(long id, boolean encrypt) {
        for (JsonObject b : books()) {
            for (JsonElement e : b.getAsJsonArray("chapters")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("chapter").getAsLong() == id) {
                    JsonObject out = new JsonObject();
                    out.add("chapter", c.get("chapter"));
                    out.add("name", c.get("name"));
                    out.addProperty("content", encrypt ? encrypt(text(c)) : text(c));
                    return out;
                }
            }
        }
        return null;
    }

    /** The books of the store row whose code (its "type") is given. */
    private List<JsonObject> rowBooks(String code) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Map.Entry<String, JsonElement> mall : data.getAsJsonObject("rows").entrySet()) {
            for (JsonElement r : mall.getValue().getAsJsonArray()) {
                if (r.getAsJsonArray().get(1).getAsString().equals(code)) {
                    for (JsonElement id : r.getAsJsonArray().get(2).getAsJsonArray()) {
                        out.add(book(id.getAsLong()));
                    }
                }
            }
        }
        return out;
    }

    /** The store page of the given mall: each row its heading ("showType"), its code ("type") and its books. */
    private JsonObject mall(String type) {
        JsonElement rows = data.getAsJsonObject("rows").get(type.isEmpty() ? "topnovels" : type);
        if (rows == null) {
            rows = data.getAsJsonObject("rows").get("topnovels");
        }
        JsonArray out = new JsonArray();
        for (JsonElement r : rows.getAsJsonArray()) {
            JsonArray row = r.getAsJsonArray();
            JsonObject category = new JsonObject();
            category.add("showType", row.get(0));
            category.add("type", row.get(1));
            JsonArray bookIds = new JsonArray();
            for (JsonElement id : row.get(2).getAsJsonArray()) {
                bookIds.add(summary(book(id.getAsLong())));
            }
            category.add("bookIds", bookIds);
            out.add(category);
        }
        return datas(out);
    }

    /** Page n (from 0) of the list; a page past the end is empty. */
    private JsonObject page(List<JsonObject> list, int page) {
        JsonArray out = new JsonArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < list.size() && i < (page + 1) * PAGE_SIZE; i++) {
            out.add(summary(list.get(i)));
        }
        return datas(out);
    }

    private static JsonObject datas(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("datas", value);
        return o;
    }

    private JsonObject encrypted(JsonObject value) {
        JsonObject o = new JsonObject();
        o.addProperty("datas", encrypt(gson.toJson(value)));
        return o;
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A 48x64 cover of one solid colour, picked from the path. */
    private static byte[] png(int seed) throws IOException {
        int w = 48, h = 64;
        int rgb = 0x404040 | (seed & 0x7f7f7f);
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            deflated.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] payload) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(payload.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(payload);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(payload);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
