// Stand-in for the app's server (it can't be had): a small working replacement on the JDK's HTTP server. It
// answers every controller the app calls at /service/index.php?controller=..., in the app's format
// {"code":"10000","message":...,"resultCode":...}, from its own data: the couriers of couriers.json, the texts of
// texts.json, and what the app sends it. A refusal has another code, a message that says why and resultCode "".
// Uploaded and shipped files are served at /files/<name>. The courier's side of an order (taking it, the waybill,
// tracking records, delivery) is this class's Java API, since the courier app isn't here; so is the phone that
// receives a verification code by SMS (the code is never in an answer). A password in the URL is refused.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

public class BackendServer {
    static final String OK = "10000";
    static final String REFUSED = "20000";
    static final int PAGE_SIZE = 10;
    /** Couriers this close (km) are notified of an order and offered for sending. */
    static final double NEARBY_KM = 5;
    /**
     * Points given on registering, for each received order, and to the first user who recommended a number when
     * that number registers; 100 points buy 1 yuan.
     */
    static final int SIGN_UP_POINTS = 100;
    static final int ORDER_POINTS = 10;
    static final int RECOMMEND_POINTS = 50;

    private final HttpServer http;
    private final File uploads;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<Person> couriers;
    private final Map<String, List<String>> systemTexts;
    private final List<Map<String, String>> messages;
    private final List<Person> users = new ArrayList<Person>();
    private final Map<String, String> codes = new LinkedHashMap<String, String>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Map<String, String>> addresses = new ArrayList<Map<String, String>>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Map<String, String>> circleMessages = new ArrayList<Map<String, String>>();
    /** Pending payments, withdrawal requests, recommendations and feedback: kept; only a recommendation is settled. */
    private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
    private int nextId = 1000;

    /** A user of the app or a courier; couriers come from couriers.json, users register. */
    static class Person {
        String id, mobile, username, sex, age, userpic, site_company, english_site, site_phone, address;
        String latitude, longitude, password, token, deviceToken;
        boolean unbound;
        long balanceCents;
        int points;
        final List<Map<String, String>> ratings = new ArrayList<Map<String, String>>();
    }

    static class Order {
        String id, orderId, userId, from, destination, voice, courierId, fee = "", waybill = "", type = "普通件";
        String evaluate = "", evaluatestar = "", evaluatetime = "";
        int status = 1;
        long createtime;
        long deliverytime;
        List<String> notified = new ArrayList<String>();
        final List<Map<String, String>> tracking = new ArrayList<Map<String, String>>();
    }

    static class Circle {
        String id, ownerId, name, content, pic = "", notice = "";
        long time;
        /** Member person id to its membership row id. */
        final Map<String, String> members = new LinkedHashMap<String, String>();
    }

    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private BackendServer(int port) throws IOException {
        uploads = Files.createTempDirectory("backend-files").toFile();
        couriers = gson.fromJson(resource("couriers.json"), new TypeToken<List<Person>>() {
        }.getType());
        Map<String, Object> texts = gson.fromJson(resource("texts.json"), new TypeToken<Map<String, Object>>() {
        }.getType());
        systemTexts = gson.fromJson(gson.toJson(texts.get("system")), new TypeToken<Map<String, List<String>>>() {
        }.getType());
        messages = gson.fromJson(gson.toJson(texts.get("messages")), new TypeToken<List<Map<String, String>>>() {
        }.getType());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/service/index.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                file(exchange);
            }
        });
        http.start();
    }

    /** Starts on the given port of this machine; 0 takes any free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- the courier's side

    /** The verification code last sent by SMS to this number, as its phone shows it, or null. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** The order placed last, or null. */
    public synchronized String lastOrderId() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).orderId;
    }

    /** A notified courier takes a placed order and quotes its fee (yuan). */
    public synchronized void takeOrder(String orderId, String courierId, String fee) {
        Order order = order(orderId);
        if (order.status != 1 || !order.notified.contains(courierId)) {
            throw new Refused("该订单不能由这位快递师傅接单");
        }
        order.status = 2;
        order.courierId = courierId;
        order.fee = fee;
        track(orderId, "快递师傅" + courier(courierId).username + "已接单，正在上门取件");
    }

    /** The courier picks the parcel up and gives it its waybill number. */
    public synchronized void ship(String orderId, String waybill) {
        Order order = order(orderId);
        if (order.status != 2) {
            throw new Refused("订单尚未被接单");
        }
        order.waybill = waybill;
        track(orderId, "已揽件，运单号" + waybill);
    }

    public synchronized void track(String orderId, String record) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("time", date(now()));
        r.put("context", record);
        order(orderId).tracking.add(0, r);
    }

    /** The parcel is received: the order is done and earns its points. */
    public synchronized void deliver(String orderId) {
        Order order = order(orderId);
        if (order.status != 2) {
            throw new Refused("订单尚未被接单");
        }
        order.status = 3;
        order.deliverytime = now();
        person(order.userId).points += ORDER_POINTS;
        track(orderId, "已签收");
    }

    // ---------------------------------------------------------------- HTTP

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        try {
            Request request = new Request(exchange, uploads);
            for (String secret : new String[]{"userpass", "newpass", "anewpass"}) {
                if (request.inUrl.contains(secret)) {
                    throw new Refused("密码不能放在网址中");
                }
            }
            Object[] ok;
            synchronized (this) {
                ok = dispatch(request.get("controller"), request);
            }
            json.put("code", OK);
            json.put("message", ok[0]);
            json.put("resultCode", ok[1]);
        } catch (Refused refused) {
            json.put("code", REFUSED);
            json.put("message", refused.getMessage());
            json.put("resultCode", "");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File saved = new File(uploads, name);
        InputStream shipped = name.contains("/") ? null : BackendServer.class.getResourceAsStream(name);
        if (saved.isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(saved.toPath()));
        } else if (shipped != null) {
            send(exchange, 200, "application/octet-stream", Request.readAll(shipped));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Returns {message, resultCode}; a refusal is thrown. */
    private Object[] dispatch(String controller, Request r) {
        switch (controller) {
            case "getcode": return getcode(r);
            case "register": return register(r);
            case "login": return login(r);
            case "reset.pwd": return resetPwd(r);
            case "update.pwd": return updatePwd(r);
            case "unbind.phone": return unbindPhone(r);
            case "bind.phone": return bindPhone(r);
            case "update.user": return updateUser(r);
            case "upload.pic": return uploadPic(r);
            case "show.pic": return ok(url(r, user(r).userpic));
            case "getlocation": return getlocation(r);
            case "user.map": return userMap(r);
            case "delivery.nearby": return nearby(r);
            case "order1.add": return addOrder(r);
            case "order.list": return orderList(r);
            case "order.show": return ok(orderView(ownOrder(r, r.get("order_id")), true));
            case "order.cancel": return cancelOrder(r);
            case "order.search": return searchOrder(r);
            case "evaluate.add": return addEvaluate(r);
            case "user.evaluate.list": return evaluateList(r);
            case "show.address": return showAddress(r);
            case "add.address": return addAddress(r);
            case "del.address": return delAddress(r);
            case "default.address": return defaultAddress(r);
            case "delivery.circle.list": return circleList(r);
            case "delivery.addcircle": return addCircle(r);
            case "delivery.showcircle": return ok(circleInfo(r, memberCircle(r, r.get("circle_id"))));
            case "delivery.editcircle": return editCircle(r);
            case "delivery.delcircle": return delCircle(r);
            case "user.addmember.circle": return addMember(r);
            case "delivery.listmember": return listMember(r);
            case "delivery.delmember": return delMember(r);
            case "delivery.addmessage.circle": return addCircleMessage(r);
            case "delivery.showmessage.circle": return circleMessages(r, memberCircle(r, r.get("circle_id")), null);
            case "circle.searchmessage":
                return circleMessages(r, memberCircle(r, r.get("circle_id")), r.get("delivery_id"));
            case "circle.addnotice": return addNotice(r);
            case "show.circlenotice": return showNotice(r);
            case "user.balance": return ok(money(user(r).balanceCents));
            case "point.show": return ok(user(r).points + "积分");
            case "convertpoints": return convertPoints(r);
            case "delivery.balance.push": return withdraw(r);
            case "alipay.recharge": return recharge(r, "alipay");
            case "weixin.recharge": return recharge(r, "weixin");
            case "alipay": return payOrder(r);
            case "show.imgs": return showImgs(r);
            case "system.set": return systemSet(r);
            case "push.message": return ok(Collections.singletonMap("messageList", messages));
            case "recommend": return recommend(r);
            case "advice.add": return advice(r);
            default: throw new Refused("没有这个接口：" + controller);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object[] getcode(Request r) {
        String mobile = mobile(r.get("mobile"));
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return ok("验证码已发送", "");
    }

    private Object[] register(Request r) {
        String mobile = mobile(r.get("mobile"));
        checkCode(mobile, r.get("code"));
        if (byMobile(mobile) != null) {
            throw new Refused("该手机号已注册");
        }
        Person user = new Person();
        user.id = String.valueOf(++nextId);
        user.mobile = mobile;
        user.password = password(r.get("userpass"));
        user.username = "";
        user.sex = "";
        user.age = "";
        user.userpic = "";
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.deviceToken = r.get("youtoken");
        user.points = SIGN_UP_POINTS;
        users.add(user);
        for (Map<String, String> m : records) {
            if ("recommend".equals(m.get("kind")) && m.get("note").equals(mobile) && "pending".equals(m.get("status"))) {
                person(m.get("user")).points += RECOMMEND_POINTS;
                m.put("status", "rewarded");
                break;
            }
        }
        codes.remove(mobile);
        return ok("注册成功", userInfo(user));
    }

    private Object[] login(Request r) {
        Person user = byMobile(r.get("mobile"));
        if (user == null || !user.password.equals(r.get("userpass"))) {
            throw new Refused("手机号或密码错误");
        }
        return ok("登录成功", userInfo(user));
    }

    private Object[] resetPwd(Request r) {
        Person user = byMobile(r.get("mobile"));
        if (user == null) {
            throw new Refused("该手机号尚未注册");
        }
        checkCode(user.mobile, r.get("code"));
        user.password = newPassword(r.get("newpass"), r.get("anewpass"));
        codes.remove(user.mobile);
        return ok("密码已重置", "");
    }

    private Object[] updatePwd(Request r) {
        Person user = user(r);
        if (!user.password.equals(r.get("userpass"))) {
            throw new Refused("原密码错误");
        }
        user.password = newPassword(r.get("newpass"), r.get("anewpass"));
        return ok("密码已修改", "");
    }

    private Object[] unbindPhone(Request r) {
        Person user = user(r);
        if (!user.mobile.equals(r.get("mobile"))) {
            throw new Refused("不是当前绑定的手机号");
        }
        checkCode(user.mobile, r.get("code"));
        codes.remove(user.mobile);
        user.unbound = true;
        return ok("已解绑", "");
    }

    private Object[] bindPhone(Request r) {
        Person user = user(r);
        String mobile = mobile(r.get("mobile"));
        if (!user.unbound) {
            throw new Refused("请先解绑原手机号");
        }
        Person owner = byMobile(mobile);
        if (owner != null && owner != user) {
            throw new Refused("该手机号已被绑定");
        }
        checkCode(mobile, r.get("code"));
        codes.remove(mobile);
        user.mobile = mobile;
        user.unbound = false;
        return ok("绑定成功", "");
    }

    private Object[] updateUser(Request r) {
        Person user = user(r);
        String age = r.get("age");
        if (!age.isEmpty() && !age.matches("\\d{1,3}")) {
            throw new Refused("年龄应为数字");
        }
        user.username = r.get("username");
        user.age = age;
        user.sex = r.get("sex");
        return ok("修改成功", "");
    }

    private Object[] uploadPic(Request r) {
        Person user = user(r);
        String saved = r.files.get("pic");
        if (saved == null) {
            throw new Refused("没有收到图片");
        }
        user.userpic = saved;
        return ok("上传成功", url(r, saved));
    }

    private Object[] getlocation(Request r) {
        Person user = user(r);
        user.latitude = String.valueOf(number(r.get("latitude"), "位置无效"));
        user.longitude = String.valueOf(number(r.get("longitude"), "位置无效"));
        return ok("位置已更新", "");
    }

    // ---------------------------------------------------------------- couriers

    private Object[] userMap(Request r) {
        user(r);
        double distance = number(r.get("distance"), "距离无效");
        String company = r.get("site_company");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Person c : near(r, distance)) {
            if (company.isEmpty() || c.site_company.contains(company)) {
                Map<String, Object> m = personView(r, c);
                m.put("site_phone", c.site_phone);
                m.put("address", c.address);
                found.add(m);
            }
        }
        return ok(found);
    }

    /** Sorted by company, so that the app can group them. */
    private Object[] nearby(Request r) {
        user(r);
        List<Person> near = near(r, NEARBY_KM);
        Collections.sort(near, new Comparator<Person>() {
            @Override
            public int compare(Person a, Person b) {
                return a.site_company.compareTo(b.site_company);
            }
        });
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Person c : near) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", c.id);
            m.put("pic", url(r, c.userpic));
            m.put("expressname", c.site_company);
            m.put("mobile", c.mobile);
            m.put("username", c.username);
            m.put("site_company", c.site_company);
            found.add(m);
        }
        return ok(found);
    }

    private List<Person> near(Request r, double km) {
        double lat = number(r.get("latitude"), "位置无效");
        double lng = number(r.get("longitude"), "位置无效");
        List<Person> found = new ArrayList<Person>();
        for (Person c : couriers) {
            if (km(lat, lng, Double.parseDouble(c.latitude), Double.parseDouble(c.longitude)) <= km) {
                found.add(c);
            }
        }
        return found;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- orders

    /** Notifies the chosen couriers (site), or else every courier nearby. */
    private Object[] addOrder(Request r) {
        Person user = user(r);
        Order order = new Order();
        if (!r.get("site").isEmpty()) {
            for (String id : r.get("site").split(",")) {
                order.notified.add(courier(id.trim()).id);
            }
        } else {
            for (Person c : near(r, NEARBY_KM)) {
                order.notified.add(c.id);
            }
        }
        if (order.notified.isEmpty()) {
            throw new Refused("附近没有可以接单的快递师傅");
        }
        if (r.files.get("voice") == null && r.get("order_from").isEmpty()) {
            throw new Refused("请填写寄件地址");
        }
        order.id = String.valueOf(++nextId);
        order.orderId = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now() * 1000)) + order.id;
        order.userId = user.id;
        order.from = r.get("order_from");
        order.destination = r.get("order_address");
        order.voice = r.files.get("voice");
        order.createtime = now();
        orders.add(order);
        return ok("下单成功，等待快递师傅接单", Collections.singletonMap("count", String.valueOf(order.notified.size())));
    }

    /** current: placed or taken; history: received, cancelled or deleted; newest first, PAGE_SIZE a page. */
    private Object[] orderList(Request r) {
        Person user = user(r);
        String type = r.get("type");
        boolean current = "current".equals(type);
        if (!current && !"history".equals(type)) {
            throw new Refused("订单类型无效");
        }
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId.equals(user.id) && (o.status <= 2) == current) {
                mine.add(orderView(o, false));
            }
        }
        int page = r.get("page").isEmpty() ? 1 : (int) number(r.get("page"), "页码无效");
        int from = Math.min(mine.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        Map<String, Object> list = new LinkedHashMap<String, Object>();
        list.put("totalNumber", String.valueOf(mine.size()));
        list.put(current ? "currentList" : "historyList", mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE)));
        return ok(list);
    }

    private Object[] cancelOrder(Request r) {
        Order order = ownOrder(r, r.get("order_id"));
        if (order.status > 2) {
            throw new Refused("订单已结束，不能取消");
        }
        order.status = 4;
        return ok("订单已取消", "");
    }

    private Object[] searchOrder(Request r) {
        user(r);
        String waybill = r.get("order_waybill");
        String company = r.get("site_company");
        for (Order o : orders) {
            if (!waybill.isEmpty() && waybill.equals(o.waybill)) {
                Person c = courier(o.courierId);
                if (company.isEmpty() || c.site_company.contains(company) || c.english_site.equals(company)) {
                    return ok(Collections.singletonMap("wuliu", o.tracking));
                }
            }
        }
        throw new Refused("没有找到该运单");
    }

    private Object[] addEvaluate(Request r) {
        Person user = user(r);
        Order order = ownOrder(r, r.get("order_id"));
        if (order.status != 3) {
            throw new Refused("订单签收后才能评价");
        }
        if (!order.evaluate.isEmpty()) {
            throw new Refused("该订单已评价");
        }
        double stars = number(r.get("evaluatestar"), "星级无效");
        if (stars < 0 || stars > 5 || r.get("evaluate").isEmpty()) {
            throw new Refused("请填写评价和0到5星");
        }
        order.evaluate = r.get("evaluate");
        order.evaluatestar = r.get("evaluatestar");
        order.evaluatetime = String.valueOf(now());
        Map<String, String> rating = new LinkedHashMap<String, String>();
        rating.put("id", order.id);
        rating.put("username", user.username.isEmpty() ? mask(user.mobile) : user.username);
        rating.put("order_evaluate", order.evaluate);
        rating.put("order_evaluatestar", order.evaluatestar);
        rating.put("order_evaluatetime", order.evaluatetime);
        courier(order.courierId).ratings.add(rating);
        return ok("评价成功", "");
    }

    private Object[] evaluateList(Request r) {
        user(r);
        Person c = courier(r.get("order_delivery_id"));
        Map<String, Object> delivery = new LinkedHashMap<String, Object>();
        delivery.put("id", c.id);
        delivery.put("username", c.username);
        delivery.put("mobile", c.mobile);
        delivery.put("address", c.address);
        delivery.put("userpic", url(r, c.userpic));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("currentList", c.ratings);
        result.put("delivery", Collections.singletonList(delivery));
        return ok(result);
    }

    private Map<String, Object> orderView(Order o, boolean details) {
        Person c = o.courierId == null ? null : courier(o.courierId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", o.id);
        m.put("order_id", o.orderId);
        m.put("order_user_id", o.userId);
        m.put("order_type", o.type);
        m.put("order_from", o.from);
        m.put("order_address", o.destination);
        m.put("order_status", details ? (Object) String.valueOf(o.status) : o.status);
        m.put("order_createtime", String.valueOf(o.createtime));
        m.put("order_deliverytime", o.deliverytime == 0 ? "" : date(o.deliverytime));
        m.put("order_fee", o.fee);
        m.put("order_waybill", o.waybill);
        m.put("order_evaluate", o.evaluate);
        m.put("order_evaluatestar", o.evaluatestar);
        m.put("from_person", person(o.userId).username);
        m.put("order_delivery_id", c == null ? "" : c.id);
        m.put("delivery_person", c == null ? "" : c.username);
        m.put("order_phone", c == null ? "" : c.mobile);
        m.put("site_company", c == null ? "" : c.site_company);
        m.put("english_site", c == null ? "" : c.english_site);
        m.put("pay_status", "0");
        return m;
    }

    private Order order(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        throw new Refused("没有这个订单");
    }

    private Order ownOrder(Request r, String orderId) {
        Order order = order(orderId);
        if (!order.userId.equals(user(r).id)) {
            throw new Refused("没有这个订单");
        }
        return order;
    }

    // ---------------------------------------------------------------- addresses

    private Object[] showAddress(Request r) {
        Person user = user(r);
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : addresses) {
            if (a.get("user").equals(user.id)) {
                Map<String, String> view = new LinkedHashMap<String, String>(a);
                view.remove("user");
                mine.add(view);
            }
        }
        return ok(mine);
    }

    private Object[] addAddress(Request r) {
        Person user = user(r);
        if (r.get("province").isEmpty() || r.get("city").isEmpty() || r.get("address").isEmpty()) {
            throw new Refused("请填写完整的地址");
        }
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("id", String.valueOf(++nextId));
        a.put("user", user.id);
        a.put("mark", "0");
        for (String key : new String[]{"province", "city", "area", "address"}) {
            a.put(key, r.get(key));
        }
        addresses.add(a);
        return ok("添加成功", "");
    }

    private Object[] delAddress(Request r) {
        addresses.remove(ownAddress(r));
        return ok("删除成功", "");
    }

    /** Only one address is the default (mark "1"). */
    private Object[] defaultAddress(Request r) {
        Map<String, String> chosen = ownAddress(r);
        for (Map<String, String> a : addresses) {
            if (a.get("user").equals(chosen.get("user"))) {
                a.put("mark", a == chosen ? "1" : "0");
            }
        }
        return ok("设置成功", "");
    }

    private Map<String, String> ownAddress(Request r) {
        Person user = user(r);
        for (Map<String, String> a : addresses) {
            if (a.get("id").equals(r.get("address_id")) && a.get("user").equals(user.id)) {
                return a;
            }
        }
        throw new Refused("没有这个地址");
    }

    // ---------------------------------------------------------------- circles

    private Object[] circleList(Request r) {
        Person user = user(r);
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Circle c : circles) {
            String row = c.members.get(user.id);
            if (row != null) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", row);
                m.put("circle_id", c.id);
                m.put("circleowner", c.ownerId);
                m.put("circlename", c.name);
                m.put("circletime", date(c.time));
                m.put("circlecontent", c.content);
                m.put("circlepic", url(r, c.pic));
                m.put("circleownername", person(c.ownerId).username);
                m.put("delivery_id", user.id);
                m.put("circlenotice", c.notice);
                m.put("isowner", c.ownerId.equals(user.id) ? 1 : 0);
                mine.add(m);
            }
        }
        return ok(mine);
    }

    private Object[] addCircle(Request r) {
        Person user = user(r);
        Circle c = new Circle();
        c.name = r.get("circlename");
        c.content = r.get("circlecontent");
        if (c.name.isEmpty() || c.content.isEmpty()) {
            throw new Refused("请填写圈子名称和简介");
        }
        c.id = String.valueOf(++nextId);
        c.ownerId = user.id;
        c.time = now();
        if (r.files.get("pic") != null) {
            c.pic = r.files.get("pic");
        }
        c.members.put(user.id, String.valueOf(++nextId));
        circles.add(c);
        return ok("圈子已创建", "");
    }

    private Map<String, Object> circleInfo(Request r, Circle c) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", c.id);
        m.put("circlename", c.name);
        m.put("circletime", date(c.time));
        m.put("circlecontent", c.content);
        m.put("circleownername", person(c.ownerId).username);
        m.put("circlenotice", c.notice);
        m.put("circlepic", url(r, c.pic));
        m.put("circleowner", c.ownerId);
        m.put("circlenum", String.valueOf(c.members.size()));
        return m;
    }

    private Object[] editCircle(Request r) {
        Circle c = ownCircle(r, r.get("circle_id"));
        if (r.get("circlename").isEmpty() || r.get("circlecontent").isEmpty()) {
            throw new Refused("请填写圈子名称和简介");
        }
        c.name = r.get("circlename");
        c.content = r.get("circlecontent");
        if (r.files.get("pic") != null) {
            c.pic = r.files.get("pic");
        }
        return ok("修改成功", "");
    }

    private Object[] delCircle(Request r) {
        circles.remove(ownCircle(r, r.get("circle_id")));
        return ok("圈子已解散", "");
    }

    /** A courier, or another user of the app, by mobile. */
    private Object[] addMember(Request r) {
        Circle c = ownCircle(r, r.get("circle_id"));
        return eachMobile(r.get("delivery_mobile"), "添加成功", mobile -> {
            Person member = null;
            for (Person p : couriers) {
                if (p.mobile.equals(mobile)) {
                    member = p;
                }
            }
            if (member == null) {
                member = byMobile(mobile);
            }
            if (member == null) {
                throw new Refused("没有找到这个手机号的快递师傅");
            }
            if (c.members.containsKey(member.id)) {
                throw new Refused("已经是圈子成员");
            }
            c.members.put(member.id, String.valueOf(++nextId));
        });
    }

    private Object[] listMember(Request r) {
        Circle c = memberCircle(r, r.get("circle_id"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (String id : c.members.keySet()) {
            Map<String, Object> m = personView(r, person(id));
            m.put("delivery_id", id);
            m.put("circle_id", c.id);
            m.put("is_owner", c.ownerId.equals(id) ? 1 : 0);
            found.add(m);
        }
        return ok(found);
    }

    private Object[] delMember(Request r) {
        Circle c = ownCircle(r, r.get("circle_id"));
        String id = r.get("delivery_id");
        if (id.equals(c.ownerId) || c.members.remove(id) == null) {
            throw new Refused("不能删除该成员");
        }
        return ok("成员已删除", "");
    }

    private Object[] addCircleMessage(Request r) {
        Person user = user(r);
        Circle c = memberCircle(r, r.get("circle_id"));
        if (r.get("content").isEmpty()) {
            throw new Refused("留言不能为空");
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("id", String.valueOf(++nextId));
        m.put("circle_id", c.id);
        m.put("delivery_id", user.id);
        m.put("content", r.get("content"));
        m.put("addtime", date(now()));
        circleMessages.add(m);
        return ok("留言成功", "");
    }

    /** Oldest first; only one member's when member is given. */
    private Object[] circleMessages(Request r, Circle c, String member) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : circleMessages) {
            if (m.get("circle_id").equals(c.id) && (member == null || member.equals(m.get("delivery_id")))) {
                Person author = person(m.get("delivery_id"));
                Map<String, String> view = new LinkedHashMap<String, String>(m);
                view.put("delivery_username", author.username.isEmpty() ? mask(author.mobile) : author.username);
                view.put("userpic", url(r, author.userpic));
                view.put("circlename", c.name);
                view.put("circlepic", url(r, c.pic));
                found.add(view);
            }
        }
        return ok(found);
    }

    private Object[] addNotice(Request r) {
        Circle c = ownCircle(r, r.get("id"));
        if (r.get("circlenotice").isEmpty()) {
            throw new Refused("公告不能为空");
        }
        c.notice = r.get("circlenotice");
        return ok("公告已发布", "");
    }

    private Object[] showNotice(Request r) {
        return ok(Collections.singletonMap("circlenotice", memberCircle(r, r.get("circle_id")).notice));
    }

    private Circle memberCircle(Request r, String circleId) {
        Person user = user(r);
        for (Circle c : circles) {
            if (c.id.equals(circleId) && c.members.containsKey(user.id)) {
                return c;
            }
        }
        throw new Refused("没有这个圈子");
    }

    private Circle ownCircle(Request r, String circleId) {
        Circle c = memberCircle(r, circleId);
        if (!c.ownerId.equals(user(r).id)) {
            throw new Refused("只有圈主可以这样做");
        }
        return c;
    }

    // ---------------------------------------------------------------- money and points

    private Object[] convertPoints(Request r) {
        Person user = user(r);
        String points = r.get("points");
        if (!points.matches("\\d{1,9}") || Integer.parseInt(points) <= 0) {
            throw new Refused("请输入正确的积分数量");
        }
        int n = Integer.parseInt(points);
        if (n > user.points) {
            throw new Refused("积分不足，当前积分" + user.points);
        }
        user.points -= n;
        user.balanceCents += n;
        return ok("兑换成功", user.points + "积分");
    }

    private Object[] withdraw(Request r) {
        Person user = user(r);
        long cents = cents(r.get("push_money"));
        if (cents > user.balanceCents) {
            throw new Refused("提现金额超过余额" + money(user.balanceCents));
        }
        for (String key : new String[]{"push_bank", "push_card", "push_name"}) {
            if (r.get(key).isEmpty()) {
                throw new Refused("请填写完整的提现信息");
            }
        }
        user.balanceCents -= cents;
        record(user, "withdrawal", money(cents), r.get("push_bank") + " " + r.get("push_card") + " " + r.get("push_name"));
        return ok("提现申请已提交", "");
    }

    /** A pending payment: the payment service would confirm it; the stand-ins never do, so no balance changes. */
    private Object[] recharge(Request r, String via) {
        Person user = user(r);
        String amount = money(cents(r.get("pay_money")));
        String tradeNo = record(user, via, amount, "充值");
        if ("weixin".equals(via)) {
            Map<String, String> prepay = new LinkedHashMap<String, String>();
            prepay.put("appid", "wx-standin");
            prepay.put("mch_id", "standin-merchant");
            prepay.put("prepay_id", tradeNo);
            prepay.put("sign", sign(tradeNo + amount));
            return ok("请完成支付", prepay);
        }
        return ok("请完成支付", alipayOrder(tradeNo, "余额充值", amount));
    }

    private Object[] payOrder(Request r) {
        Person user = user(r);
        Order order = ownOrder(r, r.get("order_id"));
        if (order.status < 2 || order.fee.isEmpty()) {
            throw new Refused("快递师傅还没有报价");
        }
        if (cents(r.get("price")) != cents(order.fee)) {
            throw new Refused("支付金额与订单金额不符");
        }
        String tradeNo = record(user, "alipay", order.fee, "订单" + order.orderId);
        return ok("请完成支付", alipayOrder(tradeNo, "快递费" + order.orderId, money(cents(order.fee))));
    }

    private String alipayOrder(String tradeNo, String subject, String amount) {
        String order = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount + "\"";
        return order + "&sign=\"" + sign(order) + "\"&sign_type=\"standin\"";
    }

    private String record(Person user, String kind, String amount, String note) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("id", String.valueOf(++nextId));
        m.put("user", user.id);
        m.put("kind", kind);
        m.put("amount", amount);
        m.put("note", note);
        m.put("status", "pending");
        records.add(m);
        return m.get("id");
    }

    private static String sign(String text) {
        return Integer.toHexString(text.hashCode());
    }

    // ---------------------------------------------------------------- texts and lists

    private Object[] showImgs(Request r) {
        List<String> urls = new ArrayList<String>();
        for (String name : new String[]{"splash1.png", "splash2.png"}) {
            urls.add(url(r, name));
        }
        return ok(urls);
    }

    private Object[] systemSet(Request r) {
        List<String> lines = systemTexts.get(r.get("set"));
        if (lines == null) {
            throw new Refused("没有这项设置");
        }
        return ok(lines);
    }

    private Object[] recommend(Request r) {
        Person user = user(r);
        return eachMobile(r.get("mobile"), "推荐成功，好友注册后您将获得积分", number -> {
            String mobile = mobile(number);
            if (byMobile(mobile) != null) {
                throw new Refused("该手机号已经注册");
            }
            for (Map<String, String> m : records) {
                if ("recommend".equals(m.get("kind")) && m.get("user").equals(user.id) && m.get("note").equals(mobile)) {
                    throw new Refused("您已经推荐过这个手机号");
                }
            }
            record(user, "recommend", "", mobile);
        });
    }

    private Object[] advice(Request r) {
        Person user = user(r);
        if (r.get("contents").isEmpty()) {
            throw new Refused("意见不能为空");
        }
        record(user, "advice", "", r.get("contents"));
        return ok("感谢您的意见", "");
    }

    // ---------------------------------------------------------------- helpers

    private Person user(Request r) {
        String token = r.get("token");
        for (Person u : users) {
            if (!token.isEmpty() && token.equals(u.token)) {
                return u;
            }
        }
        throw new Refused("请先登录");
    }

    /**
     * Handles each number of a comma-separated list (ContactList's several picks) as a single one; the answer names
     * the numbers done and why the others were not, and is a refusal only when none could be done.
     */
    private static Object[] eachMobile(String mobiles, String done, Consumer<String> handle) {
        String[] list = mobiles.split(",");
        List<String> handled = new ArrayList<String>();
        StringBuilder refused = new StringBuilder();
        for (String mobile : list) {
            try {
                handle.accept(mobile.trim());
                handled.add(mobile.trim());
            } catch (Refused e) {
                if (list.length == 1) {
                    throw e;
                }
                refused.append("；").append(mobile.trim()).append("（").append(e.getMessage()).append("）");
            }
        }
        if (handled.isEmpty()) {
            throw new Refused(refused.substring(1));
        }
        return ok(list.length == 1 ? done : done + "：" + String.join("、", handled) + refused, "");
    }

    private Person byMobile(String mobile) {
        for (Person u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Person courier(String id) {
        for (Person c : couriers) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Refused("没有这位快递师傅");
    }

    private Person person(String id) {
        for (Person u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return courier(id);
    }

    /** What the map and the circle screens show of a person; a user who never reported a position is at 0,0. */
    private Map<String, Object> personView(Request r, Person p) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", p.id);
        m.put("username", p.username);
        m.put("mobile", p.mobile);
        m.put("sex", p.sex);
        m.put("site_company", p.site_company == null ? "" : p.site_company);
        m.put("latitude", p.latitude == null ? "0" : p.latitude);
        m.put("longitude", p.longitude == null ? "0" : p.longitude);
        m.put("userpic", url(r, p.userpic));
        return m;
    }

    private Map<String, Object> userInfo(Person u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", u.id);
        m.put("mobile", u.mobile);
        m.put("username", u.username);
        m.put("sex", u.sex);
        m.put("age", u.age);
        m.put("userpic", u.userpic);
        m.put("userbalance", money(u.balanceCents));
        m.put("userpoint", String.valueOf(u.points));
        m.put("token", u.token);
        return m;
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) {
            throw new Refused("验证码错误");
        }
    }

    private static String mobile(String mobile) {
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new Refused("手机号格式不正确");
        }
        return mobile;
    }

    private static String password(String password) {
        if (!password.matches("[0-9A-Za-z]{6,20}")) {
            throw new Refused("密码要求6到20位数字或字母");
        }
        return password;
    }

    private static String newPassword(String newpass, String again) {
        if (!newpass.equals(again)) {
            throw new Refused("两次输入的新密码不一致");
        }
        return password(newpass);
    }

    private static double number(String text, String refusal) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Refused(refusal);
        }
    }

    /** A positive amount of yuan with at most two decimals, in cents. */
    private static long cents(String yuan) {
        if (!yuan.matches("\\d{1,7}(\\.\\d{1,2})?") || Double.parseDouble(yuan) <= 0) {
            throw new Refused("请输入正确的金额");
        }
        return Math.round(Double.parseDouble(yuan) * 100);
    }

    private static String money(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    private static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String url(Request r, String file) {
        return file == null || file.isEmpty() ? "" : "http://" + r.host + "/files/" + file;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static Object[] ok(Object result) {
        return ok("成功", result);
    }

    private static Object[] ok(String message, Object result) {
        return new Object[]{message, result};
    }

    private static String resource(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(name);
        return new String(Request.readAll(in), StandardCharsets.UTF_8);
    }
}
