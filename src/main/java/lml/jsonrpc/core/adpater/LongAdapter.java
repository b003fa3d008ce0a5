/*
 * Writes a Long as a JSON string of its decimal digits instead of a bare number, so 42L becomes
 * "42" rather than 42 in the output.
 */
package lml.jsonrpc.core.adpater;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LongAdapter implements JsonSerializer<Long> {

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

}
