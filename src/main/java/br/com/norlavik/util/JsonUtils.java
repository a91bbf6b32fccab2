/*
 * Serializes any object to JSON through one shared Gson that leaves characters such as <, > and &
 * unescaped.
 */
package br.com.norlavik.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object objeto) {
        return GSON.toJson(objeto);
    }
}
