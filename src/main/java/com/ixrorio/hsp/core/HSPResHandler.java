package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/** Receives the answer to a request (HandlerDelegator calls it on the thread that delivers the answer). */
public interface HSPResHandler {
    void onReceive(Object context, HSPResult result, byte[] data);
}
