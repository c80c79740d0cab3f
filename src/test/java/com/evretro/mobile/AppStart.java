/*
 * The start: runs the app under Robolectric the way a phone starts it. Robolectric creates the
 * manifest's Application; this class starts the replacement back end, opens the activity of the
 * manifest's MAIN/LAUNCHER intent filter, and then plays a list of steps. After the start and
 * after each step it prints the visible texts of the screen and writes a PNG of it.
 *
 * Not a test: its name is outside surefire's default includes, so `mvn test` leaves it alone;
 * ./start.sh runs it with -Dtest=AppStart.
 *
 * System properties:
 *   start.steps     file with one step per line:
 *                     tap:<id name or text>   click the view (or its nearest clickable parent)
 *                     type:<id name>=<text>   replace the text of the field
 *                     back                    press back
 *                     wait:<ms>               let time pass (real time and the main looper's clock)
 *   start.activity  activity class to open instead of the manifest's launcher
 *   start.out       folder for the PNGs and the printout (default target/start)
 *   start.values    file of the flag and remote-config values to set, one a line: flag <key>=<JSON>, config <key>=<text>
 */
package com.evretro.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evretro.backend.BackendServer;
import com.evretro.mobile.codescanner.CodeScannerView;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static BackendServer backend;
    private static final StringBuilder backendNote = new StringBuilder();
    /** The back stack: the last one is on screen. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private File out;
    private PrintWriter log;
    private int shot;
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        log = new PrintWriter(Files.newBufferedWriter(new File(out, "screens.txt").toPath(), StandardCharsets.UTF_8));
        try {
            say(backendNote.toString().trim());
            Application app = RuntimeEnvironment.getApplication();
            say("application: " + app.getClass().getName());
            open(launchIntent(app));
            screen("start");
            for (String step : readSteps()) {
                say("");
                say("> " + step);
                play(step);
                screen(step);
            }
        } finally {
            log.close();
        }
    }

    /**
     * The back end, with the values this start sets (start.values: lines "flag <key>=<JSON>" or "config <key>=<text>", a
     * flag key also by its name in RemoteConfigKeys), runs before Robolectric creates the Application, whose flag and
     * remote-config clients fetch at once.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        try {
            backend = BackendServer.start(BackendServer.DEFAULT_PORT);
            backendNote.append("back end: listening on port " + BackendServer.DEFAULT_PORT);
        } catch (BindException e) {
            backendNote.append("back end: port " + BackendServer.DEFAULT_PORT + " is taken, using the server already there");
        }
        String file = System.getProperty("start.values", "");
        for (String line : file.isEmpty() ? new ArrayList<String>() : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
            String[] kindAndValue = line.split(" ", 2);
            int eq = kindAndValue.length < 2 ? -1 : kindAndValue[1].indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("--flag <key>=<JSON value> or --config <key>=<value> expected, got " + line);
            }
            String key = kindAndValue[1].substring(0, eq);
            String value = kindAndValue[1].substring(eq + 1);
            if (kindAndValue[0].equals("flag")) {
                try {
                    key = (String) RemoteConfigKeys.class.getField(key).get(null);
                } catch (NoSuchFieldException notAName) {
                    // the flag's key itself
                }
                BackendServer.setFlag(key, value);
            } else {
                BackendServer.setConfig(key, value);
            }
            backendNote.append("\n" + kindAndValue[0] + " " + key + " = " + value);
        }
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    private Intent launchIntent(Application app) {
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            return new Intent().setClassName(app, name);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        return main.setComponent(new ComponentName(app, found.get(0).activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private List<String> readSteps() throws IOException {
        String file = System.getProperty("start.steps", "");
        List<String> steps = new ArrayList<>();
        if (!file.isEmpty()) {
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    steps.add(line.trim());
                }
            }
        }
        return steps;
    }

    // ---- steps ----

    private void play(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap": {
                View view = find(arg, false);
                View target = view;
                while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                (target != null && target.isClickable() ? target : view).performClick();
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                if (eq < 0) {
                    throw new IllegalArgumentException("type:<id>=<text> expected, got " + step);
                }
                View view = find(arg.substring(0, eq), true);
                EditText field = view instanceof EditText ? (EditText) view : firstEditText(view);
                if (field == null) {
                    throw new IllegalArgumentException("no text field at " + arg.substring(0, eq));
                }
                field.requestFocus();
                field.setText(arg.substring(eq + 1));
                break;
            }
            case "back": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            }
            case "wait": {
                long ms = Long.parseLong(arg.trim());
                for (long done = 0; done < ms; done += 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - done)));
                    follow();
                }
                break;
            }
            case "location":
                setLocation(arg);
                break;
            case "camera":
                showCamera(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step + " (tap:, type:, back, wait:)");
        }
        settle();
    }

    /** A shown view of the topmost window with that id name, else one whose text is that text. */
    private View find(String what, boolean idOnly) {
        List<View> roots = roots();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(what, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> views = new ArrayList<>();
            collect(roots.get(i), views);
            for (View v : views) {
                if (id != 0 && v.getId() == id) {
                    return v;
                }
            }
            if (idOnly) {
                continue;
            }
            for (View v : views) {
                if (v instanceof TextView && what.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
                    return v;
                }
            }
            for (View v : views) {
                if (v instanceof TextView && String.valueOf(((TextView) v).getText()).toLowerCase().contains(what.toLowerCase())) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("nothing on screen has the id or text \"" + what + "\"");
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** location:<lat>,<lng>: the device is there, as the system's GPS provider reports it. */
    private void setLocation(String latLng) {
        String[] parts = latLng.split(",");
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(Double.parseDouble(parts[0].trim()));
        here.setLongitude(Double.parseDouble(parts[1].trim()));
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
    }

    /**
     * camera:<text>: the camera open on screen (a code scanner's) shows the text as a QR code in its next preview frame.
     * If the screen is still asking for the camera, the user allows it first.
     */
    private void showCamera(String text) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        if (asked != null && Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA)
                && top().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            say("(camera allowed)");
            settle();
        }
        for (View root : roots()) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (View v : views) {
                if (v instanceof CodeScannerView && ((CodeScannerView) v).getCamera() != null) {
                    TestCamera.show(((CodeScannerView) v).getCamera(), text);
                    return;
                }
            }
        }
        throw new IllegalStateException("no camera is open on screen");
    }

    // ---- the activity manager's part ----

    private void open(Intent intent) {
        ActivityController<? extends Activity> current = stack.peekLast();
        int flags = intent.getFlags();
        ComponentName component = intent.getComponent();
        if (component == null) {
            say("(not opened, no component: " + intent + ")");
            return;
        }
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.pollLast());
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            ActivityController<? extends Activity> existing = null;
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass().getName().equals(component.getClassName())) {
                    existing = c;
                }
            }
            if (existing != null) {
                while (stack.peekLast() != existing) {
                    destroy(stack.pollLast());
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    say("-> " + component.getShortClassName() + " (brought to the front)");
                    if (existing == current) {
                        existing.pause().newIntent(intent).resume();
                    } else {
                        existing.newIntent(intent).restart().resume().visible().topActivityResumed(true);
                    }
                    return;
                }
                destroy(stack.pollLast());
            }
        }
        if (current != null && stack.contains(current) && !current.get().isFinishing()) {
            current.pause().stop();
        }
        say("-> " + component.getShortClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity " + component.getClassName() + " is not in the build", e);
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
        stack.addLast(next);
        next.setup();
        settle();
    }

    private void destroy(ActivityController<? extends Activity> c) {
        Activity a = c.get();
        if (!a.isDestroyed()) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                c.destroy();
            }
        }
    }

    /** Idles the main looper, opens the activities that were started and drops those that finished. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                open(started);
                changed = true;
            }
            ActivityController<? extends Activity> top = stack.peekLast();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    destroy(c);
                    changed = true;
                    if (c == top && !stack.isEmpty()) {
                        Activity under = stack.peekLast().get();
                        say("<- " + under.getClass().getSimpleName());
                        deliverResult(c.get(), under);
                        stack.peekLast().restart().resume().visible().topActivityResumed(true);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void deliverResult(Activity finished, Activity under) {
        try {
            int code = shadowOf(finished).getResultCode();
            shadowOf(under).receiveResult(finished.getIntent(), code, shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // the finished activity was not started for a result
        }
    }

    private Activity top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity is open (the app has closed)");
        }
        return stack.peekLast().get();
    }

    // ---- the screen ----

    /** The root views of the windows on screen (the top activity's, its dialogs and popups), bottom to top. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> hidden = new ArrayList<>();
            for (ActivityController<? extends Activity> c : stack) {
                if (c != stack.peekLast()) {
                    hidden.add(c.get().getWindow().peekDecorView());
                }
            }
            List<View> all = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                Activity owner = owner(v.getContext());
                if (v.getVisibility() == View.VISIBLE && !hidden.contains(v)
                        && (owner == null || (!stack.isEmpty() && owner == stack.peekLast().get()))) {
                    all.add(v);
                }
            }
            return all;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void collect(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    private void screen(String step) throws IOException {
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        int w = m.widthPixels;
        int h = m.heightPixels;
        List<View> roots = roots();
        for (View root : roots) {
            layoutRoot(root, w, h);
        }
        shadowOf(Looper.getMainLooper()).idle();
        say("== screen " + shot + ": " + (stack.isEmpty() ? "(no activity)" : top().getClass().getName()) + " ==");
        Rect visible = new Rect();
        for (View root : roots) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (View v : views) {
                if (!(v instanceof TextView) || !v.isShown() || !v.getGlobalVisibleRect(visible)) {
                    continue;
                }
                TextView t = (TextView) v;
                String text = String.valueOf(t.getText()).replace('\n', ' ').trim();
                if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                    text = "[" + t.getHint().toString().trim() + "]";
                }
                if (!text.isEmpty()) {
                    say("  " + text + idName(v));
                }
            }
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            toastsSeen = toasts;
            say("  (toast) " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            int left = 0;
            int top = 0;
            if (lp instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                if ((wlp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * wlp.dimAmount), 0, 0, 0));
                }
                int g = wlp.gravity;
                left = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (w - root.getWidth()) / 2
                        : (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? w - root.getWidth() : 0;
                top = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? (h - root.getHeight()) / 2
                        : (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - root.getHeight() : 0;
                left += wlp.x;
                top += wlp.y;
            }
            canvas.save();
            canvas.translate(left, top);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File(out, String.format("screen-%02d.png", shot));
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        say("  (png) " + png.getPath());
        shot++;
    }

    private static void layoutRoot(View root, int w, int h) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        int ws = lp != null && lp.width >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(w, lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
        int hs = lp != null && lp.height >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(h, lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
        root.measure(ws, hs);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return "";
        }
        try {
            return "   #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void say(String line) {
        System.out.println(line);
        log.println(line);
        log.flush();
    }
}
