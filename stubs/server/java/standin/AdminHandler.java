// Stand-in for the admin/news server (R.array.admin_server) that AtyHome,
// news/AtyAnnounce and news/NewsListFragment reach through NewsRequester: POST
// /admin/controller/<what>/listData? and /admin/controller/version/checkUpdate? with form fields
// (data=json, offset = page number from 1, limit), answered as {"success","code","data"}; and the
// detail pages GET /admin/controller/{news,announcement}/viewApp?id=. Data comes from
// MarketState (news.txt).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdminHandler implements HttpHandler {

    private final MarketState state;

    AdminHandler(MarketState state) {
        this.state = state;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = AdapterHandler.parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(AdapterHandler.parseForm(
                new String(AdapterHandler.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        System.out.println("[admin] " + path + " " + form);
        if (path.endsWith("/viewApp")) {
            List<Map<String, String>> items = path.contains("/announcement/") ? state.notices : state.news;
            for (Map<String, String> item : items) {
                if (item.get("id").equals(form.get("id"))) {
                    AdapterHandler.send(exchange, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head>"
                            + "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                            + "<title>" + html(item.get("title")) + "</title></head><body><h3>" + html(item.get("title"))
                            + "</h3><p>" + html(item.get("update_time")) + "</p><p>" + html(item.get("CONTENT"))
                            + "</p></body></html>");
                    return;
                }
            }
            AdapterHandler.send(exchange, 404, "text/html;charset=UTF-8", "<html><body>404</body></html>");
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if (path.endsWith("/announcement/listData")) {
            envelope(reply, true, page(state.notices, form));
        } else if (path.endsWith("/newsColumn/listData")) {
            envelope(reply, true, state.columns);
        } else if (path.endsWith("/news/listData")) {
            List<Map<String, String>> column = new ArrayList<Map<String, String>>();
            for (Map<String, String> item : state.news) {
                if (form.get("pcno") == null || item.get("pcno").equals(form.get("pcno"))) {
                    column.add(item);
                }
            }
            envelope(reply, true, page(column, form));
        } else if (path.endsWith("/version/checkUpdate")) {
            String version = form.get("version");
            if (version != null && MarketState.compareVersions(version, state.appVersion) < 0) {
                envelope(reply, true, MarketState.row("version", state.appVersion, "file", state.downloadUrl,
                        "content", state.updateLog));
            } else {
                envelope(reply, true, "");
            }
        } else {
            envelope(reply, false, "");
            reply.put("code", "404");
        }
        AdapterHandler.send(exchange, 200, "application/json;charset=UTF-8", MarketState.toJson(reply));
    }

    private static void envelope(Map<String, Object> reply, boolean success, Object data) {
        reply.put("success", Boolean.valueOf(success));
        reply.put("code", success ? "0" : "1");
        reply.put("data", data);
    }

    /** One page of a list: offset is the page number (from 1), limit the page size. */
    private static List<Map<String, String>> page(List<Map<String, String>> items, Map<String, String> form) {
        int page = number(form.get("offset"), 1);
        int limit = number(form.get("limit"), 20);
        int from = Math.max(0, (page - 1) * limit);
        return new ArrayList<Map<String, String>>(items.subList(Math.min(from, items.size()),
                Math.min(from + limit, items.size())));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
