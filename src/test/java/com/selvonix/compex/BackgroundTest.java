/*
 * Checks what happens to a running program when the app goes to the background. Awake time is
 * passed with idleFor, so the app's timers run, and sleep with simulateDeepSleep, which moves the
 * clock on without running any app code. runningThenHome starts a countdown at intensity 1,
 * records the remaining seconds in left and leaves the app. The tests then check the delay of the
 * shutdown_cleanup WorkManager job, the countdown recomputed on return, the shutdown when the time
 * has run out, and the job itself switching the device off. The WorkManager singleton is cleared
 * before each test so that jobs queued in earlier tests are gone.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.activity.ControlDevActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Job 14: a running program while the app is in the background. The phone is first awake
 * (idleFor: the app's timers run), then asleep (deep sleep: time passes, no app code runs).
 */
public class BackgroundTest extends BleAppTest {
    /**
     * Remaining seconds read just before leaving; the expected job delay and the expected
     * remaining time on return are both computed from it.
     */
    private long left;

    /** WorkManager is a per-process singleton: a new process (test) starts a new one. */
    @Before
    public void newWorkManager() throws Exception {
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        // Clearing the private default instance and the delegate makes the next getInstance build
        // a fresh WorkManager.
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
    }

    /** The control page counting down at intensity 1, then the home button. */
    private void runningThenHome() {
        signedIn();
        controlPage();
        phone.idleFor(400);
        phone.click(R.id.iv_add_ico);
        phone.idleFor(2000);
        // Seconds left on the control page, read after 2000 ms of running at intensity 1.
        left = model().getCurrRemainingTime();
        phone.leave();
    }

    private static WorkInfo shutdownWork() throws Exception {
        List<WorkInfo> work = WorkManager.getInstance(AppApplication.getAPPContext())
                .getWorkInfosByTag("shutdown_cleanup").get();
        // Exactly one job may carry the tag, so a second job queued by leaving twice would fail
        // here.
        assertEquals(1, work.size());
        return work.get(0);
    }

    private static long delayOf(WorkInfo work) throws Exception {
        // Reads the stored initialDelay, in milliseconds, from the work database, querying on a
        // pool thread and blocking until the result comes back.
        return CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(AppApplication.getAPPContext())
                .getWorkDatabase().workSpecDao().getWorkSpec(work.getId().toString()).initialDelay).get();
    }

    @Test
    public void comingBackCatchesTheCountdownUpAndCancelsTheShutdown() throws Exception {
        runningThenHome();
        WorkInfo work = shutdownWork();
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // Example: if left is 1498 seconds, the job must be delayed by 1498000 ms.
        assertEquals(left * 1000, delayOf(work));

        phone.idleFor(5000);
        ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(100));
        phone.comeBack();
        phone.top(ControlDevActivity.class);
        // Five seconds awake plus 100 seconds asleep makes 105 seconds, checked with one second of
        // tolerance.
        long now = left - 105;
        assertEquals(now, model().getCurrRemainingTime(), 1);
        now = model().getCurrRemainingTime();
        // Example: 1393 seconds remaining is shown as "23:13", since 1393 / 60 is 23 and 1393 % 60
        // is 13.
        assertEquals(String.format("%02d:%02d", now / 60, now % 60), text(R.id.tv_remaining_time));
        // Progress is in degrees of the 1500-second run: with 1393 seconds left, (1500 - 1393) *
        // 360 / 1500 is 25.68.
        assertEquals((1500 - now) * 360f / 1500, model().getFrontProgress(), 0.01);
        assertEquals(WorkInfo.State.CANCELLED, shutdownWork().getState());
        assertTrue(device.isOn());
    }

    @Test
    public void timeRunOutWhileAsleepShutsTheDeviceDownOnReturn() throws Exception {
        runningThenHome();
        // Sleeping ten seconds past the remaining time means the countdown ended while no code
        // ran, so the return itself must shut the device down.
        ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(left + 10));
        phone.comeBack();
        assertFalse(device.isOn());
        phone.top(BluetoothCMActivity.class);
        assertEquals(0, model().getCurrMode());
        assertEquals(WorkInfo.State.CANCELLED, shutdownWork().getState());
    }

    @Test
    public void shutdownWorkerShutsTheDeviceDownWhenTheTimeRunsOut() throws Exception {
        runningThenHome();
        ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(left));
        // What the system's job service does once the delay is over.
        WorkManagerImpl.getInstance(app).startWork(shutdownWork().getId().toString());
        phone.waitFor(() -> !device.isOn());
        assertEquals(0, model().getCurrMode());
        // Besides switching the device off, the job closes every screen of the app.
        phone.waitFor(() -> phone.screens().isEmpty());
        assertEquals(WorkInfo.State.SUCCEEDED, shutdownWork().getState());
    }
}
