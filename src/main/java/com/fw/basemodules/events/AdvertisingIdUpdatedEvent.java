package com.fw.basemodules.events;

/** Posted on the event bus when a new advertising id has been stored. */
public class AdvertisingIdUpdatedEvent {
}
