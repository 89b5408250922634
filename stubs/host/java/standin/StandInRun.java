// A test's run of the app on this machine: the stand-in servers and a new host (with the app's
// quote service) before the test; after it, the app's screens and services end and the servers stop.
package standin;

import java.io.IOException;

import com.quarilia.mit_atrade.commons.socket.service.BackGoService;

import org.junit.rules.ExternalResource;

public final class StandInRun extends ExternalResource {

    public TradingServer server;
    public AppHost host;

    @Override
    protected void before() throws Exception {
        server = new TradingServer();
        server.start();
        host = new AppHost(BackGoService.class);
    }

    @Override
    protected void after() {
        AppHost.end();
        try {
            server.stop();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
