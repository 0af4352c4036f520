// Stand-in for the merchant app's backend (which can't be had here): a small HTTP server on this
// machine. Every action is POST /<action> with form fields or multipart; uploaded files and made
// pictures are served back under GET /files/; GET /merchantProtocol is the page of terms.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    public Store store;
    public int port;
    /** Requests answered, and requests being answered now (tests wait for these to settle). */
    public final AtomicInteger handled = new AtomicInteger(), busy = new AtomicInteger();
    private HttpServer server;
    private ExecutorService executor;
    private final Actions actions = new Actions(this);

    /** A request's form fields and uploaded files. */
    static class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();
        String host;

        String get(String key) {
            String v = f.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static class Upload {
        String filename;
        byte[] data;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.getInteger("backend.port", 8090));
        System.out.println("[backend] listening on http://localhost:" + s.port + "/ (files in " + s.store.files + ")");
    }

    /** Starts a server with fresh state, loading the data file (system property backend.data). */
    public static BackendServer start(int port) throws Exception {
        BackendServer s = new BackendServer();
        s.store = new Store(Files.createTempDirectory("backend-files").toFile());
        s.store.load(new File(System.getProperty("backend.data", "stubs/server/data.json")));
        s.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.start();
        s.port = s.server.getAddress().getPort();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) {
        busy.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET")) {
                if (path.startsWith("/files/")) {
                    File f = new File(store.files, path.substring(7));
                    if (path.contains("..") || !f.isFile()) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
                    }
                } else if (path.equals("/merchantProtocol")) {
                    send(ex, 200, "text/html; charset=utf-8", PROTOCOL.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String action = path.replaceFirst("^/", "");
            Req r = parse(ex);
            JSONObject reply;
            synchronized (store) {
                reply = actions.run(action, r);
            }
            System.out.println("[backend] " + action + " " + r.f.keySet() + " -> " + reply.optInt("code"));
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            handled.incrementAndGet();
            busy.decrementAndGet();
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Reads form fields (urlencoded or multipart) and uploaded files. */
    private static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        }
        byte[] body = bos.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            String boundary = ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            multipart(r, body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            String q = ex.getRequestURI().getRawQuery();
            form(r, q == null ? "" : q);
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String s) throws UnsupportedEncodingException {
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, byte[] b, byte[] delim) {
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                Upload u = new Upload();
                u.filename = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                u.data = data;
                r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(u);
            } else {
                r.f.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static final String PROTOCOL = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>商家入驻条款</title></head><body>"
            + "<h3>商家入驻条款</h3>"
            + "<p>一、商家应如实填写店铺名称、地址、容纳人数等信息，并上传真实有效的营业执照及法人身份证照片。</p>"
            + "<p>二、平台对商家提交的资料进行审核，审核通过后店铺方可营业；审核未通过的，商家可修改后重新提交。</p>"
            + "<p>三、用户到店扫码入场、离场，平台按商家设定的单价计费，所得款项计入商家资金，商家可提现至已绑定的银行卡。</p>"
            + "<p>四、商家应妥善保管登录密码与提现密码，因密码泄露造成的损失由商家自行承担。</p>"
            + "<p>五、商家发布的活动、教练、视频及图片应真实合法，不得侵犯他人权益。</p>"
            + "<p>六、平台可根据运营需要修改本条款，修改后的条款在页面公布后生效。</p>"
            + "</body></html>";
}
