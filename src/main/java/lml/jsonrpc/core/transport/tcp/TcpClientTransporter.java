/*
 * Sends one request per TCP connection and returns the server's single reply line. Each call to
 * send opens a new socket, writes the message in UTF-8 with a newline, reads one line back and
 * closes the socket. The caller does not need to call open or close itself.
 */
package lml.jsonrpc.core.transport.tcp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import lml.jsonrpc.core.transport.Transporter;

public class TcpClientTransporter extends Transporter {

    private Socket clientSocket;
    private final int port;
    private final String adress;
    private DataOutputStream outToServer;

    public TcpClientTransporter(String adress, int port) throws Exception {
        this.port = port;
        this.adress = adress;
    }

    @Override
    public String send(String message) throws Exception {

        // The socket and output stream are created fresh here, so no connection is kept between
        // calls.
        open();
        // The newline marks the end of the request, because the server reads exactly one line.
        message += "\n";
        outToServer.write(message.getBytes("UTF-8"));
        BufferedReader inFromServer = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(), "UTF-8"));
        String frame = null;
        try {
            frame = inFromServer.readLine();
        } catch (SocketTimeoutException ex) {
            // A read that waits longer than 2000 ms returns the literal "TIME OUT" instead of
            // throwing. A connect timeout still throws from open.
            frame = "TIME OUT";
        }
        close();
        return frame;
    }

    @Override
    public void open() throws Exception {
        clientSocket = new Socket();
        // The connect times out after 2000 ms, and the next line gives reads the same limit.
        clientSocket.connect(new InetSocketAddress(adress, port), 2000);
        clientSocket.setSoTimeout(2000);
        outToServer = new DataOutputStream(clientSocket.getOutputStream());
    }

    @Override
    public void close() throws Exception {
        clientSocket.close();
    }

}
