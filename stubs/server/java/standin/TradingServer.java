// Stand-in for the app's trading server: one program that listens on 127.0.0.1
// at the ports of R.array.server (HTTP adapters, AdapterHandler), R.array.ts_server (quote socket,
// QuoteSocket) and R.array.admin_server (news/admin server, AdminHandler), sharing one MarketState.
// Usage: java -cp <classes>:<stubs/server/resources> standin.TradingServer [httpPort socketPort adminPort]
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TradingServer {

    /** Ports of res/values/arrays.xml: server, ts_server, admin_server. */
    public static final int HTTP_PORT = 18080;
    public static final int SOCKET_PORT = 18090;
    public static final int ADMIN_PORT = 18081;

    private final int httpPort;
    private final int socketPort;
    private final int adminPort;
    private MarketState state;
    private HttpServer http;
    private HttpServer admin;
    private QuoteSocket quotes;
    private ExecutorService executor;

    public TradingServer() {
        this(HTTP_PORT, SOCKET_PORT, ADMIN_PORT);
    }

    /** Port 0 picks a free port; see httpPort(), socketPort(), adminPort() after start(). */
    public TradingServer(int httpPort, int socketPort, int adminPort) {
        this.httpPort = httpPort;
        this.socketPort = socketPort;
        this.adminPort = adminPort;
    }

    public void start() throws IOException {
        state = new MarketState();
        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", new AdapterHandler(state));
        http.setExecutor(executor);
        admin = HttpServer.create(new InetSocketAddress("127.0.0.1", adminPort), 0);
        admin.createContext("/", new AdminHandler(state));
        admin.setExecutor(executor);
        quotes = new QuoteSocket(state, socketPort, 3000L);
        quotes.start();
        http.start();
        admin.start();
    }

    public void stop() throws IOException {
        http.stop(0);
        admin.stop(0);
        quotes.stop();
        executor.shutdownNow();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return quotes.port();
    }

    public int adminPort() {
        return admin.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        TradingServer server = args.length >= 3
                ? new TradingServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]))
                : new TradingServer();
        server.start();
        System.out.println("trading server stand-in: http 127.0.0.1:" + server.httpPort() + ", quote socket 127.0.0.1:"
                + server.socketPort() + ", admin 127.0.0.1:" + server.adminPort());
        Thread.currentThread().join();
    }
}
