/*
 * Tests HttpTransport through HttpManager against a JDK HttpServer on the loopback address. The
 * server echoes the method, Content-Type and body back as one line, and answers 500 on the path
 * /fail. A MessageTemplate holds the URL, the method, an XML flag and a body with placeholders
 * that fill replaces before execute. An error status and a failing close both come back as
 * StepException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyvevex.dp4mobile.common.managers.HttpManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTransportTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port that was
        // actually bound.
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", (HttpExchange exchange) -> {
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            final InputStream in = exchange.getRequestBody();
            // The body is read byte by byte until read returns -1.
            for (int c = in.read(); c >= 0; c = in.read()) {
                body.write(c);
            }
            final byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8")).getBytes("UTF-8");
            // Only the path picks the status: /fail gives 500, anything else 200, with the echo's
            // exact length.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
            final OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        this.server.start();
        this.base = "http://localhost:" + this.server.getAddress().getPort();
        // init makes HttpTransport the HttpManager instance, which the close test casts back.
        HttpTransport.init();
    }

    @After
    public void stopServer() {
        this.server.stop(0);
    }

    @Test
    public void postsFormAndXmlAndReadsTheAnswer() throws IOException {
        // With the XML flag false, the body is sent as a UTF-8 form. The echo proves it: "%_OTP_%"
        // becomes 123456, giving "otp=123456".
        final MessageTemplate form = new MessageTemplate(this.base + "/validate", "POST", false, "otp=%_OTP_%");
        form.fill("%_OTP_%", "123456");
        final TransportResponse formAnswer = HttpManager.execute(form);
        assertEquals(200, formAnswer.getStatus());
        assertEquals("POST application/x-www-form-urlencoded; charset=utf-8 otp=123456", formAnswer.getText());

        // With the XML flag true, the same call sends application/xml, again with a UTF-8 charset.
        final MessageTemplate xml = new MessageTemplate(this.base + "/validate", "POST", true, "<m>%_SecureChannelMessage_%</m>");
        xml.fill("%_SecureChannelMessage_%", "0A0B");
        assertEquals("POST application/xml; charset=utf-8 <m>0A0B</m>", HttpManager.execute(xml).getText());
    }

    @Test
    public void anErrorStatusFailsTheStep() {
        try {
            // A 500 answer raises StepException, and its message names the URL with "/fail".
            HttpManager.execute(new MessageTemplate(this.base + "/fail", "POST", false, "x=1"));
            fail();
        } catch (StepException e) {
            assertEquals(true, e.getMessage().contains("/fail"));
        }
    }

    @Test
    public void aCloseFailureFailsTheStep() throws Exception {
        final HttpTransport transport = (HttpTransport) HttpManager.getInstance();
        // The private input field is swapped for a stream whose close throws. close must turn that
        // IOException into a StepException with the key "Unable to finalize the HTTP request.".
        final java.lang.reflect.Field input = HttpTransport.class.getDeclaredField("input");
        input.setAccessible(true);
        input.set(transport, new InputStream() {
            @Override
            public int read() {
                return -1;
            }

            @Override
            public void close() throws IOException {
                throw new IOException("closed");
            }
        });
        try {
            transport.close();
            fail();
        } catch (StepException e) {
            assertEquals("Unable to finalize the HTTP request.", e.getKey());
        }
    }
}
