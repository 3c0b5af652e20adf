// Stand-in for the app's server (not the real backend): an in-memory JSON-over-HTTP server seeded from seed.json, for local runs and tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Every call is a POST of {"header":{"method","token","version"},"body":{...}}; every answer is HTTP 200
 * {"header":{"resCode":"1"|"0","resMsg":...},"body":{...}}. State lives in memory; nothing is paid until a
 * test calls {@link #markPaid(String)}.
 */
public final class StubServer {

    /** An order made by appCreateOrderLiChuan. state 0 = unpaid, 1 = paid (only via markPaid). */
    public static final class Order {
        public String outTradeNo;
        public int money;                 // fen
        public Integer gasDosage;         // null when the app sent none
        public int deviceCategory;        // as sent by the app (the account's when absent)
        public List<Integer> gasBillId = new ArrayList<>();
        public int state;
        public int theCompanyId;
        public String userNumber, userId, userName, deviceId, cardNumber, tradeType, rechargeType;
        public long insertTime;
    }

    private static final Set<String> PUBLIC_METHODS = Set.of("UserLogin", "RegisterUser", "ForgetPsw");
    private static final Set<String> TOKEN_METHODS = Set.of("appCompanyList", "appDeviceBind", "appDeviceBindList",
            "appDeviceUnbind", "appGasRecord", "appBusinessHallList", "appApplyMessageList", "appApplyMessage",
            "appPushMessageList", "appReadMessage", "appPhysicalGasBill", "appGas2Money", "appCreateOrderLiChuan", "appPayQueryLiChuan");
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(Data.ZONE);
    private static final DateTimeFormatter TRADE_NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(Data.ZONE);

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Data.Seed db;
    private final Map<String, String> tokens = new HashMap<>();        // token -> user id
    private final Map<String, Order> orders = new LinkedHashMap<>();   // outTradeNo -> order
    private Order lastOrder;
    private int seq = 1000;
    private HttpServer server;
    private ExecutorService pool;

    public StubServer(Path seedFile) throws IOException {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            db = gson.fromJson(r, Data.Seed.class);
        }
        for (Data.Bill b : db.bills) b.insertTime = Data.millis(b.time);
        for (Data.Rec x : db.records) x.insertTime = Data.millis(x.time);
        for (Data.Message m : db.messages) m.insertTime = Data.millis(m.time);
        for (Data.Complaint c : db.complaints) {
            c.insertTime = Data.millis(c.time);
            c.endTimeMs = c.endTime == null ? null : Data.millis(c.endTime);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StubServer s = new StubServer(seed);
        s.start(port);
        System.out.println("Stub server (not the real backend) listening at " + s.url());
        Thread.currentThread().join();
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free port. */
    public synchronized void start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** e.g. "http://127.0.0.1:PORT/monkey/app/". */
    public synchronized String url() {
        if (server == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/monkey/app/";
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    // ---------------------------------------------------------------- test-side API (not over HTTP)

    /** The billing stand-in: marks the order paid and applies it once. Returns false if it was already paid. */
    public synchronized boolean markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null) throw new IllegalArgumentException("no order " + outTradeNo);
        if (o.state == 1) return false;
        o.state = 1;
        Data.Account a = account(o.theCompanyId, o.userNumber);
        Data.Rec rec = new Data.Rec();
        rec.id = "r" + (++seq);
        rec.companyId = a.companyId;
        rec.userNumber = a.userNumber;
        rec.money = o.money;
        rec.insertTime = System.currentTimeMillis();
        if (o.deviceCategory == 1) {
            a.balance += o.money;
        } else if (o.deviceCategory == 2) {
            for (Data.Bill b : db.bills) {
                if (o.gasBillId.contains(b.id) && owns(a, b.companyId, b.userNumber) && !b.paid) {
                    b.paid = true;
                    rec.gasDosage += b.gasDosage;
                }
            }
        } else {
            rec.gasDosage = o.gasDosage == null ? 0 : o.gasDosage;
        }
        db.records.add(rec);
        return true;
    }

    /** The latest order made over HTTP (the live object), or null. */
    public synchronized Order lastOrder() { return lastOrder; }

    public synchronized boolean isRead(String messageId) {
        return db.messages.stream().anyMatch(m -> m.id.equals(messageId) && m.isRead == 1);
    }

    /** Balance in fen of the account with that number (any company), or null. */
    public synchronized Integer balanceOf(String userNumber) {
        return db.accounts.stream().filter(a -> a.userNumber.equals(userNumber)).map(a -> a.balance).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final String code, msg;
        final Map<String, Object> body;
        Reply(String code, String msg, Map<String, Object> body) { this.code = code; this.msg = msg; this.body = body; }
    }

    private static Reply ok(String msg) { return new Reply("1", msg, new LinkedHashMap<>()); }
    private static Reply ok(String msg, String key, Object value) {
        Reply r = ok(msg);
        r.body.put(key, value);
        return r;
    }
    private static Reply fail(String msg) { return new Reply("0", msg, new LinkedHashMap<>()); }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = dispatch(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            r = fail("服务器错误: " + e);
        }
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("resCode", r.code);
        header.put("resMsg", r.msg);
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("header", header);
        all.put("body", r.body);
        byte[] out = gson.toJson(all).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    synchronized Reply dispatch(String raw) {
        JsonObject req, header, body;
        try {
            req = JsonParser.parseString(raw).getAsJsonObject();
            header = req.getAsJsonObject("header");
            body = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
        } catch (RuntimeException e) {
            return fail("请求格式错误");
        }
        String method = header == null ? null : str(header, "method");
        if (method == null) return fail("请求格式错误");
        if (!PUBLIC_METHODS.contains(method) && !TOKEN_METHODS.contains(method)) return fail("未知接口");
        Data.User user = null;
        if (TOKEN_METHODS.contains(method)) {
            String uid = tokens.get(String.valueOf(str(header, "token")));
            user = uid == null ? null : db.users.stream().filter(u -> u.id.equals(uid)).findFirst().orElse(null);
            if (user == null) return fail("登录已失效,请重新登录");
        }
        switch (method) {
            case "UserLogin": return login(body);
            case "RegisterUser": return register(body);
            case "ForgetPsw": return forgetPsw(body);
            case "appCompanyList": return companyList();
            case "appDeviceBind": return bind(user, body);
            case "appDeviceBindList": return bindList(user);
            case "appDeviceUnbind": return unbind(user, body);
            case "appGasRecord": return gasRecord(user, body);
            case "appBusinessHallList": return hallList(user, body);
            case "appApplyMessageList": return applyList(user, body);
            case "appApplyMessage": return apply(user, body);
            case "appPushMessageList": return pushList(user, body);
            case "appReadMessage": return readMessage(user, body);
            case "appPhysicalGasBill": return gasBills(user, body);
            case "appGas2Money": return gasToMoney(user, body);
            case "appCreateOrderLiChuan": return createOrder(user, body);
            case "appPayQueryLiChuan": return payQuery(body);
            default: return fail("未知接口");
        }
    }

    // ---------------------------------------------------------------- accounts and users

    private Reply login(JsonObject b) {
        Data.User u = userByPhone(str(b, "phoneNum"));
        if (u == null || !u.password.equalsIgnoreCase(String.valueOf(str(b, "password")))) return fail("手机号或密码错误");
        String token = hex(16);
        tokens.put(token, u.id);
        Reply r = ok("登录成功");
        r.body.put("id", u.id);
        r.body.put("phoneNum", u.phoneNum);
        r.body.put("token", token);
        return r;
    }

    private Reply register(JsonObject b) {
        String phone = str(b, "phoneNum"), pw = str(b, "password");
        if (phone == null || phone.isEmpty() || pw == null || pw.isEmpty()) return fail("手机号或密码不能为空");
        if (userByPhone(phone) != null) return fail("该手机号已注册");
        Data.User u = new Data.User();
        u.id = String.valueOf(20000 + (++seq));
        u.phoneNum = phone;
        u.password = pw.toLowerCase();
        db.users.add(u);
        return ok("注册成功");
    }

    private Reply forgetPsw(JsonObject b) {
        Data.User u = userByPhone(str(b, "phoneNum"));
        if (u == null) return fail("该手机号未注册");
        String pw = str(b, "password");
        if (pw == null || pw.isEmpty()) return fail("密码不能为空");
        u.password = pw.toLowerCase();
        return ok("密码重置成功");
    }

    private Reply companyList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Company c : db.companies) list.add(map("id", c.id, "name", c.name));
        return ok("查询成功", "companyList", list);
    }

    private Reply bind(Data.User u, JsonObject b) {
        Integer companyId = integer(b, "theCompanyId");
        Data.Account a = companyId == null ? null : account(companyId, str(b, "userNumber"));
        if (a == null) return fail("用户编号不存在");
        for (Data.Binding x : db.bindings) {
            if (x.userId.equals(u.id) && owns(a, x.companyId, x.userNumber)) return fail("该设备已绑定");
        }
        Data.Binding x = new Data.Binding();
        x.id = "b" + (++seq);
        x.userId = u.id;
        x.companyId = a.companyId;
        x.userNumber = a.userNumber;
        db.bindings.add(x);
        return ok("绑定成功");
    }

    private Reply bindList(Data.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Binding x : db.bindings) {
            if (!x.userId.equals(u.id)) continue;
            Data.Account a = account(x.companyId, x.userNumber);
            Map<String, Object> m = map("id", x.id, "userNumber", a.userNumber, "userName", a.userName, "address", a.address,
                    "type", 0, "deviceCategory", a.deviceCategory, "deviceInformationId", a.deviceInformationId,
                    "deviceNumber", a.deviceNumber, "userId", u.id, "theCompanyId", a.companyId, "companyName", companyName(a.companyId));
            m.putAll(map("provinceId", a.provinceId, "cityId", a.cityId, "areaId", a.areaId, "villageId", a.villageId,
                    "devicePurposeId", a.devicePurposeId, "balance", a.balance, "cardNumber", a.cardNumber,
                    "icType", a.icType, "cardPassword", a.cardPassword));
            list.add(m);
        }
        return ok("查询成功", "bindDeviceList", list);
    }

    private Reply unbind(Data.User u, JsonObject b) {
        Data.Binding x = binding(u, str(b, "appDeviceBindId"));
        if (x == null) return fail("设备不存在");
        db.bindings.remove(x);
        return ok("解绑成功");
    }

    // ---------------------------------------------------------------- records, halls, complaints

    private Reply gasRecord(Data.User u, JsonObject b) {
        Data.Account a = accountOf(binding(u, str(b, "appDeviceBindId")));
        if (a == null) return fail("设备不存在");
        List<Data.Rec> all = db.records.stream().filter(x -> owns(a, x.companyId, x.userNumber))
                .sorted(Comparator.comparingLong((Data.Rec x) -> x.insertTime).reversed()).collect(Collectors.toList());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Rec x : page(all, str(b, "page"))) {
            Map<String, Object> m = map("id", x.id, "gasDosage", x.gasDosage, "money", x.money, "insertTime", x.insertTime,
                    "insertDateStr", DAY.format(Instant.ofEpochMilli(x.insertTime)));
            m.putAll(map("dosageNormal", or(x.dosageNormal, x.gasDosage), "dosageOne", or(x.dosageOne, 0), "dosageTwo", or(x.dosageTwo, 0),
                    "moneyNormal", or(x.moneyNormal, x.money), "moneyOne", or(x.moneyOne, 0), "moneyTwo", or(x.moneyTwo, 0)));
            list.add(m);
        }
        return ok(list.isEmpty() ? "暂无更多记录" : "查询成功", "appGasRecord", list);
    }

    private Reply hallList(Data.User u, JsonObject b) {
        Data.Account a = accountOf(binding(u, str(b, "deviceId")));
        if (a == null) return fail("设备不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Hall h : db.halls) {
            if (h.companyId == a.companyId) list.add(map("id", h.id, "name", h.name, "address", h.address, "phone", h.phone));
        }
        return ok("查询成功", "appBusinessHallList", list);
    }

    private Reply applyList(Data.User u, JsonObject b) {
        Data.Account a = accountOf(binding(u, str(b, "deviceId")));
        if (a == null) return fail("设备不存在");
        List<Map<String, Object>> list = db.complaints.stream().filter(c -> owns(a, c.companyId, c.userNumber))
                .sorted(Comparator.comparingLong((Data.Complaint c) -> c.insertTime).reversed())
                .map(c -> map("id", c.id, "deviceNumber", a.deviceNumber, "messageType", c.messageType, "messageState", c.messageState,
                        "messageContent", c.messageContent, "insertTime", c.insertTime, "endTime", c.endTimeMs))
                .collect(Collectors.toList());
        return ok("查询成功", "applyMessageList", list);
    }

    private Reply apply(Data.User u, JsonObject b) {
        Data.Account a = accountOf(binding(u, str(b, "deviceId")));
        if (a == null) return fail("设备不存在");
        Data.Complaint c = new Data.Complaint();
        c.id = "c" + (++seq);
        c.companyId = a.companyId;
        c.userNumber = a.userNumber;
        c.messageType = or(integer(b, "messageType"), 0);
        c.messageState = 0;
        c.messageContent = str(b, "messageContent");
        c.contactName = str(b, "contactName");
        c.phoneOne = str(b, "phoneOne");
        c.phoneTwo = str(b, "phoneTwo");
        c.problemRequire = str(b, "problemRequire");
        c.insertTime = System.currentTimeMillis();
        db.complaints.add(c);
        return ok("提交成功");
    }

    // ---------------------------------------------------------------- messages

    private Reply pushList(Data.User u, JsonObject b) {
        String type = str(b, "messageType");
        List<Data.Message> all = db.messages.stream()
                .filter(m -> m.phoneNum.equals(u.phoneNum) && (type == null || type.isEmpty() || type.equals(m.messageType)))
                .sorted(Comparator.comparingLong((Data.Message m) -> m.insertTime).reversed()).collect(Collectors.toList());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Message m : page(all, str(b, "page"))) {
            // billMoney / userName are null (so left out) except on bill messages
            list.add(map("id", m.id, "messageType", m.messageType, "content", m.content, "commont", m.commont,
                    "insertTime", String.valueOf(m.insertTime), "billMoney", m.billMoney, "userName", m.userName, "isRead", m.isRead));
        }
        return ok(list.isEmpty() ? "暂无更多记录" : "查询成功", "pushMessageList", list);
    }

    private Reply readMessage(Data.User u, JsonObject b) {
        boolean all = "-1".equals(str(b, "messageType"));
        String id = str(b, "messageId");
        int n = 0;
        for (Data.Message m : db.messages) {
            if (m.phoneNum.equals(u.phoneNum) && (all || m.id.equals(id))) {
                m.isRead = 1;
                n++;
            }
        }
        return all || n > 0 ? ok("操作成功") : fail("消息不存在");
    }

    // ---------------------------------------------------------------- bills and orders

    private Reply gasBills(Data.User u, JsonObject b) {
        Data.Account a = accountOf(binding(u, str(b, "appDeviceBindId")));
        if (a == null) return fail("设备不存在");
        List<Map<String, Object>> list = db.bills.stream().filter(x -> !x.paid && owns(a, x.companyId, x.userNumber))
                .sorted(Comparator.comparingLong(x -> x.insertTime))
                .map(x -> map("id", x.id, "money", x.money, "gasDosage", x.gasDosage, "insertTime", x.insertTime))
                .collect(Collectors.toList());
        return ok("查询成功", "gasBillList", list);
    }

    private Reply gasToMoney(Data.User u, JsonObject b) {
        Data.Account a = accountOf(binding(u, str(b, "appDeviceBindId")));
        if (a == null) return fail("设备不存在");
        Integer dosage = integer(b, "gasDosage");
        if (dosage == null || dosage <= 0) return fail("购气量错误");
        int price = db.companies.stream().filter(c -> c.id == a.companyId).findFirst().get().gasPrice;
        return ok("查询成功", "money", dosage * price);
    }

    private Reply createOrder(Data.User u, JsonObject b) {
        Integer money = integer(b, "money");
        if (money == null || money <= 0) return fail("订单金额错误");
        Integer companyId = integer(b, "theCompanyID");
        Data.Account a = companyId == null ? null : account(companyId, str(b, "userNumber"));
        if (a == null) return fail("用户编号不存在");
        List<Integer> billIds = intList(b.get("gasBillId"));
        if (billIds == null) return fail("账单不存在或已缴");
        for (Integer id : billIds) {
            boolean unpaidHere = db.bills.stream().anyMatch(x -> x.id == id && !x.paid && owns(a, x.companyId, x.userNumber));
            if (!unpaidHere) return fail("账单不存在或已缴");
        }
        Order o = new Order();
        long now = System.currentTimeMillis();
        o.outTradeNo = "LC" + TRADE_NO.format(Instant.ofEpochMilli(now)) + (++seq);
        o.money = money;
        o.gasDosage = integer(b, "gasDosage");
        o.deviceCategory = or(integer(b, "deviceCategory"), a.deviceCategory);
        o.gasBillId = billIds;
        o.state = 0;
        o.theCompanyId = a.companyId;
        o.userNumber = a.userNumber;
        o.userId = str(b, "userId");
        o.userName = str(b, "userName");
        o.deviceId = str(b, "deviceId");
        o.cardNumber = str(b, "cardNumber");
        o.tradeType = str(b, "tradeType");
        o.rechargeType = str(b, "rechargeType");
        o.insertTime = now;
        orders.put(o.outTradeNo, o);
        lastOrder = o;
        String prepayid = "wx" + hex(14), noncestr = hex(16), timestamp = String.valueOf(now / 1000);
        Reply r = ok("下单成功");
        r.body.putAll(map("outTradeNo", o.outTradeNo, "prepayid", prepayid, "noncestr", noncestr, "timestamp", timestamp,
                "sign", md5("noncestr=" + noncestr + "&outTradeNo=" + o.outTradeNo + "&prepayid=" + prepayid + "&timestamp=" + timestamp)));
        return r;
    }

    private Reply payQuery(JsonObject b) {
        Order o = orders.get(String.valueOf(str(b, "outTradeNo")));
        if (o == null) return fail("订单不存在");
        return ok("查询成功", "state", o.state);
    }

    // ---------------------------------------------------------------- helpers

    private Data.User userByPhone(String phone) {
        return db.users.stream().filter(u -> u.phoneNum.equals(phone)).findFirst().orElse(null);
    }

    private Data.Account account(int companyId, String userNumber) {
        return db.accounts.stream().filter(a -> owns(a, companyId, userNumber)).findFirst().orElse(null);
    }

    private static boolean owns(Data.Account a, int companyId, String userNumber) {
        return a.companyId == companyId && a.userNumber.equals(userNumber);
    }

    private Data.Binding binding(Data.User u, String id) {
        return db.bindings.stream().filter(x -> x.id.equals(id) && x.userId.equals(u.id)).findFirst().orElse(null);
    }

    private Data.Account accountOf(Data.Binding x) { return x == null ? null : account(x.companyId, x.userNumber); }

    private String companyName(int id) {
        return db.companies.stream().filter(c -> c.id == id).map(c -> c.name).findFirst().orElse("");
    }

    private static <T> List<T> page(List<T> all, String page) {
        int p = 1;
        try { p = Math.max(1, Integer.parseInt(page.trim())); } catch (RuntimeException ignored) { }
        int from = (p - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int or(Integer v, int dflt) { return v == null ? dflt : v; }

    /** A field as a string (numbers too), or null when absent / JSON null / not a primitive. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** A field given as a JSON number or a numeric string, or null. */
    private static Integer integer(JsonObject o, String key) {
        String s = str(o, key);
        try { return s == null ? null : (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    /** gasBillId: absent/null/"" = none; a JSON array or a comma-separated string of ids; null when malformed. */
    private static List<Integer> intList(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        List<String> parts = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) parts.add(x.isJsonPrimitive() ? x.getAsString() : "?");
        } else if (e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) if (!s.trim().isEmpty()) parts.add(s);
        } else {
            return null;
        }
        try {
            for (String s : parts) out.add(Integer.parseInt(s.trim()));
        } catch (NumberFormatException x) {
            return null;
        }
        return out;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
