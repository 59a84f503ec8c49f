package com.ixrorio.hsp.core;

/** An HSPResHandler that HandlerDelegator calls on the main thread. */
public interface HSPUiResHandler extends HSPResHandler {
}
