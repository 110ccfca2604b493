package com.fw.basemodules.event;

/** Posted on the event bus when the player wins for the first time. */
public class FirstWinEvent {
}
