package com.ixrorio.hsp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One-shot lock: lock() waits until unlock() was called (before or after), or until the timeout.
 * Waiting releases the monitor object given to createLock, so the unlocking thread may hold it.
 * The unlocking side may leave data for the waiting side.
 */
public final class MutexLock {

    private final Object mMonitor;
    private boolean mUnlocked;
    private final Map<String, Object> mData = new HashMap<String, Object>();

    private MutexLock(Object monitor) {
        mMonitor = monitor;
    }

    public static MutexLock createLock() {
        return new MutexLock(new Object());
    }

    public static MutexLock createLock(Object monitor) {
        return new MutexLock(monitor);
    }

    public void lock() {
        lock(0);
    }

    public void lock(long timeout) {
        synchronized (mMonitor) {
            long deadline = System.currentTimeMillis() + timeout;
            while (!mUnlocked) {
                long wait = 0;
                if (timeout > 0) {
                    wait = deadline - System.currentTimeMillis();
                    if (wait <= 0) {
                        break;
                    }
                }
                try {
                    mMonitor.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    public void unlock() {
        synchronized (mMonitor) {
            mUnlocked = true;
            mMonitor.notifyAll();
        }
    }

    public void setData(String key, Object value) {
        synchronized (mMonitor) {
            mData.put(key, value);
        }
    }

    public Object getData(String key) {
        synchronized (mMonitor) {
            return mData.get(key);
        }
    }
}
