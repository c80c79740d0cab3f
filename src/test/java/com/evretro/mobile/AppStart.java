/*
 * The start: runs the app under Robolectric the way a phone starts it. Robolectric creates the
 * manifest's Application; this class starts the replacement back end, opens the activity of the
 * manifest's MAIN/LAUNCHER intent filter, and then plays a list of steps. After the start and
 * after each step it prints the visible texts of the screen and writes a PNG of it. It does the
 * system's part as a phone does: opens the activities the app starts, runs the services it starts
 * until they stop, delivers push messages and prints the notifications the app posts.
 *
 * Not a test: its name is outside surefire's default includes, so `mvn test` leaves it alone;
 * ./start.sh runs it with -Dtest=AppStart.
 *
 * System properties:
 *   start.steps     file with one step per line:
 *                     tap:<id name or text>   a finger's touch (down, up) at the centre of the part of the
 *                                             view in sight, handed to the topmost window: the view under
 *                                             the finger takes it; a disabled one does nothing, and one
 *                                             with nothing in sight takes no tap
 *                     type:<id name or hint>=<text>   replace the text of the field in sight (a code of
 *                                             several boxes: key by key into the focused box)
 *                     ime:<id name or hint>   press the keyboard's action key (search, done) on the field in sight
 *                     back                    press back
 *                     wait:<ms>               let time pass (real time and the main looper's clock; frames
 *                                             are drawn; each alarm the app set fires when its time has come)
 *                     background:<ms>         home: the app goes to the background, that much time passes
 *                                             as in wait:, and the user brings it back from the recent apps
 *                     push:<key>=<value>&...  deliver a push message (title and body make its
 *                                             notification, other keys are its data)
 *                     notification:<text>     tap the posted notification whose title or text has it
 *                   Views are looked up in the topmost window only, and below it where no window above is
 *                   touch-modal; a view out of sight in a scrolling list or page is scrolled into sight first.
 *   start.activity  activity class to open instead of the manifest's launcher
 *   start.link      a link (VIEW intent data) to open with the activity the manifest resolves for it
 *   start.out       folder for the PNGs and the printout (default target/start)
 *   start.values    file of the flag and remote-config values to set, one a line: flag <key>=<JSON>, config <key>=<text>
 *   start.locale    the phone's language and region as a resource qualifier (e.g. en-rCA), set before the
 *                   Application is created (so the Application is created lazily, on the start's first use)
 *   start.timezone  the phone's time zone (e.g. America/New_York), set before the Application is created
 */
package com.evretro.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.evretro.backend.BackendServer;
import com.evretro.mobile.codescanner.CodeScannerView;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    private static BackendServer backend;
    private static final StringBuilder backendNote = new StringBuilder();
    /** The back stack: the last one is on screen. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private File out;
    private PrintWriter log;
    private int shot;
    private int toastsSeen;
    /** The running services by class name, and the id of the last start of each. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Map<String, Integer> lastStartId = new LinkedHashMap<>();
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private int pushes;
    private final Map<WebView, String> pagesLoaded = new IdentityHashMap<>();
    /** Each activity started for a result, with the one that started it; and the finished ones whose results wait for their caller to come back on top. */
    private final Map<Activity, ActivityController<? extends Activity>> callers = new IdentityHashMap<>();
    private final Map<Activity, List<Activity>> results = new IdentityHashMap<>();

    @Test
    public void start() throws Exception {
        out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        log = new PrintWriter(Files.newBufferedWriter(new File(out, "screens.txt").toPath(), StandardCharsets.UTF_8));
        try {
            say(backendNote.toString().trim());
            String locale = System.getProperty("start.locale", "");
            if (!locale.isEmpty()) {
                RuntimeEnvironment.setQualifiers("+" + locale);
                say("locale: " + java.util.Locale.getDefault());
            }
            String zone = System.getProperty("start.timezone", "");
            if (!zone.isEmpty()) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID(zone));
                say("time zone: " + TimeZone.getDefault().getID());
            }
            Application app = RuntimeEnvironment.getApplication();
            say("application: " + app.getClass().getName());
            // the permissions a phone grants at install (the manifest's normal ones: the network)
            shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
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
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) {
            // a link tapped outside the app: the system resolves it against the manifest's filters (see open)
            return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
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
                View view = find(arg, false, "the tap does nothing");
                Rect seen = view == null ? null : inSight(view, "the tap does nothing");
                if (seen != null) {
                    tap(view, seen);
                }
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                if (eq < 0) {
                    throw new IllegalArgumentException("type:<id or hint>=<text> expected, got " + step);
                }
                View target = find(arg.substring(0, eq), true, "nothing is typed");
                EditText field = target == null ? null : field(target, arg.substring(0, eq));
                if (field == null || inSight(field, "nothing is typed") == null) {
                    break;
                }
                field.requestFocus();
                if (target.getFocusables(View.FOCUS_FORWARD).stream().filter(v -> v instanceof EditText).count() > 1) {
                    // a code of several boxes: the keys go one at a time to the box that has the focus, as from a keyboard
                    for (char key : arg.substring(eq + 1).toCharArray()) {
                        View focus = target.findFocus();
                        (focus instanceof EditText ? (EditText) focus : field).append(String.valueOf(key));
                    }
                } else {
                    field.setText(arg.substring(eq + 1));
                }
                break;
            }
            case "ime": {
                View target = find(arg, true, "the key does nothing");
                EditText field = target == null ? null : field(target, arg);
                if (field == null || inSight(field, "the key does nothing") == null) {
                    break;
                }
                field.requestFocus();
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                if (action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // as TextView tells the keyboard: next when a field follows, else done
                    action = field.focusSearch(View.FOCUS_DOWN) != null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
                }
                field.onEditorAction(action);
                break;
            }
            case "push": {
                push(arg);
                break;
            }
            case "notification": {
                tapNotification(arg);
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
                pass(Long.parseLong(arg.trim()));
                break;
            }
            case "background": {
                background(Long.parseLong(arg.trim()));
                break;
            }
            case "location":
                setLocation(arg);
                break;
            case "camera":
                showCamera(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step + " (tap:, type:, ime:, back, wait:, background:, push:, notification:, location:, camera:)");
        }
        settle();
    }

    private void pass(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - done)));
            for (View root : roots()) {
                frame(root);
            }
            for (String receiver : fireDueAlarms()) {
                say("  (alarm) " + receiver);
            }
            follow();
        }
    }

    /** A frame of the window, as a phone draws one while time passes: a scroll under way in a shown view (a pager's page change, a list's fling) moves on as far as its time has come. */
    private static void frame(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            v.computeScroll();
        }
    }

    /**
     * background:<ms>: home sends the app to the background (the screen on top is paused and stopped, its state
     * saved), time passes as in wait:, then the user brings the app back from the recent apps: that screen restarts
     * and resumes.
     */
    private void background(long ms) throws InterruptedException {
        top();
        ActivityController<? extends Activity> shown = stack.peekLast();
        shown.pause().stop().saveInstanceState(new Bundle());
        say("  (in the background)");
        pass(ms);
        say("  (back from the recent apps)");
        if (stack.peekLast() == shown) {
            deliverResults(shown.get());
            shown.restart().resume().visible().topActivityResumed(true);
        }
    }

    /**
     * The alarm service's part: each alarm the app set whose time has come (by the wall clock for the RTC
     * types, by the time since boot for the others) fires, its PendingIntent sent to its receiver.
     * Returns what each one was sent to.
     */
    public static List<String> fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        List<String> fired = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                Intent sent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
                fired.add(sent == null ? alarm.getTag() : sent.getComponent() != null ? sent.getComponent().getShortClassName() : sent.getAction());
                alarms.fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return fired;
    }

    /**
     * As a finger: a touch (down, then up) at the centre of the part of the view in sight, handed to the window
     * there as the system hands it (the topmost touchable one that holds every touch or has the point), so the view
     * under the finger there takes it (its clickable parent, a list that clicks the row, or a view or window that
     * covers it); a disabled one takes the tap and does nothing.
     */
    private void tap(View view, Rect seen) throws ReflectiveOperationException {
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        View root = view.getRootView();
        int[] at = origin(root, m.widthPixels, m.heightPixels);
        float x = at[0] + seen.exactCenterX();
        float y = at[1] + seen.exactCenterY();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && roots.get(i) != view.getRootView(); i--) {
            int[] on = origin(roots.get(i), m.widthPixels, m.heightPixels);
            if (touchable(roots.get(i)) && (holdsTouch(roots.get(i)) || new Rect(on[0], on[1], on[0] + roots.get(i).getWidth(),
                    on[1] + roots.get(i).getHeight()).contains((int) x, (int) y))) {
                root = roots.get(i);
                at = on;
                break;
            }
        }
        x -= at[0];
        y -= at[1];
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        View taker = root.dispatchTouchEvent(down) ? taker(root) : null;
        if (taker == null) {
            say("  (nothing there takes a touch: the tap does nothing)");
        } else if (!taker.isEnabled()) {
            say("  (not enabled: the tap does nothing)");
        } else if (!isAncestor(taker, view) && !isAncestor(view, taker)) {
            say("  (covered there: the tap goes to " + taker.getClass().getSimpleName() + idName(taker).trim() + ")");
        }
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // the click a view posts on the lift runs, and what it starts opens, before answers that arrive later
        settle();
        // the pressed state lasts this long before a list clicks its row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** The view that took the finger's down: the end of the chain of touch targets from the root, as the framework keeps it. */
    private static View taker(View root) throws ReflectiveOperationException {
        Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
        first.setAccessible(true);
        View v = root;
        for (Object target; v instanceof ViewGroup && (target = first.get(v)) != null; ) {
            Field child = target.getClass().getDeclaredField("child");
            child.setAccessible(true);
            v = (View) child.get(target);
        }
        return v;
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * The part of the view in sight (shown, within its window and the screen), in the coordinates of its window;
     * null, said with what does not happen then, when nothing of it is.
     */
    private Rect inSight(View view, String otherwise) {
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        View root = view.getRootView();
        int[] at = origin(root, m.widthPixels, m.heightPixels);
        Rect seen = new Rect();
        if (view.isShown() && roots().contains(root) && view.getGlobalVisibleRect(seen)
                && seen.intersect(0, 0, root.getWidth(), root.getHeight())
                && seen.intersect(-at[0], -at[1], m.widthPixels - at[0], m.heightPixels - at[1]) && paints(view)) {
            return seen;
        }
        say("  (not in sight: " + otherwise + ")");
        return null;
    }

    /** Whether the view, or a view in it, paints something where it is shown (an empty View without a background paints nothing). */
    private static boolean paints(View view) {
        if (!view.isShown() || view.getAlpha() <= 0 || !view.getGlobalVisibleRect(new Rect())) {
            return false;
        }
        if (view.getBackground() != null || view.getForeground() != null || (!view.willNotDraw() && drawsItself(view.getClass()))) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (paints(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean drawsItself(Class<?> type) {
        for (Class<?> c = type; c != View.class && c != ViewGroup.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("onDraw", Canvas.class);
                return true;
            } catch (NoSuchMethodException notHere) {
                // its superclass's
            }
        }
        return false;
    }

    /** The text field with that id name, else the one whose hint (or its text layout's hint) is that text. */
    private static EditText field(View view, String what) {
        EditText field = view instanceof EditText ? (EditText) view : firstEditText(view);
        if (field == null) {
            throw new IllegalArgumentException("no text field at " + what);
        }
        return field;
    }

    /**
     * A view with that id name (or, for a field, that hint; else that text) in the topmost window.
     * One that is not in sight in a scrolling list or page is scrolled into sight as a finger would;
     * when none is found, each scrolling list or page is scrolled through to find it. One that only a
     * window under the top one has is in a finger's reach when no touchable window above it is touch-modal
     * (as a phone lets a touch outside such a window go on to the one below); else null, said with what
     * does not happen.
     */
    private View find(String what, boolean field, String otherwise) {
        View found = match(what, field, topRoot());
        for (int axis = 0; found == null && axis < 2; axis++) {
            for (View list : scrollables(axis == 0)) {
                for (int direction = 1; found == null && direction >= -1; direction -= 2) {
                    for (int page = 0; found == null && page < 50 && scrollPage(list, axis == 0, direction); page++) {
                        found = match(what, field, topRoot());
                    }
                }
                if (found != null) {
                    break;
                }
            }
        }
        List<View> roots = roots();
        boolean held = false;
        for (int i = roots.size() - 1; found == null && i >= 0; i--) {
            View under = match(what, field, roots.get(i));
            if (under != null && (held || !touchable(roots.get(i)))) {
                say("  (on a window under the top one: " + otherwise + ")");
                return null;
            }
            found = under;
            held |= touchable(roots.get(i)) && holdsTouch(roots.get(i));
        }
        if (found == null) {
            throw new IllegalArgumentException("nothing on screen has the id or " + (field ? "hint" : "text") + " \"" + what + "\"");
        }
        Rect seen = new Rect();
        if (!found.getGlobalVisibleRect(seen) || seen.width() < found.getWidth() || seen.height() < found.getHeight()) {
            found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
            settle();
            layout();
        }
        return found;
    }

    /** The shown lists and pages of the topmost window that can scroll along that axis. */
    private List<View> scrollables(boolean vertical) {
        List<View> views = new ArrayList<>();
        if (topRoot() != null) {
            collect(topRoot(), views);
        }
        List<View> lists = new ArrayList<>();
        for (View v : views) {
            if (v.isShown() && (vertical ? v.canScrollVertically(1) || v.canScrollVertically(-1)
                    : v.canScrollHorizontally(1) || v.canScrollHorizontally(-1))) {
                lists.add(v);
            }
        }
        return lists;
    }

    /** A finger's swipe over most of the list's length; false when it can go no further that way. */
    private boolean scrollPage(View list, boolean vertical, int direction) {
        if (vertical ? !list.canScrollVertically(direction) : !list.canScrollHorizontally(direction)) {
            return false;
        }
        int by = direction * Math.max(1, (vertical ? list.getHeight() : list.getWidth()) * 3 / 4);
        if (list instanceof AbsListView) {
            ((AbsListView) list).scrollListBy(by);
        } else {
            list.scrollBy(vertical ? 0 : by, vertical ? by : 0);
        }
        settle();
        layout();
        return true;
    }

    /** A shown view of that window with that id name, else one whose hint (a field) or text is that text, else whose content description is. */
    private static View match(String what, boolean field, View root) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(what, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (root != null) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            List<View> hits = new ArrayList<>();
            for (View v : views) {
                if (id != 0 && v.getId() == id) {
                    hits.add(v);
                }
            }
            if (!hits.isEmpty()) {
                return seenFirst(hits);
            }
            if (field) {
                for (View v : views) {
                    CharSequence hint = v instanceof TextInputLayout ? ((TextInputLayout) v).getHint()
                            : v instanceof EditText ? ((EditText) v).getHint() : null;
                    if (hint != null && what.equalsIgnoreCase(hint.toString().trim())) {
                        return v;
                    }
                }
                return null;
            }
            for (View v : views) {
                if (v instanceof TextView && what.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
                    hits.add(v);
                }
            }
            for (int i = 0; hits.isEmpty() && i < views.size(); i++) {
                View v = views.get(i);
                if (v instanceof TextView && String.valueOf(((TextView) v).getText()).toLowerCase().contains(what.toLowerCase())) {
                    hits.add(v);
                }
            }
            for (int i = 0; hits.isEmpty() && i < views.size(); i++) {
                CharSequence said = views.get(i).getContentDescription();
                if (said != null && what.equalsIgnoreCase(said.toString().trim())) {
                    hits.add(views.get(i));
                }
            }
            return hits.isEmpty() ? null : seenFirst(hits);
        }
        return null;
    }

    /** Of several views that match, the first one a user sees (as on another page of a pager), else the first. */
    private static View seenFirst(List<View> hits) {
        for (View v : hits) {
            if (v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
        }
        return hits.get(0);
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

    /**
     * location:<lat>,<lng>: the device is there, as the system's GPS provider reports it.
     * If the screen is still asking for the location, the user allows it first.
     */
    private void setLocation(String latLng) throws Exception {
        allowAsked(Manifest.permission.ACCESS_FINE_LOCATION, "location");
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
        allowAsked(Manifest.permission.CAMERA, "camera");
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

    /** If the screen on top is still asking for the permission, the user allows it in the system's dialog. */
    private void allowAsked(String permission, String word) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        if (asked != null && Arrays.asList(asked.requestedPermissions).contains(permission)
                && top().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            say("(" + word + " allowed)");
            settle();
        }
    }

    // ---- the activity manager's part ----

    private void open(Intent intent) {
        ActivityController<? extends Activity> current = stack.peekLast();
        int flags = intent.getFlags();
        ComponentName component = intent.getComponent();
        if (component == null) {
            // an implicit intent: the activity of the manifest whose filter takes it, as the system resolves it
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (found == null) {
                say("(not opened, no activity takes it: " + intent + ")");
                return;
            }
            component = new ComponentName(found.activityInfo.packageName, found.activityInfo.name);
            intent.setComponent(component);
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
                        deliverResults(existing.get());
                        existing.newIntent(intent).restart().resume().visible().topActivityResumed(true);
                    }
                    return;
                }
                destroy(stack.pollLast());
            }
        }
        ActivityController<? extends Activity> onTop = stack.peekLast();
        if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && onTop != null && !onTop.get().isFinishing()
                && onTop.get().getClass().getName().equals(component.getClassName())) {
            say("-> " + component.getShortClassName() + " (new intent to the one on top)");
            onTop.pause().newIntent(intent).resume();
            return;
        }
        if (current != null && stack.contains(current) && !current.get().isFinishing()) {
            current.pause().stop();
        }
        say("-> " + component.getShortClassName() + (intent.getData() != null ? " " + intent.getData() : ""));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity " + component.getClassName() + " is not in the build", e);
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
        // one started for a result knows its caller (getCallingActivity), as on a phone
        for (ShadowActivity.IntentForResult r; current != null && (r = shadowOf(current.get()).getNextStartedActivityForResult()) != null; ) {
            if (r.intent == intent) {
                if (r.requestCode >= 0) {
                    shadowOf(next.get()).setCallingActivity(current.get().getComponentName());
                    callers.put(next.get(), current);
                }
                break;
            }
        }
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

    /** Runs the queued messages, opens the activities that were started, idles the main looper and drops those that finished. */
    private void settle() {
        // As on a phone, what the step started opens once the messages queued so far have run, before the answers that arrive later
        boolean[] queuedRan = new boolean[1];
        new android.os.Handler(Looper.getMainLooper()).post(() -> queuedRan[0] = true);
        while (!queuedRan[0]) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        for (Intent started : started()) {
            open(started);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (View root : roots()) {
            loadPages(root);
        }
        follow();
    }

    /**
     * A phone's WebView loads the address it is given; the host's has no web engine, so the runner
     * fetches each new address, prints it with the answer's status, and tells the page's client it loaded.
     */
    private void loadPages(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && !url.equals(pagesLoaded.put((WebView) view, url))) {
                String status;
                try {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    status = c.getResponseCode() + " " + c.getContentType();
                } catch (IOException | ClassCastException e) {
                    status = "not loaded: " + e;
                }
                say("  (web page) " + url + " -> " + status);
                android.webkit.WebViewClient client = shadowOf((WebView) view).getWebViewClient();
                if (client != null) {
                    client.onPageStarted((WebView) view, url, null);
                    client.onPageFinished((WebView) view, url);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The activities started since the last look, oldest first, so the last one started ends on top as on a phone. */
    private List<Intent> started() {
        LinkedList<Intent> started = new LinkedList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.addFirst(next);
        }
        return started;
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = runServices();
            for (Intent started : started()) {
                open(started);
                changed = true;
            }
            ActivityController<? extends Activity> top = stack.peekLast();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    destroy(c);
                    changed = true;
                    // its result goes to the one that started it for a result, wherever that one lies, on its return to the top
                    ActivityController<? extends Activity> caller = callers.remove(c.get());
                    if (caller != null && stack.contains(caller)) {
                        results.computeIfAbsent(caller.get(), a -> new ArrayList<>()).add(c.get());
                    }
                    if (c == top && !stack.isEmpty()) {
                        Activity under = stack.peekLast().get();
                        say("<- " + under.getClass().getSimpleName());
                        deliverResults(under);
                        stack.peekLast().restart().resume().visible().topActivityResumed(true);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The system's part for started services: creates each one the app starts, hands it each start
     * (onStartCommand with the intent), and destroys it when it is stopped or stops itself.
     * Returns whether any service was started or stopped.
     */
    private boolean runServices() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
                if (found == null) {
                    say("(service not started, none takes it: " + intent + ")");
                    continue;
                }
                component = new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
            }
            String name = component.getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                say("-> service " + component.getShortClassName());
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("service " + name + " is not in the build", e);
                }
                services.put(name, service);
            }
            lastStartId.merge(name, 1, Integer::sum);
            service.withIntent(intent).startCommand(0, lastStartId.get(name));
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent() != null) {
                changed |= stopService(intent.getComponent().getClassName());
            }
        }
        for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
            org.robolectric.shadows.ShadowService shadow = shadowOf(e.getValue().get());
            int id = Math.max(shadow.getStopSelfId(), shadow.getStopSelfResultId());
            // stopSelf() stops it; stopSelf(id) only when id is its last start, as on a phone
            if (shadow.isStoppedBySelf() && (id == 0 || id == lastStartId.get(e.getKey()))) {
                changed |= stopService(e.getKey());
            }
        }
        return changed;
    }

    private boolean stopService(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service == null) {
            return false;
        }
        lastStartId.remove(name);
        say("<- service " + name.substring(name.lastIndexOf('.') + 1) + " stopped");
        service.destroy();
        return true;
    }

    // ---- pushes and notifications ----

    /**
     * Play services' part for a push message: the message (its data keys, and title/body for its
     * notification, under the keys Play services gives them) goes to the FCM library's broadcast
     * processor, which hands it to the messaging service the manifest declares for
     * com.google.firebase.MESSAGING_EVENT; the runner runs that service as the system does.
     */
    private void push(String arg) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> declared = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        if (declared.isEmpty()) {
            throw new IllegalStateException("the manifest declares no service for com.google.firebase.MESSAGING_EVENT");
        }
        say("  (push to " + declared.get(0).serviceInfo.name + ")");
        pushes++;
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1")
                .putExtra("google.message_id", "0:" + System.currentTimeMillis() + "%" + pushes)
                .putExtra("google.sent_time", System.currentTimeMillis())
                .putExtra("google.delivered_priority", "high")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND); // a high-priority message: the library starts the service (a bind has no binder here)
        for (String pair : arg.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("push:<key>=<value>&... expected, got " + pair);
            }
            String key = pair.substring(0, eq).trim();
            if (key.equals("title") || key.equals("body")) {
                message.putExtra("gcm.n.e", "1").putExtra("gcm.n." + key, pair.substring(eq + 1));
            } else {
                message.putExtra(key, pair.substring(eq + 1));
            }
        }
        // the library shows a notification message itself only while no screen of the app is open
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = stack.isEmpty() ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        new FcmBroadcastProcessor(app).process(message);
        pass(1500); // the library and the service work on their own threads
    }

    /** Taps the posted notification whose title or text holds that text (the latest one for none): its content intent is sent. */
    private void tapNotification(String what) throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        StatusBarNotification[] posted = manager.getActiveNotifications();
        for (int i = posted.length - 1; i >= 0; i--) {
            Notification n = posted[i].getNotification();
            if ((notificationText(n)).toLowerCase().contains(what.toLowerCase())) {
                if (n.contentIntent == null) {
                    say("  (the notification has no tap action)");
                } else {
                    n.contentIntent.send();
                }
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(posted[i].getTag(), posted[i].getId());
                }
                return;
            }
        }
        throw new IllegalArgumentException("no posted notification has the text \"" + what + "\"");
    }

    private static String notificationText(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** The results waiting for the activity (from those it started for a result that have finished since), in the order they finished. */
    private void deliverResults(Activity caller) {
        List<Activity> finished = results.remove(caller);
        for (Activity f : finished == null ? new ArrayList<Activity>() : finished) {
            try {
                shadowOf(caller).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
            } catch (RuntimeException notForResult) {
                // the finished activity was not started for a result
            }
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
            // The activity's window goes below the dialogs it showed before its window was added (by window type, stable).
            all.sort(Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0));
            return all;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The root of the topmost window that takes touches (a dialog, a pop-up list or a menu when one is open). */
    private View topRoot() {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (touchable(roots.get(i))) {
                return roots.get(i);
            }
        }
        return null;
    }

    private static boolean touchable(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        return !(lp instanceof WindowManager.LayoutParams) || (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    /** Whether the window is touch-modal, as a dialog or a focusable pop-up list is: it holds every touch, outside it too. */
    private static boolean holdsTouch(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        return !(lp instanceof WindowManager.LayoutParams) || (((WindowManager.LayoutParams) lp).flags
                & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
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
        List<View> roots = layout();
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
        for (StatusBarNotification posted : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (notificationsSeen.add(posted.getNotification())) {
                say("  (notification) " + notificationText(posted.getNotification()));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * ((WindowManager.LayoutParams) lp).dimAmount), 0, 0, 0));
            }
            int[] at = origin(root, w, h);
            canvas.save();
            canvas.translate(at[0], at[1]);
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis()); // the frame's time, as a phone's window sets it before it draws: an animation shows as far as it has gone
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

    /** Where the window lies on the screen (left, top), by its gravity and offset. */
    private static int[] origin(View root, int w, int h) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (!(lp instanceof WindowManager.LayoutParams)) {
            return new int[] {0, 0};
        }
        WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
        int g = wlp.gravity;
        int left = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (w - root.getWidth()) / 2
                : (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? w - root.getWidth() : 0;
        int top = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? (h - root.getHeight()) / 2
                : (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - root.getHeight() : 0;
        return new int[] {left + wlp.x, top + wlp.y};
    }

    /** Measures and lays out the windows on screen at the screen's size; returns their roots. */
    private List<View> layout() {
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        List<View> roots = roots();
        for (View root : roots) {
            layoutRoot(root, m.widthPixels, m.heightPixels);
        }
        return roots;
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
