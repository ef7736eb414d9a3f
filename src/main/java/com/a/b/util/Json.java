/*
 * One shared Gson instance, which SaveContext uses for JSON storage.
 */
package com.a.b.util;

import com.google.gson.Gson;

public class Json {

    private static final Gson gson = new Gson();

    public static Gson gson() {
        return gson;
    }
}
