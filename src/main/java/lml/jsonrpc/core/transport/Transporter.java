/*
 * Base for transports that send a request string and return a reply string between open and close;
 * addAdapter appends type adapter factories, duplicates included, to a list subclasses can read.
 */
package lml.jsonrpc.core.transport;

import com.google.gson.Gson;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class Transporter {

    protected Gson gson;
    protected final List<RuntimeTypeAdapterFactory> adapters = new ArrayList<>();

    public abstract String send(String message) throws Exception;

    public abstract void open() throws Exception;

    public abstract void close() throws Exception;

    public void addAdapter(RuntimeTypeAdapterFactory adapter) {
        adapters.add(adapter);
    }

}
