package com.fw.basemodules.event;

/** Posted on the event bus to close the empty activity opened for a full-screen ad. */
public class CloseEmptyActivityEvent {
}
