/*
 * Subclasses send a named JSONObject request and return a JSONObject reply.
 */
package app.ui;

import org.json.JSONObject;

public abstract class JsonClient {
    public abstract JSONObject requestJson(String name, JSONObject request);
}
