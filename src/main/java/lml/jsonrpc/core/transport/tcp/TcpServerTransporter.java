/*
 * Serves requests over TCP on a background thread. The constructor registers each service with the
 * executor. open binds the port and starts run. run builds a Gson with the built-in and inherited
 * adapters and hands it to the executor. It then loops, accepting one connection at a time: it
 * reads one line, writes back the executor's result or an error object ending in a newline, and
 * closes the streams. close clears the flag and closes the server socket, so the loop stops.
 */
package lml.jsonrpc.core.transport.tcp;

import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lml.jsonrpc.core.MessageJSONRPC;
import lml.jsonrpc.core.Response;
import lml.jsonrpc.core.adpater.LongAdapter;
import lml.jsonrpc.core.adpater.MessageAdapter;
import lml.jsonrpc.core.adpater.ResponseAdapter;
import lml.jsonrpc.core.transport.Transporter;
import lml.jsonrpc.server.Executor;

public class TcpServerTransporter extends Transporter implements Runnable {

    private ServerSocket serverSocket;
    private final int port;
    private final Executor executor;
    private Thread th;
    private boolean ok;

    public TcpServerTransporter(int port, Map<String, Object> services) throws Exception {
        this.port = port;
        // Each entry of the services map is added to this executor under its key.
        this.executor = Executor.getInstance();

        for (String key : services.keySet()) {

            executor.add(key, services.get(key));

        }

    }

    @Override
    public String send(String message) throws Exception {
        // The server side only answers incoming requests, so this direct send has nothing to
        // return.
        return null;
    }

    @Override
    public void open() throws Exception {
        serverSocket = new ServerSocket(port);
        // The flag must be set before the thread starts, or run would exit its loop at once.
        ok = true;
        th = new Thread(this);
        th.start();

    }

    @Override
    public void close() throws Exception {
        // Clearing the flag first means the loop stops once the closed socket makes a blocked
        // accept fail.
        ok = false;
        serverSocket.close();
    }

    @Override
    public void run() {

        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(Long.class, new LongAdapter());
        gsonBuilder.registerTypeAdapter(MessageJSONRPC.class, new MessageAdapter());
        gsonBuilder.registerTypeAdapter(Response.class, new ResponseAdapter());
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        if (!super.adapters.isEmpty()) {
            // Factories are read when the thread reaches this point, so they must be added before
            // open.
            for (RuntimeTypeAdapterFactory adapter : super.adapters) {
                gsonBuilder.registerTypeAdapterFactory(adapter);
            }
        }

        super.gson = gsonBuilder.create();

        // The executor receives the same Gson, so its adapters apply to request handling.
        executor.setGson(super.gson);

        while (ok) {

            try {

                if (!serverSocket.isClosed() | ok) {
                    // This blocks until a client connects. Connections are handled one after
                    // another on this single thread.
                    Socket connectionSocket = serverSocket.accept();

                    BufferedReader inFromClient = new BufferedReader(new InputStreamReader(connectionSocket.getInputStream(), "UTF-8"));

                    DataOutputStream outToClient = new DataOutputStream(connectionSocket.getOutputStream());

                    // Only the first line is read, so each connection carries exactly one request.
                    String msg = inFromClient.readLine();

                    //exécution de la requete
                    try {

                        String response = executor.execute(msg) + "\n";
                        outToClient.write(response.getBytes("UTF-8"));
                    } catch (Exception ex) {
                        // The exception message is passed through Gson, so quotes are escaped and
                        // a null message becomes null.
                        String str = "{\"type\":\"ERROR\",\"value\":[\"Internal Server Error\", " + super.gson.toJson(ex.getMessage()) + "]}\n";
                        outToClient.write(str.getBytes("UTF-8"));
                    }

                    outToClient.close();

                    inFromClient.close();

                }

            } catch (IOException ex) {

                // This also catches the failure of accept after close. The loop then checks the
                // flag again.
                System.err.println("TcpServerTransporter.run() : " + ex.getMessage());
            }
            try {
                // The loop pauses 10 ms between connections.
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(TcpServerTransporter.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

}
