/*
 * Stand-in for the server of the older WebView program (com.bellalio.tim.recarga), for running and
 * testing it on this machine: the captcha image with its session cookie, the authentication with
 * its users, passwords and blocked users, and the web pages, sent with X-MCARE-VALIDATED: true.
 * Everything is kept in memory. The app also reaches it as its HTTP proxy, so request targets may be
 * absolute (GET http://host:port/path). Plain HTTP/1.1 on a socket: the program reads the
 * X-MCARE-* answer headers case-sensitively, and the JDK's HttpServer rewrites their case.
 * Start: {@code java standin.WebViewStandIn [port]} (18407, the port in src/webview/res/values/settings.xml).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class WebViewStandIn {

    static final String WRONG_CAPTCHA = "O código de segurança não foi preenchido corretamente.";
    static final String BLOCKED = "Usuário bloqueado. Procure o atendimento.";
    static final int TRIES = 3;

    static class User {
        final String name, password;
        int wrongTries;
        User(String name, String password) { this.name = name; this.password = password; }
    }

    /** Users by login (the phone number, digits only). */
    public final Map<String, User> users = new HashMap<>();
    /** Logins refused with 409; a user lands here after {@value #TRIES} wrong passwords. */
    public final Set<String> blocked = Collections.synchronizedSet(new HashSet<String>());
    /** Versions (X-MCARE-VERSION) older than this one are answered 426 at login, and 426 with X-MCARE-INVALID-APP-VERSION on pages. */
    public volatile String oldestVersion = "1.0";
    /** When false, pages go out without X-MCARE-VALIDATED (a server that cannot vouch for them). */
    public volatile boolean validating = true;
    /** The Cache-Control of every page; a max-age lets the app's page cache keep them. */
    public volatile String cacheControl = "no-store";
    /** When not 0, every page answers this status (a server in trouble). */
    public volatile int pageError;
    /** Every request, oldest first: ":method", ":path", ":body" and the headers as sent. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> captchas = new HashMap<>();   // session -> captcha text
    private final Map<String, String> sessions = new HashMap<>();   // session -> login signed in
    private final SecureRandom random = new SecureRandom();
    private ServerSocket server;

    public WebViewStandIn() {
        users.put("11987654321", new User("Maria Silva", "1234"));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18407;
        new WebViewStandIn().start(port);
        System.out.println("WebView stand-in on http://127.0.0.1:" + port + " (user 11987654321, password 1234)");
        Thread.currentThread().join();   // serve until killed
    }

    public synchronized void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "webview-standin");
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** The text of the captcha last sent to a session. */
    public synchronized String captchaOf(String session) {
        return captchas.get(session);
    }

    /** Ends every session, as a server does when they time out: their pages answer 401. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String line = readLine(in);
            if (line == null) return;
            String[] start = line.split(" ");
            Map<String, String> req = new LinkedHashMap<>();
            req.put(":method", start[0]);
            // absolute form (through the proxy setting) or origin form
            req.put(":path", start[1].replaceFirst("^https?://[^/]+", ""));
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                req.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(header(req, "Content-Length", "0"))];
            for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; ) n += r;
            req.put(":body", new String(body, StandardCharsets.UTF_8));   // JSON is UTF-8
            requests.add(req);
            answer(req, socket.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void answer(Map<String, String> req, OutputStream out) throws IOException {
        String path = req.get(":path").split("\\?")[0];
        String session = session(req);
        Map<String, String> headers = new LinkedHashMap<>();
        if (path.equals("/mobile/captcha")) {
            if (session == null) {
                session = Long.toHexString(random.nextLong());
                headers.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
            }
            String text = Integer.toString(36 * 36 * 36 * 36 + random.nextInt(35 * 36 * 36 * 36 * 36), 36).toUpperCase();
            captchas.put(session, text);
            headers.put("Content-Type", "image/png");
            send(out, 200, headers, captchaImage(text));
        } else if (path.equals("/mobile/rest/user/authenticate") && req.get(":method").equals("POST")) {
            authenticate(req, session, headers, out);
        } else if (path.startsWith("/mobile/webview/") && path.endsWith(".htm")) {
            page(req, path, session, headers, out);
        } else {
            send(out, 404, headers, new byte[0]);
        }
    }

    private void authenticate(Map<String, String> req, String session, Map<String, String> headers, OutputStream out) throws IOException {
        headers.put("Content-Type", "application/json");
        if (req.get("X-MCARE-CHANNEL") == null) {
            send(out, 400, headers, error("Canal não informado."));
            return;
        }
        if (older(req.get("X-MCARE-VERSION"))) {
            send(out, 426, headers, new byte[0]);
            return;
        }
        JsonObject body = JsonParser.parseString(req.get(":body")).getAsJsonObject();
        String login = body.get("login").getAsString();
        String captcha = session == null ? null : captchas.remove(session);   // a captcha serves one try
        if (captcha == null || !captcha.equalsIgnoreCase(body.get("captchaValue").getAsString())) {
            send(out, 403, headers, error(WRONG_CAPTCHA));
            return;
        }
        User user = users.get(login);
        if (blocked.contains(login)) {
            send(out, 409, headers, error(BLOCKED));
        } else if (user == null || !user.password.equals(body.get("password").getAsString())) {
            if (user != null && ++user.wrongTries >= TRIES) blocked.add(login);
            send(out, 401, headers, new byte[0]);
        } else {
            user.wrongTries = 0;
            sessions.put(session, login);
            send(out, 200, headers, ("{\"userName\":\"" + user.name + "\",\"serviceList\":["
                    + "{\"type\":\"homeUrl\",\"url\":\"/mobile/webview/home.htm\"},"
                    + "{\"type\":\"changeProfileOptionsUrl\",\"url\":\"/mobile/webview/profile.htm?title=PERFIL\"},"
                    + "{\"type\":\"aboutUrl\",\"url\":\"/mobile/webview/about.htm?title=SOBRE\"}]}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void page(Map<String, String> req, String path, String session, Map<String, String> headers, OutputStream out) throws IOException {
        boolean open = path.equals("/mobile/webview/about.htm") || path.startsWith("/mobile/webview/faq/")
                || path.startsWith("/mobile/webview/user/");   // reached from the login screen
        headers.put("Content-Type", "text/html; charset=UTF-8");
        headers.put("Cache-Control", cacheControl);
        if (req.get("X-MCARE-CHANNEL") == null) {
            send(out, 400, headers, new byte[0]);
        } else if (older(req.get("X-MCARE-VERSION"))) {
            headers.put("X-MCARE-INVALID-APP-VERSION", "true");
            send(out, 426, headers, new byte[0]);
        } else if (!open && (session == null || !sessions.containsKey(session))) {
            send(out, 401, headers, new byte[0]);
        } else if (pageError != 0) {
            send(out, pageError, headers, new byte[0]);
        } else {
            if (validating) headers.put("X-MCARE-VALIDATED", "true");
            String who = open ? "" : "<p>" + users.get(sessions.get(session)).name + "</p>";
            send(out, 200, headers, ("<html><head><script>function requestSearchConfig(){}</script></head><body><h1>"
                    + path.substring(path.lastIndexOf('/') + 1, path.length() - 4) + "</h1>" + who + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean older(String version) {
        if (version == null) return true;
        String[] a = version.split("\\."), b = oldestVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return line.length() == 0 ? null : line.toString();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private static String session(Map<String, String> req) {
        for (String c : header(req, "Cookie", "").split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv[0].equals("JSESSIONID") && kv.length == 2) return kv[1];
        }
        return null;
    }

    private static String header(Map<String, String> req, String name, String otherwise) {
        for (Map.Entry<String, String> e : req.entrySet())
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return otherwise;
    }

    private static byte[] error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("messageType", "remote");
        o.addProperty("value", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] captchaImage(String text) throws IOException {
        BufferedImage image = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 50);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(text, 12, 36);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(OutputStream out, int status, Map<String, String> headers, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Status") + "\r\n");
        for (Map.Entry<String, String> e : headers.entrySet()) head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
