/*
 * Drives an OverridableQueuedRateController whose worker thread runs in real time while
 * Robolectric's clock is moved by hand, then checks which tasks ran. Tests repeat three steps:
 * wait in real time for a run count, idle the worker's looper, then advance the clock and check
 * again.
 */
package com.netease.nimlib.v2.ratelimit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 速率控制器的排队规则：两次任务开始至少相隔一个间隔；间隔内排队的同 key 任务只跑最新的一个，
 * 占最早的位置；关闭后排队中的与新提交的任务都不再执行。时间用 Robolectric 的时钟推进。
 */
@RunWith(RobolectricTestRunner.class)
public class OverridableQueuedRateControllerTest {

    /**
     * 控制器用 System.currentTimeMillis（真实时间）量间隔，Handler 用 Robolectric 的时钟：间隔取得长，
     * 使测试线程与工作线程之间真实经过的时间（机器繁忙时可达数百毫秒）远小于间隔及推进时钟留出的余量
     */
    private static final long INTERVAL = 60_000;

    /**
     * Created in each test; tearDown shuts it down so its worker thread stops.
     */
    private OverridableQueuedRateController controller;

    private final List<String> ran = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        controller.shutdown();
    }

    @Test
    public void tasksStartOneIntervalApartAndTheNewestOfAKeyTakesTheFirstSlot() {
        controller = new OverridableQueuedRateController("test", INTERVAL);
        controller.enqueue(() -> ran.add("first"));
        waitForRuns(1);
        // Still inside the first interval: k1 and then k2 share key k, with a plain task queued
        // between them.
        controller.enqueueOverridable("k", () -> ran.add("k1"));
        controller.enqueue(() -> ran.add("plain"));
        controller.enqueueOverridable("k", () -> ran.add("k2"));
        settle();
        // Nothing beyond the first task runs until the clock moves a full interval.
        assertEquals(Collections.singletonList("first"), ran);

        ShadowSystemClock.advanceBy(Duration.ofMillis(INTERVAL));
        waitForRuns(2);
        // Half an interval later only k2 has run: k1 was replaced, and plain must wait a full
        // interval after k2.
        ShadowSystemClock.advanceBy(Duration.ofMillis(INTERVAL / 2));
        settle();
        assertEquals(Arrays.asList("first", "k2"), ran);

        ShadowSystemClock.advanceBy(Duration.ofMillis(INTERVAL / 2));
        waitForRuns(3);
        assertEquals(Arrays.asList("first", "k2", "plain"), ran);
    }

    @Test
    public void shutdownDropsQueuedTasksAndRejectsNewOnes() {
        controller = new OverridableQueuedRateController("test", INTERVAL);
        controller.enqueue(() -> ran.add("first"));
        waitForRuns(1);
        // Queued inside the interval, so it is still pending when shutdown runs.
        controller.enqueue(() -> ran.add("queued"));
        controller.shutdown();
        controller.enqueue(() -> ran.add("after"));

        // Two intervals pass, long enough for both tasks to have started had they been kept.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2 * INTERVAL));
        settle();
        assertEquals(Collections.singletonList("first"), ran);
    }

    /**
     * Polls every 5 ms of real time for up to 20 seconds (20_000_000_000 ns) until the worker has
     * filled the list to the count.
     */
    private void waitForRuns(int count) {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (ran.size() < count) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out, ran " + ran);
            }
            sleep(5);
        }
        // 任务结束后工作线程还要安排下一个，等它做完再推进时钟
        settle();
    }

    /**
     * 让控制器的工作线程处理完已到期的任务
     */
    private static void settle() {
        // Only live loopers whose thread name has the controller's prefix are idled, leaving the
        // main looper and dead workers alone.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            Thread thread = looper.getThread();
            if (thread.isAlive() && thread.getName().startsWith("OverridableQueuedRateController-")) {
                shadowOf(looper).idle();
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
