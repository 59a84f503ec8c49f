/*
 * Delivers an HSPResult to either handler type, and ignores a null handler. A Ui handler is posted
 * to the main looper, and the call returns before the handler runs. Any other handler runs at once
 * on the calling thread, so its exceptions reach the caller.
 */
package com.ixrorio.hsp.core;

import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.HSPResult;

/** Hands a result to its handler: Ui handlers on the main thread, the others at once on this thread. */
public final class HandlerDelegator {

    private HandlerDelegator() {
    }

    public static void delegateEventHolder(HSPResHandler handler, Object context, HSPResult result) {
        delegateEventHolder(handler, context, result, null);
    }

    public static void delegateEventHolder(final HSPResHandler handler, final Object context,
            final HSPResult result, final byte[] data) {
        if (handler == null) {
            return;
        }
        deliver(handler instanceof HSPUiResHandler, new Runnable() {
            @Override
            public void run() {
                handler.onReceive(context, result, data);
            }
        });
    }

    /** a result without an HTTP answer (status -1) */
    public static void delegateEventHolder(HSPHttpResHandler handler, Object context, HSPResult result) {
        // Without an HTTP answer, the status is -1 and the data is null.
        delegateEventHolder(handler, context, result, -1, null);
    }

    public static void delegateEventHolder(final HSPHttpResHandler handler, final Object context,
            final HSPResult result, final int statusCode, final Object data) {
        if (handler == null) {
            return;
        }
        deliver(handler instanceof HSPUiHttpResHandler, new Runnable() {
            @Override
            public void run() {
                handler.onReceive(context, result, statusCode, data);
            }
        });
    }

    private static void deliver(boolean onMainThread, Runnable event) {
        if (onMainThread) {
            // A new Handler on the main looper is made for each post, so this path can be used
            // from any thread.
            new Handler(Looper.getMainLooper()).post(event);
        } else {
            event.run();
        }
    }
}
