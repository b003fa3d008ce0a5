/*
 * Builds a MessageJSONRPC from a request object by splitting its method string at the last dot
 * into service key and method name, and using an empty array when params is absent.
 */
package lml.jsonrpc.core.adpater;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import lml.jsonrpc.core.MessageJSONRPC;

public class MessageAdapter implements JsonDeserializer<MessageJSONRPC> {

    @Override
    public MessageJSONRPC deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        String name = object.get("method").getAsString();
        // service keys may be class names
        int dot = name.lastIndexOf('.');
        JsonArray params = object.has("params") ? object.getAsJsonArray("params") : new JsonArray();
        // With no dot, dot is -1, so the service part is empty and the method is the whole name;
        // "test.Service.add" gives "test.Service" and "add".
        return new MessageJSONRPC(name.substring(0, Math.max(dot, 0)), name.substring(dot + 1), params);
    }

}
