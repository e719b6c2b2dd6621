/*
 * Immutable pair of the selected label text and the ListEntry list; the list is held as passed, so
 * changes made to it elsewhere show here.
 */
package unnamed;

import java.util.List;

/**
 * The flow's labels: the selected one (null when none is) and the list of them.
 */
public final class Labels {
    private final String selectedLabel;
    private final List<ListEntry> labelList;

    public Labels(final String selectedLabel, final List<ListEntry> labelList) {
        this.selectedLabel = selectedLabel;
        this.labelList = labelList;
    }

    public String getSelectedLabel() {
        return this.selectedLabel;
    }

    public List<ListEntry> getLabelList() {
        return this.labelList;
    }
}
