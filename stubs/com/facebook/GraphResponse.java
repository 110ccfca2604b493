/*
 * Stand-in for the Facebook SDK's Graph API response (com.facebook.GraphResponse). The callers
 * read only the JSON object handed beside it.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
