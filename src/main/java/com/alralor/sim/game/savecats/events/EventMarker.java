/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.alralor.sim.game.savecats.events;

public class EventMarker {}
