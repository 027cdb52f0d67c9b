/*
 * Result holder: status 0 means no reply arrived, and a null body means no JSON object was read.
 */
package com.oblanix.bamboo.plugin.was.qualysclient;

import com.google.gson.JsonObject;

public class OblanixWASResponse {
    public int responseCode;
    public JsonObject response;
}
