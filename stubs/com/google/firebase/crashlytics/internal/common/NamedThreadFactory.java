package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for Crashlytics' thread factory, which is not served: names each new thread from the
 * prefix and the next number, as ViewUtils.createExecutor expects.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String threadNamePrefix;
    private final AtomicLong threadNumber;

    public NamedThreadFactory(String threadNamePrefix, AtomicLong threadNumber) {
        this.threadNamePrefix = threadNamePrefix;
        this.threadNumber = threadNumber;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, threadNamePrefix + threadNumber.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
