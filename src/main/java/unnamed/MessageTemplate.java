/*
 * Holds a request template whose URL and body are rewritten on every read. fill records
 * placeholder values, and getUrl and getBody replace each placeholder in the order first filled.
 * The raw texts never change, so filling again and re-reading gives the new result.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request of the flow: URL, method, body kind and body, whose placeholders (such as %_OTP_%) are filled before sending.
 */
public final class MessageTemplate {
    private final String url;
    private final String method;
    private final boolean xml;
    private final String body;
    /**
     * Order matters when one value contains another placeholder, because later entries are applied
     * to text that was already replaced.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public MessageTemplate(String url, String method, boolean xml, String body) {
        this.url = url;
        this.method = method;
        this.xml = xml;
        this.body = body;
    }

    /**
     * Sets the value of a placeholder, in the URL and the body.
     *
     * @param placeholder the placeholder, e.g. %_OTP_%
     * @param value its value
     */
    public void fill(String placeholder, String value) {
        this.values.put(placeholder, value);
    }

    public String getUrl() {
        return apply(this.url);
    }

    public String getMethod() {
        return this.method;
    }

    public boolean isXml() {
        return this.xml;
    }

    public String getBody() {
        return apply(this.body);
    }

    private String apply(String text) {
        if (text == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            // A null value goes in as an empty string; a key filled twice keeps its first position
            // but takes the latest value.
            text = text.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return text;
    }
}
