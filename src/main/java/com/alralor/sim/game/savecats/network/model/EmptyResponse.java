/*
 * Serializable type with no fields, so any JSON object maps to it with every key dropped.
 */
package com.alralor.sim.game.savecats.network.model;

import java.io.Serializable;

public class EmptyResponse implements Serializable {
}
