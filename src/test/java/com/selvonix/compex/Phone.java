/*
 * Simulates the Android screen stack and service starts on top of Robolectric, which by itself
 * only records such start requests. Each settle pass runs the main looper, then handles one
 * recorded service start, one recorded screen start or one finishing screen, and it repeats until
 * a pass changes nothing. Screens on the stack keep their caller and request code, so a finishing
 * screen can hand its result to the screen below it. Intents aimed outside the app's package are
 * parked in a separate list until answer() replies to them. Tests act through click, back, leave
 * and the idle calls, each of which settles afterwards, and they call close at the end.
 */
package com.selvonix.compex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of the phone's system for the tests and the start command: starts the screens an
 * app screen asks for (with their launch modes) and the services it starts, runs their lifecycles,
 * hands results back, and runs the main looper. Prints each screen it reaches when verbose.
 */
public class Phone {
    /**
     * Holds one screen's controller, plus what is needed to pair its lifecycle calls and route its
     * result. For an outside request, only caller and requestIntent are set.
     */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent requestIntent;
        int requestCode;
        /**
         * started and resumed mirror the last lifecycle call made, so stop and restart skip a
         * state the screen is already in.
         */
        boolean started;
        boolean resumed;
    }

    /**
     * The app's back stack, with the bottom screen first and the top screen last.
     */
    private final List<Screen> stack = new ArrayList<>();
    private final List<Screen> outside = new ArrayList<>();
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Start ids passed to startCommand, beginning at 1 for this phone's first service start.
     */
    private int serviceStarts;
    private final boolean verbose;
    /**
     * Set by leave. While it is true, a finishing top screen does not restart or resume the screen
     * below it.
     */
    private boolean background;

    public Phone(boolean verbose) {
        this.verbose = verbose;
    }

    public Phone() {
        this(false);
    }

    /** Opens the launcher screen, as tapping the app's icon does. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.selvonix.compex.activity.MainActivity"));
        // Request code -1 means the launcher screen returns no result to anyone.
        start(intent, null, -1);
        settle();
        return top();
    }

    /** Opens a screen directly, as another app or a notification would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Class<T> screen) {
        start(new Intent(RuntimeEnvironment.getApplication(), screen), null, -1);
        settle();
        return (T) top();
    }

    public Activity top() {
        // Returns null when no screen is left.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> screen) {
        Activity top = top();
        if (!screen.isInstance(top)) {
            throw new AssertionError("expected " + screen.getSimpleName() + " on top, found "
                    + (top == null ? "nothing" : top.getClass().getSimpleName()));
        }
        return (T) top;
    }

    public List<Activity> screens() {
        List<Activity> list = new ArrayList<>();
        for (Screen s : stack) {
            list.add(s.controller.get());
        }
        return list;
    }

    /** Runs what is due on the main looper now, then follows the screens. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** Lets ms of time pass in 100 ms steps, following the screens as they change. */
    public void idleFor(long ms) {
        // Time moves in slices of at most 100 ms, with a settle after each, so screens started by
        // timers are followed. For example, 250 ms runs as 100, 100 and then 50.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            settle();
        }
    }

    /** Waits (in real time, for other threads such as HTTP calls) until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s of wall-clock time, idling and then checking the condition every 15
        // ms.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s; top: " + top());
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + top());
        }
        view.performClick();
        // Settling after the click lets any screen, dialog or service it started come up before
        // the caller checks anything.
        idle();
    }

    public void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    public void back() {
        top().onBackPressed();
        idle();
    }

    /** The home button: every screen goes to the background. */
    public void leave() {
        // Only the top screen is paused and stopped, because the screens below were already
        // stopped when they were covered.
        Screen top = stack.get(stack.size() - 1);
        pause(top);
        stop(top);
        background = true;
        idle();
    }

    /** Back from the background to the screen left on top. */
    public void comeBack() {
        background = false;
        Screen top = stack.get(stack.size() - 1);
        restart(top);
        resume(top);
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Destroys every screen left, so nothing of this test reaches the next. */
    public void close() {
        // Works from the top down: a resumed screen is paused first, then stopped and destroyed.
        // Screens that are already stopped skip the stop call through the started flag.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.resumed) {
                pause(s);
            }
            stop(s);
            s.controller.destroy();
        }
        stack.clear();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    private void settle() {
        // A pass that changed something loops again, because each step can queue further starts or
        // finishes.
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                // The current top screen becomes the caller, and that is where the new screen's
                // result will go.
                start(next.intent, top(), next.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                // Only the highest finishing screen is removed in each pass. The loop breaks there
                // because finish shifts the indices below it.
                if (s.controller.get().isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    /** Runs a service start as the system does: one instance a service, made on its first start. */
    private void startService(Intent intent) {
        Class<? extends Service> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("not a service of this app: " + intent, e);
        }
        ServiceController<? extends Service> service = services.get(type);
        // Only the first start of a service class creates the service. Later starts reuse that
        // instance and just deliver onStartCommand with the new intent.
        if (service == null) {
            service = Robolectric.buildService(type, intent).create();
            services.put(type, service);
        }
        service.withIntent(intent).startCommand(0, ++serviceStarts);
    }

    /** The last request for something outside the app (a system screen, the gallery...). */
    public Intent outsideRequest() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1).requestIntent;
    }

    /** Answers the last outside request, as the system screen or the other app would. */
    public void answer(int resultCode, Intent data) {
        // Expects at least one pending outside request, and takes the newest one.
        Screen request = outside.remove(outside.size() - 1);
        Screen top = stack.get(stack.size() - 1);
        // The other app's screen counts as having covered the caller only if the caller is still
        // on top. A caller that is no longer on top just receives the result, with no lifecycle
        // calls.
        boolean covered = top.controller.get() == request.caller;
        if (covered) {
            // The other app's screen came over this one and now goes away.
            pause(top);
            stop(top);
            restart(top);
        }
        // The result arrives after the restart and before the resume, which is the order
        // onActivityResult has on the platform.
        shadowOf(request.caller).receiveResult(request.requestIntent, resultCode, data);
        if (covered) {
            resume(top);
        }
        idle();
    }

    private void start(Intent intent, Activity caller, int requestCode) {
        // An intent with no component, or with another package's component (such as a gallery
        // pick), is recorded rather than launched, so the calling screen stays resumed.
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            Screen request = new Screen();
            request.caller = caller;
            request.requestIntent = intent;
            outside.add(request);
            return;
        }
        Class<? extends Activity> screen;
        int launchMode;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The launch mode comes from the app's manifest entry for that screen.
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0);
            launchMode = info.launchMode;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError("not a screen of this app: " + intent, e);
        }
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The stack is emptied only when NEW_TASK and CLEAR_TASK are both set. Each screen is
        // marked finishing, then popped from the top down.
        if ((intent.getFlags() & clearTask) == clearTask) {
            for (Screen s : stack) {
                s.controller.get().finish();
            }
            while (!stack.isEmpty()) {
                finish(stack.size() - 1);
            }
        }
        // For any launch mode other than standard, an existing unfinished instance is reused. With
        // singleTop it must be on top; otherwise it can be anywhere on the stack, and every screen
        // above it is finished first. The reused screen receives onNewIntent between a pause and a
        // resume.
        if (launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                boolean reusable = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP ? i == stack.size() - 1 : true;
                if (screen.isInstance(s.controller.get()) && !s.controller.get().isFinishing() && reusable) {
                    while (stack.size() - 1 > i) {
                        stack.get(stack.size() - 1).controller.get().finish();
                        finish(stack.size() - 1);
                    }
                    if (s.resumed) {
                        pause(s);
                    }
                    s.controller.newIntent(intent);
                    resume(s);
                    print(s);
                    return;
                }
            }
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The screen below pauses before the new one is created. It is stopped only after the new
        // one is resumed and visible, which matches the platform's order.
        if (below != null && below.resumed) {
            pause(below);
        }
        Screen s = new Screen();
        s.caller = caller;
        s.requestCode = requestCode;
        s.controller = Robolectric.buildActivity(screen, intent).create().start().postCreate(null);
        s.started = true;
        stack.add(s);
        // A screen that finished during onCreate is left unresumed, and the next settle pass pops
        // it.
        if (s.controller.get().isFinishing()) {
            return;
        }
        resume(s);
        s.controller.visible();
        print(s);
        if (below != null) {
            stop(below);
        }
    }

    private void finish(int index) {
        Screen s = stack.remove(index);
        // index equals the new size only when the removed screen was the top one.
        boolean wasTop = index == stack.size();
        if (s.resumed) {
            pause(s);
        }
        if (wasTop && !stack.isEmpty() && !background) {
            Screen below = stack.get(stack.size() - 1);
            // A result goes back only when the screen below started this one with a request code
            // of 0 or more. Screens opened through launch or open carry -1.
            if (s.caller == below.controller.get() && s.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(s.controller.get());
                shadowOf(below.controller.get()).receiveResult(s.controller.getIntent(),
                        shadow.getResultCode(), shadow.getResultIntent());
            }
            restart(below);
            resume(below);
            print(below);
        }
        // The finished screen is stopped and destroyed only after the screen below has been
        // resumed.
        stop(s);
        s.controller.destroy();
    }

    private void pause(Screen s) {
        s.controller.pause();
        s.resumed = false;
    }

    private void stop(Screen s) {
        if (s.started) {
            s.controller.stop();
            s.started = false;
        }
    }

    private void restart(Screen s) {
        if (!s.started) {
            s.controller.restart();
            s.started = true;
        }
    }

    private void resume(Screen s) {
        s.controller.resume();
        s.resumed = true;
    }

    private void print(Screen s) {
        if (verbose) {
            System.out.println("screen: " + s.controller.get().getClass().getSimpleName());
        }
    }
}
