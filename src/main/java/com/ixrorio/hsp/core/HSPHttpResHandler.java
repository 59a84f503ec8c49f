package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/** Receives the answer to an HTTP request (HandlerDelegator calls it on the thread that delivers the answer). */
public interface HSPHttpResHandler {
    void onReceive(Object context, HSPResult result, int statusCode, Object data);
}
