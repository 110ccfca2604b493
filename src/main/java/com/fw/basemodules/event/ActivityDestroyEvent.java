package com.fw.basemodules.event;

/** Posted on the event bus when the game activity is destroyed. */
public class ActivityDestroyEvent {
}
