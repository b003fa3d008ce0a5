/*
 * Holds one decoded call: the service key, the method name within that service, and the positional
 * parameters as a raw JSON array.
 */
package lml.jsonrpc.core;

import com.google.gson.JsonArray;

public class MessageJSONRPC {

    public final String service;
    public final String method;
    public final JsonArray params;

    public MessageJSONRPC(String service, String method, JsonArray params) {
        this.service = service;
        this.method = method;
        this.params = params;
    }

}
