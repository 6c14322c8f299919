/*
 * String map whose toString renders it as JSON, keeping null values, so form fields built from it
 * carry JSON.
 */
package com.fentafen.gua.networking.pusl;

import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class PUSLDataMap extends HashMap<String, String> {

    @Override
    public String toString() {
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }
	
}
