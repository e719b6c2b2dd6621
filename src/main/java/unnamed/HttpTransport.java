/*
 * Performs one HTTP request per MessageTemplate and returns its status with the still-open
 * response stream. The connection and stream are kept in fields for close, which must run after
 * the caller has read the response; a second send before close replaces both, so one instance
 * carries one request at a time.
 */
package unnamed;

import com.cyvevex.dp4mobile.common.managers.HttpManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpTransport extends HttpManager {
    private HttpURLConnection connection;
    private InputStream input;

    public static void init() {
        instance = new HttpTransport();
    }

    @Override
    protected final TransportResponse send(MessageTemplate msgTemplate) throws IOException {
        this.connection = (HttpURLConnection) new URL(msgTemplate.getUrl()).openConnection();
        // Connect and read each time out after 60 seconds.
        this.connection.setConnectTimeout(60000);
        this.connection.setReadTimeout(60000);
        this.connection.setRequestMethod(msgTemplate.getMethod());
        // Only POST gets a content type, accept header and body; other methods send just the
        // connection's default headers.
        if ("POST".equals(msgTemplate.getMethod())) {
            this.connection.setDoOutput(true);
            String contentType = msgTemplate.isXml() ? "application/xml; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8";
            this.connection.setRequestProperty("Content-Type", contentType);
            this.connection.setRequestProperty("Accept", "*/*");
            String body = msgTemplate.getBody();
            if (body != null) {
                OutputStream bufferedOutputStream = new BufferedOutputStream(this.connection.getOutputStream());
                bufferedOutputStream.write(body.getBytes("UTF-8"));
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
        }
        // For HTTP error statuses getInputStream throws IOException, so send returns only for
        // non-error responses.
        this.input = new BufferedInputStream(this.connection.getInputStream());
        int responseCode = this.connection.getResponseCode();
        return new TransportResponse(responseCode, this.input);
    }

    @Override
    protected final void close() throws StepException {
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException e) {
                throw new StepException("Unable to finalize the HTTP request.", e);
            }
        }
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }
}
