/*
 * Collects one screen's contents through chained builder calls, each returning the same model; the
 * host then reads them back through the getters. The lists keep insertion order, so the order of
 * calls is the order shown. Field, button and item entries are untyped arrays, so whoever reads
 * them must know the slots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One screen: its state number, title, texts, input fields, buttons and list items, each button or item with its event. */
public class ScreenModel {
    private final int state;
    private final String title;
    private final List<String> texts = new ArrayList<>();
    /**
     * Each field entry holds slot 0 the id (boxed to Integer), slot 1 the label and slot 2 the
     * first value.
     */
    private final List<Object[]> fields = new ArrayList<>();
    /**
     * Each button or item entry is {Integer event, String label}. In the activity test, button(7,
     * "Go") and item(201, "First") send events 7 and 201 when clicked.
     */
    private final List<Object[]> buttons = new ArrayList<>();
    private final List<Object[]> items = new ArrayList<>();
    private boolean timer;
    private boolean dateTime;
    private String image;

    public ScreenModel(int state, String title) {
        this.state = state;
        this.title = title;
    }

    public ScreenModel text(String text) {
        this.texts.add(text);
        return this;
    }

    /** An input field: its id (read back through ScreenHost.getField), label and first value. */
    public ScreenModel field(int id, String label, String value) {
        this.fields.add(new Object[]{id, label, value});
        return this;
    }

    public ScreenModel button(int event, String label) {
        this.buttons.add(new Object[]{event, label});
        return this;
    }

    public ScreenModel item(int event, String label) {
        this.items.add(new Object[]{event, label});
        return this;
    }

    /**
     * Only a flag; the activity test shows a timer screen counting down and then sending event 29.
     */
    public ScreenModel timer(boolean timer) {
        this.timer = timer;
        return this;
    }

    /** Date and time pickers on the screen, setting DateTimePickerHolder's GMT calendar. */
    public ScreenModel dateTime(boolean dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    /** An image under the assets' images/, shown under the title. */
    public ScreenModel image(String file) {
        this.image = file;
        return this;
    }

    public String getImage() {
        return this.image;
    }

    public boolean hasDateTime() {
        return this.dateTime;
    }

    public int getState() {
        return this.state;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The getters return the live lists, so a caller that adds to one changes the model itself.
     */
    public List<String> getTexts() {
        return this.texts;
    }

    public List<Object[]> getFields() {
        return this.fields;
    }

    public List<Object[]> getButtons() {
        return this.buttons;
    }

    public List<Object[]> getItems() {
        return this.items;
    }

    public boolean hasTimer() {
        return this.timer;
    }
}
