/*
 * Decodes a request line with the shared Gson, finds the service by its key, invokes the first
 * public method matching name and argument count by reflection, and encodes the result as a
 * Response. One static instance holds the service map and the Gson, and setGson must be called
 * before execute.
 */
package lml.jsonrpc.server;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lml.jsonrpc.core.MessageJSONRPC;
import lml.jsonrpc.core.Response;

public class Executor {

    private static final Executor INSTANCE = new Executor();
    private final Map<String, Object> services = new HashMap<>();
    private Gson gson;

    public static Executor getInstance() {
        return INSTANCE;
    }

    public void add(String name, Object service) {
        // A second add under the same name replaces the earlier service.
        services.put(name, service);
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public String execute(String line) throws Exception {
        MessageJSONRPC message = gson.fromJson(line, MessageJSONRPC.class);
        Object service = services.get(message.service);
        if (service != null) {
            for (Method method : service.getClass().getMethods()) {
                Type[] types = method.getGenericParameterTypes();
                // Overloads are told apart only by argument count, so among same-arity overloads
                // the first in getMethods order wins; add with [2] matches nothing and reaches the
                // exception below.
                if (method.getName().equals(message.method) && types.length == message.params.size()) {
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = gson.fromJson(message.params.get(i), types[i]);
                    }
                    try {
                        return gson.toJson(new Response(method.invoke(service, args)));
                    } catch (InvocationTargetException ex) {
                        // Rethrows the service's own exception, such as "boom", in place of the
                        // reflection wrapper.
                        throw (Exception) ex.getCause();
                    }
                }
            }
        }
        throw new Exception("Unknown method : " + message.service + "." + message.method);
    }

}
