/*
 * Wraps one call's return value, null for a void method, for ResponseAdapter to serialize.
 */
package lml.jsonrpc.core;

public class Response {

    public final Object result;

    public Response(Object result) {
        this.result = result;
    }

}
