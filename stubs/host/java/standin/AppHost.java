// Stand-in for the Android device that runs the app: Robolectric is the host. It starts the app's
// launcher from the manifest, creates the services the app starts, hands each started activity on
// to the next screen, delivers pushed messages as the push service would, and saves a PNG of every
// screen it reaches under target/screens/. It creates no class of the app's own: the app's code
// decides every step.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public final class AppHost {

    /** Services the app may start or bind, created on first start as the system would. */
    private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
    private final List<Service> created = new ArrayList<Service>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screenDir = new File("target/screens");
    public Activity current;
    private static ActivityController<? extends Activity> currentController;
    /** What the last run left alive; a new run ends it, as a new process would. */
    private static final List<Runnable> running = new ArrayList<Runnable>();

    @SafeVarargs
    public AppHost(Class<? extends Service>... boundServices) {
        end();
        // A new device: the support library's LocalBroadcastManager would otherwise outlive a run,
        // and screens of an earlier run would still receive this one's pushes.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        for (Class<? extends Service> type : boundServices) {
            Intent intent = new Intent(app, type);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
            IBinder binder = controller.get().onBind(intent);
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
            services.add(controller);
        }
    }

    /** Ends the screens and services this run opened, as the end of the app's process would. */
    public static void end() {
        for (Runnable end : running) {
            try {
                end.run();
            } catch (RuntimeException e) {
                System.out.println("host: ending a screen or service threw " + e);
            }
        }
        running.clear();
    }

    /** Starts the launcher activity named in the manifest. */
    public Activity launch(Class<? extends Activity> launcher) {
        current = open(Robolectric.buildActivity(launcher));
        screen();
        return current;
    }

    /**
     * Lets the app run: lays out the current screen as a device draws a frame (so that views such as
     * a spinner report a new selection), idles the main looper, creates services the app started
     * and opens the activity it started, until the condition holds or the time runs out.
     */
    public boolean runUntil(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            layOut();
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = open(Robolectric.buildActivity(type, next));
                screen();
            }
            if (condition.holds(this)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static Activity open(ActivityController<? extends Activity> controller) {
        running.add(() -> controller.pause().stop().destroy());
        currentController = controller;
        return controller.setup().get();
    }

    /** Turns the device: the current screen is destroyed and made again from its saved state. */
    public void rotate() {
        current = currentController.recreate().get();
    }

    private void startServices() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            for (ServiceController<? extends Service> controller : services) {
                Service service = controller.get();
                if (service.getClass().getName().equals(started.getComponent().getClassName())) {
                    if (!created.contains(service)) {
                        controller.create();
                        running.add(() -> controller.destroy());
                        created.add(service);
                    }
                    controller.startCommand(0, created.size());
                }
            }
        }
    }

    /**
     * Delivers a pushed message as the XG push service does once it has shown the notification: a
     * broadcast to the app with the message's fields as extras.
     */
    public void push(long msgId, String title, String content, String activity, int actionType) {
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app.getPackageName())
                .putExtra("msgId", msgId).putExtra("title", title).putExtra("content", content)
                .putExtra("activity", activity).putExtra("notificationActionType", actionType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the screen reached and saves a PNG of its window. */
    public File screen() throws RuntimeException {
        View root = layOut();
        int width = root.getWidth();
        int height = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screenDir.mkdirs();
        File file = new File(screenDir, current.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("screen: " + current.getClass().getName() + " -> " + file);
        return file;
    }

    /** Measures and lays out the current screen's window at the display's size; returns its root. */
    private View layOut() {
        View root = current.getWindow().getDecorView();
        int width = current.getResources().getDisplayMetrics().widthPixels;
        int height = current.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return root;
    }

    public interface Condition {
        boolean holds(AppHost host) throws Exception;
    }
}
