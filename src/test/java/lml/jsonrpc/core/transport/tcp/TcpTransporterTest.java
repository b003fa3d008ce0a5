/*
 * Runs the TCP server and client end to end: each test gets a freshly opened server with one
 * service under a dotted key and a Shape subtype adapter, closed afterwards. Requests are built by
 * call, and every assertion compares the exact reply string.
 */
package lml.jsonrpc.core.transport.tcp;

import static org.junit.Assert.assertEquals;

import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import java.net.ConnectException;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TcpTransporterTest {

    public static class Shape {
    }

    public static class Square extends Shape {
    }

    public static class Service {

        public int add(int a, int b) {
            return a + b;
        }

        public void fail() throws Exception {
            throw new Exception("boom");
        }

        public void hang() throws Exception {
            Thread.sleep(3000);
        }

        public Long next(Long value) {
            return value + 1;
        }

        public Date same(Date date) {
            return date;
        }

        public String kind(Shape shape) {
            return shape.getClass().getSimpleName();
        }

    }

    private TcpServerTransporter server;

    private String call(String method, String params) throws Exception {
        return new TcpClientTransporter("localhost", 45678).send("{\"method\":\"test.Service." + method + "\",\"params\":" + params + "}");
    }

    @Before
    public void open() throws Exception {
        server = new TcpServerTransporter(45678, Collections.singletonMap("test.Service", new Service()));
        // Registered before open; maps the JSON type label "square" to Square so a Shape parameter
        // decodes as the subclass, which kind reports.
        server.addAdapter(RuntimeTypeAdapterFactory.of(Shape.class).registerSubtype(Square.class, "square"));
        server.open();
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @Test
    public void callReturnsResult() throws Exception {
        assertEquals("{\"type\":\"java.lang.Integer\",\"value\":5}", call("add", "[2,3]"));
        // hang sleeps 3000 ms, and the reply is expected to be the literal TIME OUT text instead
        // of a Response.
        assertEquals("TIME OUT", call("hang", "[]"));
    }

    @Test
    public void errorsGiveErrorLine() throws Exception {
        String error = "{\"type\":\"ERROR\",\"value\":[\"Internal Server Error\", ";
        assertEquals(error + "\"boom\"]}", call("fail", "[]"));
        assertEquals(error + "\"Unknown method : test.Service.sub\u65e5\"]}", call("sub\u65e5", "[2,3]"));
        // The name exists, but one argument cannot match add's two parameters, so Executor reports
        // the method as unknown.
        assertEquals(error + "\"Unknown method : test.Service.add\"]}", call("add", "[2]"));
    }

    @Test
    public void valuesKeepTheirFormats() throws Exception {
        // next returns a Long, which LongAdapter writes as a quoted string, so 9007199254740992
        // plus one comes back as "9007199254740993" with all its digits.
        assertEquals("{\"type\":\"java.lang.Long\",\"value\":\"9007199254740993\"}", call("next", "[9007199254740992]"));
        assertEquals("{\"type\":\"java.util.Date\",\"value\":\"2026-12-11T10:30:00\"}", call("same", "[\"2026-12-11T10:30:00\"]"));
        assertEquals("{\"type\":\"java.lang.String\",\"value\":\"Square\"}", call("kind", "[{\"type\":\"square\"}]"));
    }

    @Test(expected = ConnectException.class)
    public void closeStopsServer() throws Exception {
        // The @After method closes the server a second time; the short sleep comes before the
        // connect that is expected to be refused.
        server.close();
        Thread.sleep(100);
        call("add", "[2,3]");
    }

}
