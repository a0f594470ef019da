/*
 * Hands out transaction ids from one static atomic counter, so the first call returns 1.
 */
package com.netease.nimlib.transaction;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 事务id生成器。
 */
public final class IdGenerator {
    private static AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }
}
