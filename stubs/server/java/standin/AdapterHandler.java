// Stand-in for the trading server's HTTP side (R.array.server): the app's adapters POST form
// fields to /MIS-Adapter/<action>? and read the JSON envelope that adapter/AdapterClient parses
// (STATE, MSG, DATAS, plus top-level keys). Also serves the agreement pages under /xieyi/ that the
// WebViews load. Always answers HTTP 200 to adapter calls; business errors go into STATE/MSG.
// Answers the start's calls of commonAdapter.action itself: MT1006, MT1001, MT1002, MT1003 login,
// MT1004 password change and MT1008 logout. It hands the other codes on: MT1009 (order TOKEN), the
// JQ trade codes of jqAdapter.ylsoft and the funds codes of fundsAdapter.action to JqTrade (which
// hands the bank calls to BankTransfer); xhfsAdapter.ylsoft to SaleTrade; tzpAdapter.action to
// TzpTrade; nfxgAdapter.ylsoft and the terms page nfxgXyAdapter.action to NfxgTrade;
// marketAdapter.acmeware to MarketQuotes; MT1005 (sign-up check code) and nfxgAccAdapter.action
// (account opening) to SignUp.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdapterHandler implements HttpHandler {

    private final MarketState state;
    private final JqTrade jq;
    private final SaleTrade sale;
    private final TzpTrade tzp;
    private final NfxgTrade nfxg;
    private final MarketQuotes quotes;
    private final SignUp signUp;

    AdapterHandler(MarketState state) {
        this.state = state;
        this.jq = new JqTrade(state);
        this.sale = new SaleTrade(state, jq);
        this.tzp = new TzpTrade(state, jq);
        this.nfxg = new NfxgTrade(state, jq);
        this.quotes = new MarketQuotes(state);
        this.signUp = new SignUp(state, jq);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/xieyi/")) {
                servePage(exchange, path);
                return;
            }
            if (path.endsWith("/nfxgXyAdapter.action")) {
                send(exchange, 200, "text/html;charset=UTF-8", nfxg.termsPage(parseForm(exchange.getRequestURI().getRawQuery())));
                return;
            }
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String action = path.substring(path.lastIndexOf('/') + 1);
            Map<String, Object> reply = answer(action, form);
            System.out.println("[http] " + action + " " + form + " -> " + reply);
            send(exchange, 200, "application/json;charset=UTF-8", MarketState.toJson(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json;charset=UTF-8",
                    MarketState.toJson(MarketState.row("STATE", "1", "MSG", "服务器处理异常")));
        }
    }

    Map<String, Object> answer(String action, Map<String, String> form) {
        String code = form.get("ADAPTER");
        if ("jqAdapter.ylsoft".equals(action) && code != null) {
            return jq.answer(code, form);
        }
        if ("fundsAdapter.action".equals(action) && code != null) {
            return jq.answerFunds(code, form);
        }
        if ("xhfsAdapter.ylsoft".equals(action) && code != null) {
            return sale.answer(code, form);
        }
        if ("tzpAdapter.action".equals(action) && code != null) {
            return tzp.answer(code, form);
        }
        if ("nfxgAdapter.ylsoft".equals(action) && code != null) {
            return nfxg.answer(code, form);
        }
        if ("marketAdapter.acmeware".equals(action) && code != null) {
            return quotes.answer(code, form);
        }
        if ("nfxgAccAdapter.action".equals(action) && code != null) {
            return signUp.answer(code, form);
        }
        if (!"commonAdapter.action".equals(action) || code == null) {
            return failure("暂不支持的请求：" + action + " " + code);
        }
        if ("MT1006".equals(code)) {
            Map<String, Object> reply = success("");
            reply.put("SERVERDATE", MarketState.tradingDay());
            return reply;
        } else if ("MT1001".equals(code)) {
            return register(form);
        } else if ("MT1002".equals(code)) {
            return form.containsKey("TYPE") || form.containsKey("VERSION") ? checkUpdate(form) : openSession(form);
        } else if ("MT1003".equals(code)) {
            return login(form);
        } else if ("MT1004".equals(code)) {
            return changePassword(form);
        } else if ("MT1008".equals(code)) {
            return logout(form);
        } else if ("MT1005".equals(code)) {
            return signUp.issueCheckCode();
        } else if ("MT1009".equals(code)) {
            Map<String, Object> reply = success("");
            reply.put("TOKEN", jq.issueToken());
            return reply;
        }
        return failure("暂不支持的交易代码：" + code);
    }

    /** MT1001: registers the device, issues its SIGNATURE and returns the AGREEFLAG held for it. */
    private Map<String, Object> register(Map<String, String> form) {
        String uqid = form.get("UQID");
        if (uqid == null || uqid.trim().length() == 0) {
            return failure("终端注册失败：缺少设备标识");
        }
        MarketState.Device device = state.register(form);
        Map<String, Object> reply = success("注册成功");
        reply.put("SIGNATURE", device.signature);
        reply.put("AGREEFLAG", device.agreeFlag);
        return reply;
    }

    /** MT1002 with TYPE and VERSION: compares the app's version with the one the server holds. */
    private Map<String, Object> checkUpdate(Map<String, String> form) {
        String type = form.get("TYPE");
        String version = form.get("VERSION");
        if (type == null || !type.equals(state.market)) {
            return failure("未知的市场：" + type);
        }
        Map<String, Object> reply = success("");
        reply.put("CURVER", state.appVersion);
        if (version != null && MarketState.compareVersions(version, state.appVersion) >= 0) {
            reply.put("UPDATEFLG", "A");
        } else {
            reply.put("UPDATEFLG", "B");
            reply.put("UPDATELOG", state.updateLog);
            reply.put("RELEASEDATE", state.releaseDate);
            reply.put("DOWNURL", state.downloadUrl);
        }
        return reply;
    }

    /** MT1002 from the login screen (device fields): opens a session with a check code. */
    private Map<String, Object> openSession(Map<String, String> form) {
        String uqid = form.get("UQID");
        if (uqid == null || uqid.trim().length() == 0) {
            return failure("缺少设备标识");
        }
        String[] session = state.openSession(uqid);
        Map<String, Object> reply = success("");
        reply.put("SID", session[0]);
        reply.put("CONTENT", session[1]);
        return reply;
    }

    /** MT1003: checks session, check code and password; DATAS carries the login's PWDINDEX. */
    private Map<String, Object> login(Map<String, String> form) {
        String traderId = form.get("TRADERID");
        String error = state.login(form.get("SID"), form.get("VALIDATECODE"), traderId, form.get("TRADEPWD"));
        Map<String, Object> reply = error == null ? success("登录成功") : failure(error);
        reply.put("ADAPTER", "MT1003");
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        if (error == null) {
            MarketState.Account account = state.accounts.get(traderId);
            datas.add(MarketState.row("TRADERID", account.traderId, "TRADERNAME", account.name,
                    "PWDINDEX", account.pwdIndex, "CSETPROTOCOL", account.protocol));
            datas.get(0).putAll(jq.bank.contractFields(traderId));
        }
        reply.put("DATAS", datas);
        return reply;
    }

    /** MT1004: the old password (or the login's PWDINDEX) must hold; NEWPWD replaces it. */
    private Map<String, Object> changePassword(Map<String, String> form) {
        MarketState.Account account = state.accounts.get(form.get("TRADERID"));
        String pwd = form.get("TRADEPWD");
        if (account == null || pwd == null || !(pwd.equals(account.password) || pwd.equals(account.pwdIndex))) {
            return failure("原密码错误");
        }
        String newPwd = form.get("NEWPWD");
        if (newPwd == null || newPwd.trim().length() == 0) {
            return failure("新密码不能为空");
        }
        account.password = newPwd;
        account.pwdIndex = null;
        return success("密码修改成功");
    }

    /** MT1008: ends the login whose PWDINDEX is sent; the index no longer opens the account. */
    private Map<String, Object> logout(Map<String, String> form) {
        String pwdIndex = form.get("PWDINDEX");
        for (MarketState.Account account : state.accounts.values()) {
            if (pwdIndex != null && pwdIndex.equals(account.pwdIndex)) {
                account.pwdIndex = null;
                return success("退出成功");
            }
        }
        return failure("登录已失效");
    }

    private void servePage(HttpExchange exchange, String path) throws IOException {
        String name = path.substring("/xieyi/".length());
        InputStream in = name.matches("[A-Za-z0-9_]+\\.html")
                ? AdapterHandler.class.getResourceAsStream("/standin/xieyi/" + name) : null;
        if (in == null) {
            send(exchange, 404, "text/html;charset=UTF-8", "<html><body>404</body></html>");
            return;
        }
        try {
            send(exchange, 200, "text/html;charset=UTF-8", new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    static Map<String, Object> success(String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("STATE", "0");
        reply.put("MSG", msg);
        return reply;
    }

    static Map<String, Object> failure(String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("STATE", "1");
        reply.put("MSG", msg);
        return reply;
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key.trim(), "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException e) {
                form.put(key.trim(), value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
