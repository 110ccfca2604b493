package com.fw.basemodules.event;

/** Posted on the event bus when the SDK asks for a re-update; the app passes it on to Unity. */
public class ReUpdateEvent {
}
