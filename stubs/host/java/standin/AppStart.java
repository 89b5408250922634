// The start of the program on this machine: starts the stand-in servers and runs the app's
// launcher under Robolectric (the host), agrees to the service agreement when the app asks, and
// follows the app to its start page, printing each screen and saving its PNG under target/screens/.
// Run it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
// The other patterns' builds: -Dtest=AppStart#tzp, AppStart#nfxg or AppStart#sale (the device
// configuration selects R.string.patterntype from stubs/host/res).
package standin;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        run();
    }

    @Test
    @Config(qualifiers = "mcc901-w360dp-h640dp-xhdpi")
    public void tzp() throws Exception {
        run();
    }

    @Test
    @Config(qualifiers = "mcc902-w360dp-h640dp-xhdpi")
    public void nfxg() throws Exception {
        run();
    }

    @Test
    @Config(qualifiers = "mcc903-w360dp-h640dp-xhdpi")
    public void sale() throws Exception {
        run();
    }

    static void run() throws Exception {
        TradingServer server = new TradingServer();
        server.start();
        try {
            AppHost host = new AppHost(BackGoService.class);
            host.launch(AtyWelcome.class);
            host.runUntil(h -> agreementShown() || !(h.current instanceof AtyWelcome), 30000);
            if (agreementShown()) {
                System.out.println("dialog: service agreement; the run agrees");
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            assertTrue("start page not reached", host.runUntil(h -> !(h.current instanceof AtyWelcome), 30000));
            host.runUntil(h -> false, 3000);
            host.screen();
            System.out.println("start page reached: " + host.current.getClass().getName()
                    + " (pattern " + com.quarilia.mit_atrade.ATradeApp.patternType + ")");
        } finally {
            AppHost.end();
            server.stop();
        }
    }

    static boolean agreementShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                && "同意".contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }
}
