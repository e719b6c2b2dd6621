/*
 * Immutable holder of one parsed flow: its configuration, shared texts, labels, transaction
 * request table and instances, all built by FlowHelper.parseFlow. The instance list is stored as
 * passed, so getInstances returns that same list and shows any change the caller makes to it.
 */
package unnamed;

import java.util.List;

/**
 * A parsed flow description (see FlowHelper.parseFlow(InputStream) for its XML form).
 */
public final class Flow {
    private final Configuration configuration;
    private final Texts texts;
    private final Labels labels;
    private final RequestTable requestTable;
    private final List<InstanceData> instances;

    public Flow(final Configuration configuration, final Texts texts, final Labels labels,
            final RequestTable requestTable, final List<InstanceData> instances) {
        this.configuration = configuration;
        this.texts = texts;
        this.labels = labels;
        this.requestTable = requestTable;
        this.instances = instances;
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    public Texts getTexts() {
        return this.texts;
    }

    public Labels getLabels() {
        return this.labels;
    }

    public RequestTable getRequestTable() {
        return this.requestTable;
    }

    public List<InstanceData> getInstances() {
        return this.instances;
    }
}
