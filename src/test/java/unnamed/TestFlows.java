/*
 * Builds a Flow from the resource /flows/sample-flow.xml, optionally swapping its placeholder
 * server address for a given URL. It writes that Flow straight into FlowManager's private
 * primaryFlow and alternateFlow fields by reflection. install(String) parses and puts the same
 * Flow in both slots. install(Flow, Flow) first makes sure FlowManager exists, calling
 * XmlProfileProvider.init when getInstance throws IllegalStateException, and only then sets the
 * fields.
 */
package unnamed;

import com.cyvevex.dp4mobile.common.managers.FlowManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: parses the sample flow with the app's parser and hands it to FlowManager behind its signature check
 * (which no flow made here passes), in the tests alone.
 */
public final class TestFlows {
    private TestFlows() {
    }

    /** @param serverUrl URL of the transaction server the templates call, or null to keep the sample's */
    public static Flow parse(String serverUrl) throws Exception {
        // A missing resource gives a null stream here, and the read below then fails with a
        // NullPointerException.
        try (InputStream in = TestFlows.class.getResourceAsStream("/flows/sample-flow.xml")) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (serverUrl != null) {
                xml = xml.replace("http://transactions.invalid/", serverUrl);
            }
            // The edited text is encoded again as UTF-8 so the app's own parser reads it exactly
            // as it would read a flow file.
            return FlowHelper.parseFlow(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** Installs the sample flow as both the primary and the alternate flow. */
    public static Flow install(String serverUrl) throws Exception {
        Flow flow = parse(serverUrl);
        install(flow, flow);
        return flow;
    }

    public static void install(Flow primary, Flow alternate) throws Exception {
        try {
            // getInstance is called only to see whether it throws; an IllegalStateException means
            // FlowManager has not been set up yet.
            FlowManager.getInstance();
        } catch (IllegalStateException e) {
            XmlProfileProvider.init();
        }
        set("primaryFlow", primary);
        set("alternateFlow", alternate);
    }

    private static void set(String name, Flow flow) throws Exception {
        Field field = FlowManager.class.getDeclaredField(name);
        field.setAccessible(true);
        // The field is written on whatever instance getInstance returns at this moment, so a later
        // reinitialisation of FlowManager would drop the installed flows. A renamed field fails
        // with NoSuchFieldException.
        field.set(FlowManager.getInstance(), flow);
    }
}
