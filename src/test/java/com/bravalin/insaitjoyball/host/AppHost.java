package com.bravalin.insaitjoyball.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.MediaStore;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.bravalin.insait.httpclient.ApiBaseUrl;
import com.bravalin.insaitjoyball.SplashActivity;
import com.bravalin.insaitjoyball.view.MyProgressBar;
import com.bravalin.insaitjoyball.modules.train.service.FootballService;
import com.bravalin.stubball.BallStandIn;
import com.bravalin.stubball.ShinGuardStandIn;
import com.bravalin.stubcamera.PhoneCamera;
import com.bravalin.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-side host: plays the part of Android for the app under Robolectric. It launches
 * {@link SplashActivity} as the launcher would, starts each activity the app asks for, finishes the
 * ones the app finishes, and lets a script click, type, go back and let time pass.
 */
public class AppHost {
    private static StubServer server;
    private Toast lastToast;
    private final List<String> outside = new ArrayList<>();
    private int pictures;
    private ShadowActivity.PermissionsRequest lastAsked;
    private final Map<WebView, String> loadedPages = new WeakHashMap<>();
    /** The balls near the phone (ball stand-ins). */
    public final List<BallStandIn> balls = new ArrayList<>();
    /** The shin guards near the phone (stand-ins), a left and a right one per pair. */
    public final List<ShinGuardStandIn> shinGuards = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /** The REST server stand-in on 127.0.0.1, started once for the JVM; the app is pointed at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer(null);
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ApiBaseUrl.PROPERTY_BASE_URL, server.baseUrl());
        }
        return server;
    }

    public AppHost() {
        server();
    }

    /**
     * Android creates an app's service when something binds to it; Robolectric does not, so the
     * host creates the ball's sensor service (the one the connect screen binds) and hands out its binder.
     */
    private void provideServices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true); // the phone has BLE
        for (Class<? extends Service> cls : Arrays.asList(FootballService.class)) {
            ServiceController<? extends Service> c = Robolectric.buildService(cls).create();
            services.add(c);
            ComponentName name = new ComponentName(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindService(name, c.get().onBind(new Intent().setComponent(name)));
        }
    }

    public void launch() {
        if (services.isEmpty()) provideServices();
        // the phone plays any sound the app asks for (each lasts a second here)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // it has a back and a front camera and a microphone (stubs/camera)
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        PhoneCamera.installMicrophone();
        // view animations run on the host's clock, as on a device, instead of ending at once
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        start(intent);
        settle();
    }

    /** From the launcher to Home: the first-run language choice, then the account and its password. */
    public void signIn(String account, String password) {
        launch();
        waitSeconds(1.5);
        click("English");
        type("input_login_account", account);
        click("textView_next_or_done_btn");
        type("input_password", password);
        click("textView_next_or_done_btn");
    }

    /** Lets time pass, half a second at a time and at most maxSeconds, until the view shows (or is gone). */
    public void waitUntil(String target, boolean shows, double maxSeconds) {
        for (double t = 0; t < maxSeconds && (find(target) != null) != shows; t += 0.5) {
            waitSeconds(0.5);
        }
    }

    /** A ball switched on nearby, connected from the Home tab's connect button (Bluetooth turned on on the way). */
    public void connectBall(String name) {
        ball("add", name);
        click("home_basketball_view_button");
        click("tv_connect_title");
        click("message_alert_confirm");
        waitUntil(name, true, 10);
        click(name);
        waitUntil("home_basketball_battery", true, 10); // connected
    }

    /** Kills every activity, runs the application's onCreate again and relaunches; stored data stays. */
    public void restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        stack.clear();
        for (ServiceController<? extends Service> c : services) c.destroy();
        services.clear();
        for (BallStandIn ball : balls) ball.appGone();
        RuntimeEnvironment.getApplication().onCreate();
        launch();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                || component.getClassName().startsWith("com.facebook.") || component.getClassName().startsWith("com.google.")) {
            answerOutside(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + component, e);
        }
        Activity top = current();
        if (bringBackTask(cls, intent)) return;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (top != null && !top.isFinishing()) controller.get(); // created before the caller pauses
        if (top != null && !top.isFinishing()) findController(top).pause();
        controller.setup();
        if (top != null && !top.isFinishing()) findController(top).stop();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (!c.get().isDestroyed()) finishController(c);
            }
            stack.clear();
        }
        stack.add(controller);
    }

    /**
     * A {@code singleTask} activity already in the stack comes back as on Android: the activity on
     * top pauses, the instance gets the intent and resumes, and the activities above it finish
     * (no second instance). True if it did.
     */
    private boolean bringBackTask(Class<? extends Activity> cls, Intent intent) {
        ActivityInfo info;
        try {
            info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) return false;
        for (int at = stack.size() - 1; at >= 0; at--) {
            ActivityController<? extends Activity> task = stack.get(at);
            if (task.get().getClass() != cls || task.get().isFinishing() || task.get().isDestroyed()) continue;
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (!top.get().isDestroyed()) top.pause();
            task.newIntent(intent);
            if (task != top) task.restart();
            task.resume();
            for (int i = stack.size() - 1; i > at; i--) {
                ActivityController<? extends Activity> above = stack.remove(i);
                if (above.get().isDestroyed()) continue;
                if (above == top) above.stop();
                above.destroy();
            }
            return true;
        }
        return false;
    }

    /**
     * An intent for another app. The host plays the phone's camera and gallery (they hand back a
     * picture it draws); anything else only shows as "outside" in the printout.
     */
    private void answerOutside(Intent intent) {
        Activity top = current();
        String action = intent.getAction();
        outside.add(intent.getComponent() != null ? intent.getComponent().getClassName()
                : action + (intent.getData() != null ? " " + intent.getData() : ""));
        try {
            if (SignInServices.answer(top, intent)) return;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(action)) { // the user turns Bluetooth on in the system's dialog
            findController(top).pause();
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            shadowOf(top).receiveResult(intent, Activity.RESULT_OK, null);
            findController(top).resume();
            return;
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(action)) { // the user allows
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            int[] granted = new int[names.length];
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != lastAsked) { // asked by the activity
                lastAsked = asked;
                top.onRequestPermissionsResult(asked.requestCode, names, granted);
            } else { // asked by a fragment: the answer comes back as an activity result
                shadowOf(top).receiveResult(intent, Activity.RESULT_OK, new Intent(action)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
            }
            return;
        }
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(action) && !Intent.ACTION_PICK.equals(action)) return;
        Uri uri = MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                ? (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : Uri.parse("content://media/external/images/media/" + (++pictures));
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(pictures % 2 == 0 ? Color.rgb(40, 160, 90) : Color.rgb(200, 80, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(top.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        Intent data = MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ? null : new Intent().setData(uri);
        shadowOf(top).receiveResult(intent, Activity.RESULT_OK, data);
    }

    private ActivityController<? extends Activity> findController(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        throw new IllegalStateException("not hosted: " + a);
    }

    private void finishController(ActivityController<? extends Activity> c) {
        Activity a = c.get();
        if (a.isDestroyed()) return;
        c.pause().stop().destroy();
    }

    /**
     * Runs queued work, starts what was asked for, removes what finished, until nothing changes and
     * the network has been quiet for a moment (requests run on real threads).
     */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300) {
            if (step() || server.inFlight() > 0) quietSince = System.currentTimeMillis();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** One pass of {@link #settle()}; true if anything happened. */
    private boolean step() {
        boolean any = false;
        for (int round = 0; round < 50; round++) {
            // one display frame, so that layout and drawing happen as on a device
            if (!shadowOf(Looper.getMainLooper()).isIdle()) any = true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            boolean changed = false;
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null) {
                    start(next);
                    changed = true;
                }
            }
            Intent appNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (appNext != null) {
                start(appNext);
                changed = true;
            }
            if (finishPageLoads()) changed = true;
            if (giveSurfaces()) changed = true;
            drawGlViews();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && started.getComponent() != null) { // Android creates the service if need be and runs its onStartCommand
                ServiceController<? extends Service> runs = null;
                for (ServiceController<? extends Service> c : services) {
                    if (c.get().getClass().getName().equals(started.getComponent().getClassName())) runs = c;
                }
                if (runs == null) {
                    runs = Robolectric.buildService(serviceClass(started), started).create();
                    services.add(runs);
                }
                runs.withIntent(started).startCommand(0, ++serviceStarts);
                changed = true;
            }
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (scanner != null && (!balls.isEmpty() || !shinGuards.isEmpty())) {
                Set<ScanCallback> scans = new HashSet<>(shadowOf(scanner).getScanCallbacks());
                for (BallStandIn ball : balls) ball.advertise(scans);
                for (ShinGuardStandIn guard : shinGuards) guard.advertise(scans);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    finishController(c);
                    stack.remove(i);
                    if (wasTop && !stack.isEmpty()) {
                        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                        if (!below.get().isDestroyed()) below.restart().resume();
                    }
                    changed = true;
                }
            }
            if (!changed) return any;
            any = true;
        }
        return any;
    }

    private int serviceStarts;

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Set<TextureView> surfaced = new HashSet<>();

    /** The phone's display gives each shown TextureView its surface, which Robolectric never does. True if it gave one. */
    private boolean giveSurfaces() {
        if (stack.isEmpty()) return false;
        List<View> all = currentViews();
        boolean gave = false;
        for (View v : all) {
            if (!(v instanceof TextureView) || surfaced.contains(v)) continue;
            TextureView.SurfaceTextureListener listener = ((TextureView) v).getSurfaceTextureListener();
            if (listener == null) continue;
            surfaced.add((TextureView) v);
            listener.onSurfaceTextureAvailable(new SurfaceTexture(0), v.getWidth(), v.getHeight());
            gave = true;
        }
        return gave;
    }

    private final Map<GLSurfaceView, Long> glFrames = new WeakHashMap<>();

    /**
     * The display draws each shown GLSurfaceView of the resumed activity 25 times a second, on the
     * view's GL thread (Robolectric's runs only queued events, as it never gets a surface): the
     * surface is created when the view shows, and again after the activity was paused.
     */
    private void drawGlViews() {
        if (stack.isEmpty()) return;
        boolean resumed = ((FragmentActivity) current()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        for (View v : currentViews()) {
            if (!(v instanceof GLSurfaceView)) continue;
            GLSurfaceView gl = (GLSurfaceView) v;
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(gl, "mRenderer");
            Long last = glFrames.get(gl);
            long now = System.nanoTime();
            if (renderer == null || !resumed || !gl.isShown()) {
                glFrames.remove(gl);
            } else if (last == null) {
                glFrames.put(gl, now);
                gl.queueEvent(() -> {
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, gl.getWidth(), gl.getHeight());
                });
            } else if (now - last >= 40_000_000L) {
                glFrames.put(gl, now);
                gl.queueEvent(() -> renderer.onDrawFrame(null));
            }
        }
    }

    /**
     * Robolectric's WebView loads nothing; the host tells the page's client that each new address
     * has finished loading, as the engine would. True if it told one.
     */
    private boolean finishPageLoads() {
        if (stack.isEmpty()) return false;
        List<View> all = currentViews();
        boolean told = false;
        for (View v : all) {
            if (!(v instanceof WebView)) continue;
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url == null || url.equals(loadedPages.get(web))) continue;
            loadedPages.put(web, url);
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (client != null) {
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
            }
            told = true;
        }
        return told;
    }

    /**
     * What a ball near the phone does next: {@code add NAME}, {@code battery LEVEL [charging]},
     * {@code off}, {@code on}, {@code dribble N}, {@code shot made|missed}. It acts on the ball last
     * added (or connected).
     */
    public void ball(String... words) {
        if (words[0].equals("add")) {
            balls.add(new BallStandIn(String.format("C0:FF:EE:00:%02X:00", balls.size() + 1), words[1], "1.0.0", "JB_H1_V1"));
        } else {
            BallStandIn ball = balls.get(balls.size() - 1);
            for (BallStandIn b : balls) if (b.isConnected()) ball = b;
            switch (words[0]) {
                case "battery": ball.setBattery(Integer.parseInt(words[1]), words.length > 2 && words[2].equals("charging")); break;
                case "off": ball.off(); break;
                case "on": ball.switchOn(); break;
                case "dribble": ball.dribble(Integer.parseInt(words[1])); break;
                case "rhythm": ball.dribbleEvery(Long.parseLong(words[1]), Integer.parseInt(words[2])); break;
                case "shot": ball.shot(words[1].equals("made")); break;
                default: throw new IllegalArgumentException("ball " + String.join(" ", words));
            }
        }
        settle();
    }

    /** {@code add NAME}: a pair of shin guards switched on nearby, advertising as "L JOY NAME" and "R JOY NAME". */
    public void shin(String... words) {
        if (!words[0].equals("add")) throw new IllegalArgumentException("shin " + String.join(" ", words));
        int pair = shinGuards.size() / 2 + 1;
        shinGuards.add(new ShinGuardStandIn(String.format("5A:1D:00:00:%02X:01", pair), "L JOY " + words[1]));
        shinGuards.add(new ShinGuardStandIn(String.format("5A:1D:00:00:%02X:02", pair), "R JOY " + words[1]));
        settle();
    }

    private static long clockOffset;

    /**
     * The phone's clock set to a time of today ({@code 23:59}), as in its settings: run.sh runs the
     * JVM with Debian's libfaketime, which reads the clock's offset from this file.
     */
    public void clock(String time) throws IOException {
        String file = System.getenv("FAKETIME_TIMESTAMP_FILE");
        if (file == null) throw new IllegalStateException("clock steps need run.sh with Debian's libfaketime (apt-get install faketime)");
        clockOffset += Duration.between(LocalTime.now(), LocalTime.parse(time)).getSeconds();
        Files.write(Paths.get(file), (String.format("%+d", clockOffset) + "\n").getBytes(StandardCharsets.US_ASCII));
        waitSeconds(1.5); // libfaketime reads the file again once a second
    }

    public void waitSeconds(double seconds) {
        long ms = (long) (seconds * 1000);
        for (long t = 0; t < ms; t += 100) {
            long slice = Math.min(100, ms - t);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            step();
            try { // real time passes too: the app's worker threads sleep on the real clock
                Thread.sleep(slice);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        settle();
    }

    /**
     * A button on the web page that calls the app's JavaScript bridge, {@code NAME.METHOD} as the
     * page's script does (Robolectric's WebView runs no script).
     */
    public void web(String call) throws Exception {
        String[] p = call.split("\\.");
        List<View> all = currentViews();
        for (View v : all) {
            Object bridge = v instanceof WebView ? shadowOf((WebView) v).getJavascriptInterface(p[0]) : null;
            if (bridge != null) {
                bridge.getClass().getMethod(p[1]).invoke(bridge);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no page with " + call);
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    public void click(String target) {
        tap(target);
        settle();
    }

    /** n quick taps on the view, a tenth of a second apart (as a hidden menu asks for). */
    public void taps(int n, String target) {
        for (int i = 0; i < n; i++) {
            tap(target);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
    }

    private void tap(String target) {
        View v = find(target);
        if (v == null) throw new IllegalArgumentException("no visible view: " + target);
        if (!v.performClick()) { // the finger lands on the clickable view around it, or on a list row
            View p = v;
            while (p.getParent() instanceof View && !p.isClickable() && !(p.getParent() instanceof AdapterView)) {
                p = (View) p.getParent();
            }
            if (!p.isClickable() && p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
            } else {
                p.performClick();
            }
        }
    }

    public void type(String target, String text) {
        if (target.matches("wheel\\d+")) {
            turnWheel(Integer.parseInt(target.substring(5)), text);
            return;
        }
        View v = find(target);
        if (v instanceof DatePicker) { // yyyy-MM-dd
            String[] ymd = text.split("-");
            ((DatePicker) v).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            settle();
            return;
        }
        if (!(v instanceof EditText) && v instanceof ViewGroup) v = firstEdit((ViewGroup) v);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field: " + target);
        v.requestFocus();
        ((EditText) v).setText(text);
        settle();
    }

    /** Turns the n-th wheel (1-based) of the window on top to the row showing text, as a finger would. */
    private void turnWheel(int n, String text) {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : all) if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        if (n < 1 || n > wheels.size()) throw new IllegalArgumentException("no wheel " + n);
        NumberPicker wheel = wheels.get(n - 1);
        String[] shown = wheel.getDisplayedValues();
        int target = -1;
        for (int i = wheel.getMinValue(); i <= wheel.getMaxValue(); i++) {
            String label = shown != null ? shown[i - wheel.getMinValue()] : String.valueOf(i);
            if (label.equals(text)) target = i;
        }
        if (target < 0) throw new IllegalArgumentException("wheel " + n + " has no row " + text);
        try {
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(wheel, target, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    private static EditText firstEdit(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof EditText) return (EditText) c;
            if (c instanceof ViewGroup) {
                EditText e = firstEdit((ViewGroup) c);
                if (e != null) return e;
            }
        }
        return null;
    }

    /** A visible view by id name, or else by its text. */
    public View find(String target) {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        for (View v : all) if (target.equals(idName(v))) return v;
        for (View v : all) if (v instanceof TextView && target.contentEquals(((TextView) v).getText())) return v;
        return null;
    }

    /** The window the user sees on top: the newest dialog or popup of the current activity, else the activity's. */
    private View root() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            if (w.getVisibility() == View.VISIBLE && owner(w.getContext()) == current()) return w;
        }
        return current().getWindow().getDecorView();
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The views of the foreground activity's window. */
    private List<View> currentViews() {
        List<View> all = new ArrayList<>();
        collect(current().getWindow().getDecorView(), all);
        return all;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The foreground activity, its visible fragments and its visible views with an id or text. */
    public String describe() {
        Activity a = current();
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(a == null ? "-" : a.getClass().getName()).append('\n');
        if (a == null) return sb.toString();
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                appendFragment(sb, f, "  ");
            }
        }
        for (String o : outside) sb.append("  outside: ").append(o).append('\n');
        outside.clear();
        View top = root();
        if (top != a.getWindow().getDecorView()) sb.append("  dialog on top:\n");
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            sb.append("  toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
            lastToast = toast;
        }
        List<View> all = new ArrayList<>();
        collect(top, all);
        for (View v : all) {
            String id = idName(v);
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
            if (id == null && (text == null || text.length() == 0) && !(v instanceof WebView)) continue;
            sb.append("  view ").append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            if (v instanceof NumberPicker) {
                NumberPicker w = (NumberPicker) v;
                String[] shown = w.getDisplayedValues();
                sb.append(" wheel=\"").append(shown != null ? shown[w.getValue() - w.getMinValue()] : String.valueOf(w.getValue())).append('"');
            }
            if (v instanceof MyProgressBar) sb.append(" value=").append(Math.round(((MyProgressBar) v).getProcess()))
                    .append('/').append(Math.round(((MyProgressBar) v).getMax()));
            if (v instanceof WebView) sb.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
            if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
            if (!v.isEnabled()) sb.append(" disabled");
            sb.append('\n');
        }
        return sb.toString();
    }

    private static void appendFragment(StringBuilder sb, Fragment f, String indent) {
        if (!f.isVisible()) return;
        sb.append(indent).append("fragment: ").append(f.getClass().getName()).append('\n');
        for (Fragment c : f.getChildFragmentManager().getFragments()) appendFragment(sb, c, indent + "  ");
    }

    public void shot(String file) throws IOException {
        View root = root();
        int w = root.getWidth(), h = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
