package com.ixrorio.hsp.core;

/** An HSPHttpResHandler that HandlerDelegator calls on the main thread. */
public interface HSPUiHttpResHandler extends HSPHttpResHandler {
}
