/*
 * Hands out short ids from one shared atomic counter, restarting at 2 whenever the value cast to
 * short falls below 2.
 */
package com.netease.nimlib.qchat;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    private static AtomicInteger sequence = new AtomicInteger(1);

    public static short nextId() {
        short value = (short) sequence.addAndGet(1);
        if (value < 2) {
            sequence.set(2);
            return 2;
        }
        return value;
    }
}
