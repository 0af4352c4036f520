// Stand-in for the merchant app's backend (which can't be had here): the actions it answers,
// each computed from what the Store holds and what the request sent.
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Upload;
import backend.Store.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

class Actions {
    static final int PAGE = 10;
    static final String[] TAGS = {"", "健身", "游泳", "瑜伽舞蹈", "私教室", "单车厅", "操厅", "水吧", "儿童游乐区", "餐吧", "休息区",
            "台球", "乒乓球", "羽毛球", "免费饮水区", "提供毛巾", "提供凉拖", "免费营养餐", "免费水果", "衣柜"};
    private final BackendServer server;
    private Store store;

    Actions(BackendServer server) {
        this.server = server;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(500, msg);
    }

    /** The code sent to this phone or address must come back with the request; it is used once. */
    private void checkCode(String telOrEmail, Req r) {
        if (!r.get("verif").equals(store.lastCode(telOrEmail))) throw fail("验证码错误");
        store.codes.remove(telOrEmail);
    }

    JSONObject run(String action, Req r) throws Exception {
        store = server.store;
        try {
            return act(action, r);
        } catch (Fail f) {
            JSONObject o = new JSONObject().put("code", f.code);
            return f.code == 403 ? o : o.put("msg", f.getMessage());
        }
    }

    private Merchant auth(Req r) {
        Merchant m = store.byToken(r.get("authorization"));
        if (m == null) throw new Fail(403, "登录已过期");
        return m;
    }

    private static JSONObject ok(Object data) throws Exception {
        JSONObject o = new JSONObject().put("code", 200).put("msg", "成功");
        return data == null ? o : o.put("data", data);
    }

    private static JSONObject list(List<JSONObject> items) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "成功").put("dataTemp", new JSONObject().put("list", new JSONArray(items)));
    }

    /** One page of a list; a page past the end (other than the first) comes without a list object. */
    private static JSONObject page(List<JSONObject> items, Req r) throws Exception {
        int p = Math.max(1, num(r.get("page"), 1));
        int from = (p - 1) * PAGE;
        if (from >= items.size() && p > 1) return new JSONObject().put("code", 200).put("msg", "没有更多数据").put("dataTemp", "");
        return list(items.subList(Math.min(from, items.size()), Math.min(from + PAGE, items.size())));
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** "H:M" (the app does not pad) as minutes since midnight. */
    private static int minutes(String t) {
        String[] p = t.split(":");
        return num(p[0], 0) * 60 + (p.length > 1 ? num(p[1], 0) : 0);
    }

    private static double money(String s, String why) {
        try {
            double d = Double.parseDouble(s);
            if (d > 0 && !Double.isInfinite(d)) return d;
        } catch (Exception ignored) {
        }
        throw fail(why);
    }

    private static String need(Req r, String key, String why) {
        String v = r.get(key);
        if (v.isEmpty()) throw fail(why);
        return v;
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    /** Keeps an uploaded file under the files folder and returns its relative path. */
    private String save(Merchant m, Upload u, String folder) throws Exception {
        String n = u.filename == null ? "" : u.filename;
        String ext = n.lastIndexOf('.') >= 0 ? n.substring(n.lastIndexOf('.')).toLowerCase().replaceAll("[^.a-z0-9]", "") : "";
        String path = folder + "/" + m.id + "-" + store.nextId() + ext;
        File f = new File(store.files, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), u.data);
        return path;
    }

    private static Upload file(Req r, String key, String why) {
        List<Upload> l = r.files.get(key);
        if (l == null || l.isEmpty() || l.get(0).data.length == 0) {
            if (why == null) return null;
            throw fail(why);
        }
        return l.get(0);
    }

    private static boolean mobile(String tel) {
        return tel.matches("1\\d{10}");
    }

    private static JSONObject coach(Coach c) throws Exception {
        return new JSONObject().put("id", c.id).put("name", c.name).put("sex", c.sex).put("age", c.age)
                .put("message", c.message).put("major", c.major).put("picture", c.picture).put("state", c.state);
    }

    private static JSONObject reservation(Reservation v) throws Exception {
        return new JSONObject().put("reservenumber", v.number).put("username", v.username).put("sex", v.sex)
                .put("touxiang", v.touxiang).put("tel", v.tel).put("coachname", v.coachname).put("state", v.state)
                .put("time", v.time);
    }

    private Coach findCoach(Merchant m, Req r) {
        for (Coach c : m.coaches) {
            if (String.valueOf(c.id).equals(r.get("id"))) return c;
        }
        throw fail("教练不存在");
    }

    private Promotion findPromotion(Merchant m, Req r) {
        for (Promotion p : m.promotions) {
            if (String.valueOf(p.id).equals(r.get("id"))) return p;
        }
        throw fail("活动不存在");
    }

    private Reservation findReservation(Merchant m, Req r) {
        for (Reservation v : m.reservations) {
            if (String.valueOf(v.number).equals(r.get("reservenumber"))) return v;
        }
        throw fail("预约不存在");
    }

    /** A real QR image (ZXing) for this merchant's check-in or check-out code; returns its path. */
    private String qr(Merchant m, String kind) throws Exception {
        String path = "qrcode/" + m.id + "-" + kind + ".png";
        File f = new File(store.files, path);
        if (!f.exists()) {
            BitMatrix bits = new QRCodeWriter().encode("merchant:" + m.id + ":" + kind, BarcodeFormat.QR_CODE, 400, 400);
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++) {
                for (int y = 0; y < bits.getHeight(); y++) img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            f.getParentFile().mkdirs();
            ImageIO.write(img, "png", f);
        }
        return path;
    }

    /** The update package named in the data file, written once as a zip of its description. */
    private String apk(String path, String desc) throws Exception {
        File f = new File(store.files, path);
        if (!f.exists()) {
            f.getParentFile().mkdirs();
            try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(f.toPath()))) {
                z.putNextEntry(new ZipEntry("update.txt"));
                z.write(desc.getBytes("UTF-8"));
            }
        }
        return path;
    }

    private static long dayStart(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private JSONObject act(String action, Req r) throws Exception {
        Merchant m;
        JSONArray arr = new JSONArray();
        List<JSONObject> items = new ArrayList<>();
        switch (action) {
            // ---- account
            case "verify": {
                String tel = need(r, "tel", "请输入手机号");
                if (!mobile(tel)) throw fail("手机号格式不正确");
                if (store.merchant(tel) != null) throw fail("该手机号已注册");
                store.newCode(tel);
                return ok(new JSONObject().put("tel", tel));
            }
            case "register": {
                String tel = need(r, "tel", "请输入手机号");
                if (!r.get("verif").equals(store.lastCode(tel))) throw fail("验证码错误");
                String pw = need(r, "password", "请输入密码");
                if (!pw.equals(r.get("affirmPassword"))) throw fail("两次输入密码不一致");
                if (store.merchant(tel) != null) throw fail("该手机号已注册");
                store.codes.remove(tel);
                m = store.addMerchant(tel, pw);
                return ok(new JSONObject().put("merchantid", String.valueOf(m.id)).put("tel", tel));
            }
            case "login": {
                m = store.merchant(r.get("tel"));
                if (m == null) throw fail("该手机号未注册");
                if (!m.password.equals(r.get("password"))) throw fail("密码错误");
                m.pushId = r.get("JPushid");
                return ok(new JSONObject().put("merchantid", String.valueOf(m.id)).put("token", store.loginToken(m))
                        .put("password", m.password).put("name", m.name).put("photo", m.photo).put("tel", m.tel));
            }
            case "checkPass":
                m = auth(r);
                return ok(new JSONObject().put("state", m.state).put("name", m.name));
            case "saveMerchantInfo":
                m = auth(r);
                m.name = need(r, "name", "请输入店铺名称");
                m.address = need(r, "address", "请输入详细地址");
                m.people = need(r, "people", "请输入店铺容纳人数");
                try {
                    m.lat = Double.parseDouble(r.get("lat"));
                    m.lon = Double.parseDouble(r.get("lon"));
                } catch (NumberFormatException e) {
                    throw fail("请选择地址");
                }
                return ok(new JSONObject().put("merchantid", String.valueOf(m.id)).put("name", m.name));
            case "saveMerchantInfo2": {
                m = auth(r);
                Upload a = file(r, "audit", "请选择营业执照照片");
                Upload p = file(r, "positive", "请选择身份证正面照片");
                Upload v = file(r, "reverse", "请选择身份证反面照片");
                m.audit = save(m, a, "audit");
                m.positive = save(m, p, "audit");
                m.reverse = save(m, v, "audit");
                m.state = store.review;
                return ok(new JSONObject().put("state", m.state));
            }
            case "sendVerifyByid": {
                m = r.get("tel").isEmpty() ? auth(r) : store.merchant(r.get("tel"));
                if (m == null) throw fail("该手机号未注册");
                store.newCode(m.tel);
                return ok(new JSONObject().put("tel", m.tel));
            }
            case "findPassword": {
                m = store.byToken(r.get("authorization"));
                if (m == null && !r.get("tel").isEmpty()) {
                    m = store.merchant(r.get("tel"));
                    if (m == null) throw fail("该手机号未注册");
                }
                if (m == null) throw new Fail(403, "");
                if (r.f.containsKey("password")) {
                    String pw = need(r, "password", "请输入新密码");
                    if (r.f.containsKey("usedPassword") && !m.password.equals(r.get("usedPassword"))) throw fail("原密码错误");
                    if (!r.f.containsKey("usedPassword")) checkCode(m.tel, r);
                    m.password = pw;
                } else {
                    String pw = need(r, "depositPassword", "请输入新密码");
                    if (!pw.matches("\\d{6}")) throw fail("提现密码为6位数字");
                    if (r.f.containsKey("usedDepositPassword") && !m.depositPassword.equals(r.get("usedDepositPassword"))) throw fail("原提现密码错误");
                    if (!r.f.containsKey("usedDepositPassword") && !m.depositPassword.isEmpty()) checkCode(m.tel, r);
                    m.depositPassword = pw;
                }
                return ok(null);
            }
            case "checkDepositPassword":
                m = auth(r);
                if (m.depositPassword.isEmpty()) return ok(new JSONObject().put("state", 0));
                if (r.f.containsKey("depositPassword") && !m.depositPassword.equals(r.get("depositPassword"))) throw fail("提现密码错误");
                return ok(new JSONObject().put("state", 1));
            case "sendEmail": {
                m = auth(r);
                String email = need(r, "email", "请输入邮箱");
                if (!email.contains("@")) throw fail("请输入正确的邮箱格式");
                if (r.get("merchantid").isEmpty()) {
                    store.newCode(email);
                    return ok(new JSONObject().put("email", email));
                }
                if (store.lastCode(email) == null) throw fail("请先获取验证码");
                checkCode(email, r);
                m.email = email;
                return ok(new JSONObject().put("email", email));
            }
            // ---- shop
            case "onLine":
                m = auth(r);
                m.pushId = r.f.containsKey("JPushid") ? r.get("JPushid") : m.pushId;
                int count = 0;
                for (Order o : m.orders) count += o.secondScan == 0 ? 1 : 0;
                return ok(new JSONObject().put("count", count));
            case "listState":
                return ok(new JSONObject().put("business_state", auth(r).businessState));
            case "changeMerchantState":
                m = auth(r);
                if (!r.get("state").matches("[0-3]")) throw fail("状态不正确");
                m.businessState = r.get("state");
                return ok(new JSONObject().put("business_state", m.businessState));
            case "listTag":
                for (String t : auth(r).tags) arr.put(new JSONObject().put("id", t).put("function", TAGS[Integer.parseInt(t)]));
                return ok(arr);
            case "addTag":
                m = auth(r);
                m.tags.clear();
                for (String t : r.get("arr").split(",")) {
                    int i = num(t, 0);
                    if (i > 0 && i < TAGS.length && !m.tags.contains(String.valueOf(i))) m.tags.add(String.valueOf(i));
                }
                return ok(null);
            case "listEnvironment":
                for (Picture p : auth(r).pictures) arr.put(new JSONObject().put("pictureid", p.id).put("pic", p.path));
                return ok(arr);
            case "addEnvPicture": {
                m = auth(r);
                List<Upload> l = r.files.get("file");
                if (l == null || l.isEmpty()) throw fail("请选择图片");
                if (m.pictures.size() + l.size() > 12) throw fail("店铺照片最多12张");
                for (Upload u : l) {
                    Picture p = new Picture();
                    p.id = store.nextId();
                    p.path = save(m, u, "env");
                    m.pictures.add(p);
                }
                return ok(null);
            }
            case "delEnvPicture":
                m = auth(r);
                for (Picture p : m.pictures) {
                    if (String.valueOf(p.id).equals(r.get("pictureid"))) {
                        m.pictures.remove(p);
                        return ok(null);
                    }
                }
                throw fail("图片不存在");
            case "listvideo":
                for (Video v : auth(r).videos) {
                    arr.put(new JSONObject().put("videoid", v.id).put("videoname", v.name).put("video", v.video).put("screenshot", v.screenshot));
                }
                return ok(arr);
            case "addvideo": {
                m = auth(r);
                Video v = new Video();
                v.name = need(r, "videoname", "请输入标题");
                v.video = save(m, file(r, "video", "请选择视频"), "video");
                Upload shot = file(r, "screenshot", null);
                v.screenshot = shot == null ? "" : save(m, shot, "video");
                v.id = store.nextId();
                m.videos.add(v);
                return ok(new JSONObject().put("videoid", v.id));
            }
            case "delvideo":
                m = auth(r);
                for (Video v : m.videos) {
                    if (String.valueOf(v.id).equals(r.get("videoid"))) {
                        m.videos.remove(v);
                        return ok(null);
                    }
                }
                throw fail("视频不存在");
            case "listTime":
                m = auth(r);
                return ok(new JSONObject().put("start_time", m.startTime).put("end_time", m.endTime));
            case "modifyBusinesstime": {
                m = auth(r);
                String s = need(r, "start", "请选择开始时间"), e = need(r, "end", "请选择结束时间");
                if (minutes(s) >= minutes(e)) throw fail("开始时间必须早于结束时间");
                m.startTime = s;
                m.endTime = e;
                return ok(null);
            }
            case "listcourse":
                return ok(new JSONObject().put("course", auth(r).course));
            case "addcourse":
                m = auth(r);
                m.course = save(m, file(r, "file", "请选择课程图片"), "course");
                return ok(new JSONObject().put("course", m.course));
            case "findServiceTel":
                return ok(new JSONObject().put("ServiceTel", auth(r).serviceTel));
            case "addServiceTel":
                m = auth(r);
                m.serviceTel = need(r, "serviceTel", "请输入电话号码");
                return ok(null);
            case "findQRcode":
                m = auth(r);
                return ok(new JSONObject().put("qrcodeIn", qr(m, "in")).put("qrcodeout", qr(m, "out")));
            case "selectActivity":
                for (Promotion p : auth(r).promotions) {
                    arr.put(new JSONObject().put("id", p.id).put("maxlimit", p.maxlimit).put("reducing", p.reducing).put("state", p.state));
                }
                return ok(arr);
            case "addActivity":
            case "modifyActivity": {
                m = auth(r);
                String max = need(r, "maxlimit", "请输入满足时间"), red = need(r, "reducing", "请输入赠送时间");
                if (num(max, 0) <= 0 || num(red, 0) <= 0) throw fail("请输入正确的分钟数");
                String state = r.get("state").equals("0") ? "0" : "1";
                if (action.equals("addActivity")) {
                    store.addPromotion(m, max, red, state);
                } else {
                    Promotion p = findPromotion(m, r);
                    p.maxlimit = max;
                    p.reducing = red;
                    p.state = state;
                }
                return ok(null);
            }
            case "delActivity":
                m = auth(r);
                m.promotions.remove(findPromotion(m, r));
                return ok(null);
            case "selectPrice":
                return ok(new JSONObject().put("price", auth(r).price));
            case "modifyPrice":
                m = auth(r);
                m.price = String.format("%.2f", money(r.get("price"), "请输入正确的单价"));
                return ok(new JSONObject().put("price", m.price));
            case "listHeadPic":
                return ok(new JSONObject().put("photo", auth(r).photo));
            case "addHeadPic":
                m = auth(r);
                m.photo = save(m, file(r, "file", "请选择头像"), "photo");
                return ok(new JSONObject().put("photo", m.photo));
            case "checkUpdate": {
                JSONObject u = store.update;
                if (u == null || u.optInt("versionCode") <= num(r.get("versionCode"), 0)) return ok(null);
                String url = "http://" + (r.host == null ? "localhost:" + server.port : r.host) + "/files/"
                        + apk(u.getString("apk"), u.optString("updateDescription"));
                return ok(new JSONObject().put("versionCode", u.getInt("versionCode")).put("version", u.optString("version"))
                        .put("updateDescription", u.optString("updateDescription")).put("updateUrl", url));
            }
            // ---- money
            case "findBalance":
                m = auth(r);
                return ok(new JSONObject().put("money", store.balance(m)));
            case "queryOrder": {
                m = auth(r);
                List<Order> l = new ArrayList<>();
                for (Order o : m.orders) {
                    if (o.secondScan > 0) l.add(o);
                }
                l.sort((a, b) -> Long.compare(b.secondScan, a.secondScan));
                for (Order o : l) {
                    items.add(new JSONObject().put("touxiang", o.touxiang).put("money", o.money).put("order_number", o.number)
                            .put("first_scan", time(o.firstScan)).put("second_scan", time(o.secondScan))
                            .put("opposite", o.opposite).put("userid", o.userid));
                }
                return page(items, r);
            }
            case "queryEverydayOrder": {
                m = auth(r);
                boolean month = !r.get("state").equals("2");
                Calendar c = Calendar.getInstance();
                int last = c.get(month ? Calendar.DAY_OF_MONTH : Calendar.MONTH);
                for (int i = month ? 1 : 0; i <= last; i++) {
                    c = Calendar.getInstance();
                    if (!month) c.set(Calendar.MONTH, i);
                    c.set(Calendar.DAY_OF_MONTH, month ? i : 1);
                    long from = dayStart(c);
                    c.add(month ? Calendar.DAY_OF_MONTH : Calendar.MONTH, 1);
                    long to = c.getTimeInMillis();
                    double sum = 0;
                    for (Order o : m.orders) sum += o.secondScan >= from && o.secondScan < to ? o.money : 0;
                    arr.put(new JSONObject().put("money", Math.round(sum * 100) / 100.0).put("time", month ? from : i + 1));
                }
                return ok(arr);
            }
            case "listMerchantBill": {
                m = auth(r);
                List<Object[]> l = new ArrayList<>();
                for (Order o : m.orders) {
                    if (o.secondScan > 0) l.add(new Object[]{o.secondScan, o.money, "1", o.opposite, o.number});
                }
                for (Withdrawal w : m.withdrawals) l.add(new Object[]{w.time, w.money, "0", w.bankName, w.number});
                l.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
                for (Object[] b : l) {
                    items.add(new JSONObject().put("money", b[1]).put("bill_state", b[2]).put("opposite", b[3])
                            .put("merchantid", String.valueOf(m.id)).put("create_time", time((Long) b[0])).put("order_number", b[4]));
                }
                return list(items);
            }
            case "deposit": {
                m = auth(r);
                Card card = null;
                for (Card c : m.cards) card = c.bankcard.equals(r.get("blankcard")) ? c : card;
                if (card == null) throw fail("请选择已绑定的银行卡");
                double amount = money(r.get("money"), "请输入正确的提现金额");
                if (m.depositPassword.isEmpty()) throw fail("您还没有设置提现密码,请去设置");
                if (amount > store.balance(m) + 1e-9) throw fail("提现金额不能大于余额");
                Withdrawal w = new Withdrawal();
                w.time = System.currentTimeMillis();
                w.number = "TX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(w.time)) + store.nextId();
                w.bankcard = card.bankcard;
                w.bankName = r.get("opposite").isEmpty() ? card.bankName : r.get("opposite");
                w.money = Math.round(amount * 100) / 100.0;
                m.withdrawals.add(w);
                return ok(new JSONObject().put("order_number", w.number).put("money", store.balance(m)));
            }
            case "listBank":
                for (Card c : auth(r).cards) {
                    arr.put(new JSONObject().put("bankcard", c.bankcard).put("bank_name", c.bankName).put("name", c.name)
                            .put("mobile", c.mobile).put("icon", store.avatar("bank/icon.png", 7)).put("path", store.avatar("bank/card.png", 4)));
                }
                return ok(arr);
            case "addBank": {
                m = auth(r);
                String no = need(r, "bankcard", "请输入银行卡号").replace(" ", "");
                if (!no.matches("\\d{12,19}")) throw fail("银行卡号不正确");
                for (Card c : m.cards) {
                    if (c.bankcard.equals(no)) throw fail("该银行卡已绑定");
                }
                store.addCard(m, no, need(r, "idcard", "请输入身份证号"), need(r, "mobile", "请输入手机号"), need(r, "name", "请输入持卡人姓名"));
                return ok(null);
            }
            case "delBank":
                m = auth(r);
                for (Card c : m.cards) {
                    if (c.bankcard.equals(r.get("bankcard"))) {
                        m.cards.remove(c);
                        return ok(null);
                    }
                }
                throw fail("银行卡不存在");
            // ---- coaches and customers
            case "Coach/findCoach":
                for (Coach c : auth(r).coaches) items.add(coach(c));
                return page(items, r);
            case "Coach/uploadCoach": {
                m = auth(r);
                Upload pic = file(r, "picture", "请选择头像");
                Coach c = store.addCoach(m, need(r, "name", "请输入姓名"), need(r, "sex", "请选择性别"), need(r, "age", "请选择教龄"),
                        need(r, "message", "请输入简介"), need(r, "major", "请输入获得荣誉"));
                c.picture = save(m, pic, "coach");
                return ok(coach(c));
            }
            case "Coach/findCoachMessage":
                m = auth(r);
                return ok(coach(findCoach(m, r)));
            case "Coach/updateCoach": {
                m = auth(r);
                Coach c = findCoach(m, r);
                c.message = need(r, "message", "请输入简介");
                c.major = need(r, "major", "请输入获得荣誉");
                Upload pic = file(r, "picture", null);
                if (pic != null) c.picture = save(m, pic, "coach");
                return ok(coach(c));
            }
            case "Coach/changeCoachState": {
                m = auth(r);
                Coach c = findCoach(m, r);
                if (!r.get("state").matches("[0-3]")) throw fail("状态不正确");
                c.state = r.get("state");
                return ok(coach(c));
            }
            case "Coach/delCoach":
                m = auth(r);
                m.coaches.remove(findCoach(m, r));
                return ok(null);
            case "queryOpinionById": {
                m = auth(r);
                List<Review> l = new ArrayList<>(m.reviews);
                l.sort((a, b) -> Long.compare(b.time, a.time));
                for (Review v : l) {
                    items.add(new JSONObject().put("name", v.name).put("time", v.time).put("content", v.content)
                            .put("touxiang", v.touxiang).put("userid", v.userid));
                }
                return page(items, r);
            }
            case "Coach/queryReserve": {
                m = auth(r);
                List<Reservation> l = new ArrayList<>(m.reservations);
                l.sort((a, b) -> Long.compare(b.time, a.time));
                for (Reservation v : l) {
                    if (r.get("state").isEmpty() || r.get("state").equals(v.state)) items.add(reservation(v));
                }
                // none of the chosen state: no list object, as for a page past the end
                return items.isEmpty() ? new JSONObject().put("code", 200).put("msg", "暂无预约").put("dataTemp", "") : list(items);
            }
            case "Coach/queryReserveMessage":
                m = auth(r);
                return ok(reservation(findReservation(m, r)));
            case "Coach/setReserve": {
                m = auth(r);
                Reservation v = findReservation(m, r);
                if (!r.get("state").matches("[12]")) throw fail("状态不正确");
                if (!v.state.equals("0")) throw fail("该预约已处理");
                v.state = r.get("state");
                return ok(reservation(v));
            }
            case "queryOnLine":
                for (Order o : auth(r).orders) {
                    if (o.secondScan == 0) {
                        items.add(new JSONObject().put("opposite", o.opposite).put("tel", o.tel).put("first_scan", time(o.firstScan))
                                .put("userid", o.userid).put("touxiang", o.touxiang));
                    }
                }
                return list(items);
            default:
                return new JSONObject().put("code", 404).put("msg", "接口不存在: " + action);
        }
    }
}
