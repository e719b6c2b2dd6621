/*
 * Lets a state show a ScreenModel, read an input field by its id, and move to another state.
 */
package unnamed;

/** What a state shows its screens on and reads its fields from: the main activity. */
public interface ScreenHost {
    void show(ScreenModel model);

    int getState();

    String getField(int id);

    void restart();

    void navigate(int state);
}
