/*
 * Stand-in for the list-adapter library's multi-type item (the code names it com.c.a.a.a.b.a_2;
 * the library is not served by any registry): an item that tells its view type.
 */
package com.c.a.a.a.b;

public interface a_2 {

    /**
     * The item's view type, which a_2 (the multi-type adapter) maps to a layout.
     */
    int a();
}
