/*
 * Serves a Calculator under the key "calc", sends each command-line argument as a raw request over
 * a new client connection, prints each reply, then closes the server.
 */
package lml.jsonrpc;

import java.util.Collections;

import lml.jsonrpc.core.transport.tcp.TcpClientTransporter;
import lml.jsonrpc.core.transport.tcp.TcpServerTransporter;

public class Example {

    public static class Calculator {

        public int add(int a, int b) {
            return a + b;
        }

    }

    public static void main(String[] args) throws Exception {
        TcpServerTransporter server = new TcpServerTransporter(9090, Collections.singletonMap("calc", new Calculator()));
        server.open();
        for (String request : args) {
            System.out.println(new TcpClientTransporter("localhost", 9090).send(request));
        }
        server.close();
    }

}
