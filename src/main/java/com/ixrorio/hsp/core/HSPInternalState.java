/*
 * The enum constants are the states, while static fields hold the current state and a lock flag.
 * The current state starts as INVALID. Every accessor is synchronized on the enum class. Only
 * MASHUP_ONLINE counts as online, so LNC_ONLINE and all other states report HSP_STATE_OFFLINE
 * through getHSPState.
 */
package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPState;

/**
 * The SDK's own login state, and the lock flag that a login or purchase screen holds while it is open.
 */
public enum HSPInternalState {
    HSP_STATE_INVALID,
    HSP_STATE_INITIALIZED,
    HSP_STATE_LNC_ONLINE,
    HSP_STATE_MASHUP_ONLINE,
    HSP_STATE_MASHUP_OFFLINE,
    HSP_STATE_UNAVAILABLE;

    private static HSPInternalState sCurrentState = HSP_STATE_INVALID;
    private static boolean sLock;

    /**
     * Resets both the state and the lock, so a lock left set earlier is released.
     */
    public static synchronized void initialize() {
        sCurrentState = HSP_STATE_INITIALIZED;
        sLock = false;
    }

    public static synchronized HSPInternalState getCurrentState() {
        return sCurrentState;
    }

    public static synchronized void setCurrentState(HSPInternalState state) {
        sCurrentState = state;
    }

    /**
     * Sets the state and clears the lock in one locked step, so no reader sees the new state while
     * the lock is still set.
     */
    public static synchronized void setCurrentStateWithUnlock(HSPInternalState state) {
        sCurrentState = state;
        sLock = false;
    }

    public static synchronized boolean isOnline() {
        return sCurrentState == HSP_STATE_MASHUP_ONLINE;
    }

    public static synchronized HSPState getHSPState() {
        return isOnline() ? HSPState.HSP_STATE_ONLINE : HSPState.HSP_STATE_OFFLINE;
    }

    public static synchronized boolean isLock() {
        return sLock;
    }

    public static synchronized void lock() {
        sLock = true;
    }

    public static synchronized void unlock() {
        sLock = false;
    }
}
