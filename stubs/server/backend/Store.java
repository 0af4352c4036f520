// Stand-in for the merchant app's backend (which can't be had here): the state it holds.
// Merchants and their shop data live in memory; the customer side that this app does not make
// (orders, visitors online, reviews, reservations) and an update entry are read from a plain data
// file, and tests may add their own records through the methods below.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import javax.imageio.ImageIO;

public class Store {
    public static final long DAY = 24L * 3600 * 1000;
    /** The platform's review of uploaded documents: "1" approve, "3" reject, "2" hold. */
    public String review = "1";
    public final List<Merchant> merchants = new ArrayList<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, Merchant> tokens = new HashMap<>();
    public JSONObject update;
    public final File files;
    private JSONObject data = new JSONObject();
    private int seq = 1;

    public static class Merchant {
        public int id;
        public String tel, password, depositPassword = "", state = "0", name = "", address = "", people = "";
        public double lat, lon;
        public String businessState = "1", startTime = "09:00", endTime = "22:00", course = "", serviceTel = "";
        public String price = "0.00", photo = "", email = "", pushId = "", token = "";
        public String audit = "", positive = "", reverse = "";
        public final List<String> tags = new ArrayList<>();
        public final List<Picture> pictures = new ArrayList<>();
        public final List<Video> videos = new ArrayList<>();
        public final List<Promotion> promotions = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        public final List<Coach> coaches = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Review> reviews = new ArrayList<>();
        public final List<Reservation> reservations = new ArrayList<>();
    }

    public static class Picture {
        public int id;
        public String path;
    }

    public static class Video {
        public int id;
        public String name, video, screenshot;
    }

    public static class Promotion {
        public int id;
        public String maxlimit, reducing, state;
    }

    public static class Card {
        public String bankcard, idcard, mobile, name, bankName;
    }

    public static class Withdrawal {
        public String number, bankcard, bankName;
        public double money;
        public long time;
    }

    public static class Coach {
        public int id;
        public String name, sex, age, message, major, picture = "", state = "1";
    }

    /** A customer's visit: paid once checked out (secondScan); still inside while secondScan is 0. */
    public static class Order {
        public String number, opposite, tel, touxiang;
        public int userid;
        public double money;
        public long firstScan, secondScan;
    }

    public static class Review {
        public int userid;
        public String name, content, touxiang;
        public long time;
    }

    public static class Reservation {
        public int number;
        public String username, sex, tel, coachname, touxiang, state;
        public long time;
    }

    public Store(File files) {
        this.files = files;
    }

    /** Reads the data file: merchants keyed by tel, records keyed by "merchant" (a tel, or "*" for every merchant). */
    public void load(File file) throws Exception {
        if (!file.isFile()) {
            System.out.println("[backend] no data file at " + file.getAbsolutePath());
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        update = data.optJSONObject("update");
        JSONArray ms = data.optJSONArray("merchants");
        for (int i = 0; ms != null && i < ms.length(); i++) {
            JSONObject o = ms.getJSONObject(i);
            Merchant m = addMerchant(o.getString("tel"), o.getString("password"));
            m.depositPassword = o.optString("depositPassword");
            m.state = o.optString("state", "1");
            m.name = o.optString("name");
            m.address = o.optString("address");
            m.people = o.optString("people");
            m.lat = o.optDouble("lat", 0);
            m.lon = o.optDouble("lon", 0);
            m.serviceTel = o.optString("serviceTel");
            m.price = o.optString("price", m.price);
            for (String t : o.optString("tags").split(",")) {
                if (!t.isEmpty()) m.tags.add(t);
            }
            JSONArray a = o.optJSONArray("cards");
            for (int j = 0; a != null && j < a.length(); j++) {
                JSONObject c = a.getJSONObject(j);
                addCard(m, c.getString("bankcard"), c.optString("idcard"), c.optString("mobile"), c.optString("name"));
            }
            a = o.optJSONArray("coaches");
            for (int j = 0; a != null && j < a.length(); j++) {
                JSONObject c = a.getJSONObject(j);
                Coach k = addCoach(m, c.getString("name"), c.optString("sex"), c.optString("age"), c.optString("message"), c.optString("major"));
                k.state = c.optString("state", "1");
                k.picture = avatar("coach/" + k.id + ".png", k.id);
            }
            a = o.optJSONArray("promotions");
            for (int j = 0; a != null && j < a.length(); j++) {
                JSONObject c = a.getJSONObject(j);
                addPromotion(m, c.getString("maxlimit"), c.getString("reducing"), c.optString("state", "0"));
            }
        }
    }

    private List<JSONObject> records(String kind, Merchant m) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = data.optJSONArray(kind);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            String key = o.optString("merchant", "*");
            if (key.equals("*") || key.equals(m.tel)) r.add(o);
        }
        return r;
    }

    /** Gives a merchant its copies of the data file's customer records. */
    private void fill(Merchant m) {
        long now = System.currentTimeMillis();
        for (JSONObject o : records("orders", m)) {
            long end = now - o.optLong("daysAgo") * DAY - o.optLong("hoursAgo", 1) * 3600000L;
            addOrder(m, o.optInt("userid"), o.optString("opposite"), o.optString("tel"), o.optDouble("money", 0),
                    end - o.optLong("minutes", 60) * 60000L, end);
        }
        for (JSONObject o : records("online", m)) {
            addOrder(m, o.optInt("userid"), o.optString("opposite"), o.optString("tel"), 0, now - o.optLong("minutesAgo") * 60000L, 0);
        }
        for (JSONObject o : records("reviews", m)) {
            addReview(m, o.optInt("userid"), o.optString("name"), o.optString("content"), now - o.optLong("daysAgo") * DAY - 7200000L);
        }
        for (JSONObject o : records("reservations", m)) {
            Reservation r = addReservation(m, o.optString("username"), o.optString("coachname"), o.optString("state", "0"));
            r.sex = o.optString("sex", "0");
            r.tel = o.optString("tel");
            r.time = now - o.optLong("daysAgo") * DAY;
        }
    }

    public synchronized Merchant addMerchant(String tel, String password) {
        Merchant m = new Merchant();
        m.id = merchants.size() + 1;
        m.tel = tel;
        m.password = password;
        merchants.add(m);
        fill(m);
        return m;
    }

    public synchronized Merchant merchant(String tel) {
        for (Merchant m : merchants) {
            if (m.tel.equals(tel)) return m;
        }
        return null;
    }

    /** Issues a new token for the merchant as login does; the old one stops working. */
    public synchronized String loginToken(Merchant m) {
        tokens.remove(m.token);
        m.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(m.token, m);
        return m.token;
    }

    public synchronized Merchant byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** A random 4-digit SMS or e-mail code, kept per phone or address. */
    public synchronized String newCode(String telOrEmail) {
        String c = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        codes.put(telOrEmail, c);
        System.out.println("[backend] code for " + telOrEmail + ": " + c);
        return c;
    }

    public synchronized String lastCode(String telOrEmail) {
        return codes.get(telOrEmail);
    }

    public synchronized int nextId() {
        return seq++;
    }

    public synchronized double balance(Merchant m) {
        double b = 0;
        for (Order o : m.orders) b += o.secondScan > 0 ? o.money : 0;
        for (Withdrawal w : m.withdrawals) b -= w.money;
        return Math.round(b * 100) / 100.0;
    }

    public synchronized Order addOrder(Merchant m, int userid, String opposite, String tel, double money, long firstScan, long secondScan) {
        Order o = new Order();
        o.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(firstScan)) + nextId();
        o.userid = userid;
        o.opposite = opposite;
        o.tel = tel;
        o.money = money;
        o.firstScan = firstScan;
        o.secondScan = secondScan;
        o.touxiang = avatar("user/" + userid + ".png", userid);
        m.orders.add(o);
        return o;
    }

    /** A customer who has checked in and not yet out. */
    public Order addVisitor(Merchant m, int userid, String opposite, String tel) {
        return addOrder(m, userid, opposite, tel, 0, System.currentTimeMillis(), 0);
    }

    public synchronized Review addReview(Merchant m, int userid, String name, String content, long time) {
        Review r = new Review();
        r.userid = userid;
        r.name = name;
        r.content = content;
        r.time = time;
        r.touxiang = avatar("user/" + userid + ".png", userid);
        m.reviews.add(r);
        return r;
    }

    public synchronized Reservation addReservation(Merchant m, String username, String coachname, String state) {
        Reservation r = new Reservation();
        r.number = 1000 + nextId();
        r.username = username;
        r.coachname = coachname;
        r.state = state;
        r.sex = "0";
        r.tel = "";
        r.time = System.currentTimeMillis();
        r.touxiang = avatar("user/r" + r.number + ".png", r.number);
        m.reservations.add(r);
        return r;
    }

    public synchronized Card addCard(Merchant m, String bankcard, String idcard, String mobile, String name) {
        Card c = new Card();
        c.bankcard = bankcard;
        c.idcard = idcard;
        c.mobile = mobile;
        c.name = name;
        String[][] banks = {{"6222", "工商银行"}, {"6228", "农业银行"}, {"6217", "中国银行"}, {"6227", "建设银行"}, {"6225", "招商银行"}};
        c.bankName = "银联卡";
        for (String[] b : banks) {
            if (bankcard.startsWith(b[0])) c.bankName = b[1];
        }
        m.cards.add(c);
        return c;
    }

    public synchronized Coach addCoach(Merchant m, String name, String sex, String age, String message, String major) {
        Coach c = new Coach();
        c.id = nextId();
        c.name = name;
        c.sex = sex;
        c.age = age;
        c.message = message;
        c.major = major;
        m.coaches.add(c);
        return c;
    }

    public synchronized Promotion addPromotion(Merchant m, String maxlimit, String reducing, String state) {
        Promotion p = new Promotion();
        p.id = nextId();
        p.maxlimit = maxlimit;
        p.reducing = reducing;
        p.state = state;
        m.promotions.add(p);
        return p;
    }

    /** Draws a plain coloured picture at a path under the files folder, unless one is there; returns the path. */
    public String avatar(String path, int seed) {
        File f = new File(files, path);
        if (!f.exists()) {
            try {
                f.getParentFile().mkdirs();
                BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.getHSBColor((seed * 0.13f) % 1f, 0.5f, 0.85f).getRGB();
                for (int x = 0; x < 120; x++) {
                    for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
                }
                ImageIO.write(img, "png", f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }
}
