/*
 * Serializes a Response as an object whose type is the result's runtime class name, or "void" for
 * null, and whose value is the result serialized through the same context, e.g. 5 gives
 * {"type":"java.lang.Integer","value":5}.
 */
package lml.jsonrpc.core.adpater;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import lml.jsonrpc.core.Response;

public class ResponseAdapter implements JsonSerializer<Response> {

    @Override
    public JsonElement serialize(Response src, Type typeOfSrc, JsonSerializationContext context) {
        Object result = src.result;
        JsonObject object = new JsonObject();
        object.addProperty("type", result == null ? "void" : result.getClass().getName());
        object.add("value", context.serialize(result));
        return object;
    }

}
