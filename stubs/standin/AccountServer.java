/*
 * Stand-in for the vendor's account and feedback server: a plain loopback HTTP server answering
 * the paths the app's screens call (by their last path segment) with the replies they read. It
 * keeps what it is sent (accounts, SMS codes, login tokens, feedback) and answers from it. The SMS
 * code it makes is printed on its console instead of being texted.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer {
    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();      // by account (phone)
    private final Map<String, String[]> smsTokens = new HashMap<>();    // token -> {md5 of phone, code}
    private final Map<String, String> loginTokens = new HashMap<>();    // token -> account
    private final List<Feedback> feedback = new ArrayList<>();
    private String lastSmsCode;
    private HttpServer server;

    static class Account {
        String account, username, password;
        int agreeProtocol;
    }

    /** Field names as in the app's FeedbackModel; the picture is kept out of the list. */
    static class Feedback {
        int id;
        String nickname, eMail, phoneNumber, problemTitle, problemInfo;
        int imageOk, phoneType;
        String appVersion, phoneInfo, createDate, replyInfo, replyDate, uploadAddress;
        transient String image;
        transient Map<String, String> sent;
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The code of the last SMS sent, as printed on the console. */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /** Adds an account as registering would. */
    public synchronized void addAccount(String account, String username, String password) {
        Account a = new Account();
        a.account = account;
        a.username = username;
        a.password = password;
        accounts.put(account, a);
    }

    /** Whether the account has agreed to the warnings (user.rotocol). */
    public synchronized boolean agreed(String account) {
        Account a = accounts.get(account);
        return a != null && a.agreeProtocol == 1;
    }

    /** The form fields of the feedback with this id (1 = the first one sent), as they came. */
    public synchronized Map<String, String> sentFeedback(int id) {
        return feedback.get(id - 1).sent;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) bytes.write(buf, 0, n);
        byte[] body = bytes.toByteArray();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            p.putAll(parseMultipart(body, contentType));
        } else {
            p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String reply;
        switch (name) {
            case "login.ashx": reply = login(p); break;
            case "sms.send": reply = sms(p); break;
            case "registeruser.ashx": reply = register(p); break;
            case "forgetpwd.ashx": reply = forgetPwd(p); break;
            case "changepwd.ashx": reply = changePwd(p); break;
            case "user.rotocol": reply = protocol(p); break;
            case "get_feedback": reply = getFeedback(p); break;
            case "put_feedback": reply = putFeedback(p); break;
            case "get_feedback_image": reply = getFeedbackImage(p); break;
            default: reply = null;
        }
        byte[] out = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        boolean json = reply != null && (reply.startsWith("{") || reply.startsWith("["));
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String login(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null) return status(3, "账号不存在");
        if (!a.password.equals(p.get("password"))) return status(1, "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        loginTokens.put(token, a.account);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("account", a.account);
        result.put("username", a.username);
        result.put("loginToken", token);
        result.put("agreeProtocol", a.agreeProtocol);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("result", result);
        return gson.toJson(reply);
    }

    /** pnum is the hex MD5 of the phone number; ireg 0 = register, 1 = reset (needs an account). */
    private String sms(Map<String, String> p) {
        String pnum = String.valueOf(p.get("pnum")).toLowerCase(Locale.ROOT);
        String ireg = p.get("ireg");
        if (!"0".equals(ireg) && !"1".equals(ireg)) return status(3, "unknown sms type");
        String phone = null;
        for (String account : accounts.keySet()) {
            if (md5(account).equals(pnum)) phone = account;
        }
        if ("1".equals(ireg) && phone == null) return status(4, "phone number has no account");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        String token = UUID.randomUUID().toString().replace("-", "");
        smsTokens.put(token, new String[]{pnum, code});
        lastSmsCode = code;
        System.out.println("[sms] " + (phone != null ? phone : "md5:" + pnum) + " code " + code);
        return status(0, token);
    }

    /** True (and the token used up) when vcode is the code sent to this account's number. */
    private boolean checkSms(Map<String, String> p) {
        String[] sms = smsTokens.get(p.get("token"));
        if (sms == null || !sms[0].equals(md5(p.get("account"))) || !sms[1].equals(p.get("vcode"))) {
            return false;
        }
        smsTokens.remove(p.get("token"));
        return true;
    }

    private String register(Map<String, String> p) {
        String account = p.get("account");
        if (account == null || p.get("password") == null) return status(1, "缺少账号或密码");
        if (accounts.containsKey(account)) return status(4, "账号已存在");
        if (!checkSms(p)) return status(2, "验证码错误或已过期");
        addAccount(account, p.get("username"), p.get("password"));
        return status(0, "ok");
    }

    private String forgetPwd(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null) return status(3, "账号不存在");
        if (p.get("password") == null) return status(1, "缺少密码");
        if (!checkSms(p)) return status(2, "验证码错误或已过期");
        a.password = p.get("password");
        return status(0, "ok");
    }

    private String changePwd(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null || !a.account.equals(loginTokens.get(p.get("token")))) {
            return status(5, "登录已过期，请重新登录");
        }
        if (p.get("password") == null) return status(1, "缺少密码");
        a.password = p.get("password");
        return status(0, "ok");
    }

    private String protocol(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null) return status(3, "账号不存在");
        a.agreeProtocol = "1".equals(p.get("agree")) ? 1 : 0;
        return status(0, "ok");
    }

    private String getFeedback(Map<String, String> p) {
        List<Feedback> list = new ArrayList<>();
        for (int i = feedback.size() - 1; i >= 0; i--) {
            if (feedback.get(i).eMail.equals(p.get("email"))) list.add(feedback.get(i));
        }
        return list.isEmpty() ? "no feedback" : gson.toJson(list);
    }

    private String putFeedback(Map<String, String> p) {
        if (p.get("email") == null || p.get("title") == null) return "缺少邮箱或标题";
        Feedback f = new Feedback();
        f.id = feedback.size() + 1;
        f.nickname = p.get("username");
        f.eMail = p.get("email");
        f.phoneNumber = p.get("email");
        f.problemTitle = p.get("title");
        f.problemInfo = p.get("problem");
        f.phoneType = toInt(p.get("ptype"));
        f.appVersion = p.get("appver");
        f.phoneInfo = p.get("pinfo");
        f.uploadAddress = p.get("dddress");
        f.image = p.get("image");
        f.imageOk = toInt(p.get("iok"));
        f.sent = p;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        f.createDate = iso.format(new Date());
        feedback.add(f);
        return "success";
    }

    private String getFeedbackImage(Map<String, String> p) {
        int id = toInt(p.get("_id"));
        if (id < 1 || id > feedback.size()) return "no feedback";
        String image = feedback.get(id - 1).image;
        return image == null || image.isEmpty() ? "no feedback" : image;
    }

    private String status(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return gson.toJson(reply);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** application/x-www-form-urlencoded (also a query string), UTF-8. */
    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    /** multipart/form-data text fields (a file part is read as text too). */
    private static Map<String, String> parseMultipart(byte[] body, String contentType) {
        Map<String, String> map = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return map;
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and decoded after.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher n = namePattern.matcher(part.substring(0, split));
            if (!n.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            map.put(n.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
