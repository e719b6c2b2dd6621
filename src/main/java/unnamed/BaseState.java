/*
 * Base class of the app's screen steps. begin runs startFlow, which calls the subclass's
 * showFirstScreen; a StepException becomes an error screen, after which the state is left. Back,
 * an outside cancel and a timeout all end in onCancel, which leaves the state through SdkManager
 * and then opens the main menu. Subclasses handle screen events in onEvent and may override the
 * resume and result hooks, which do nothing here.
 */
package unnamed;

import com.cyvevex.dp4mobile.common.managers.SdkManager;

/**
 * A step of the app that owns the screen while it runs: SdkManager begins it and sends it the screen's events.
 */
public abstract class BaseState {
    // Password screen shown by authenticateFirst; the password is field 2.
    public static final int PASSWORD = 7;

    /**
     * The screen that shows this state's models; it is given at construction.
     */
    protected ScreenHost screen;

    public BaseState(ScreenHost screen) {
        this.screen = screen;
    }

    /** Entry hook: starts the flow of the state. */
    public void begin() {
        startFlow();
    }

    /** Runs after any authentication: shows the first screen, or the error and leaves. */
    protected void startFlow() {
        try {
            showFirstScreen();
        } catch (StepException se) {
            // The error is shown first and the state is left after it, so a failed first screen
            // never leaves the state active.
            this.screen.show(FlowHelper.errorScreen(se));
            exitState();
        }
    }

    protected abstract void showFirstScreen() throws StepException;

    /** Asks for the password first (state 7, field 2): the state's own event handling takes it on. */
    protected void authenticateFirst() {
        this.screen.show(new ScreenModel(PASSWORD, "Password").field(2, "Password", "").button(1, "OK").button(0, "Cancel"));
    }

    public abstract void onEvent(int event);

    public void onBack() {
        onCancel();
    }

    /** The operation is cancelled from outside the state (a cancelled dialog). */
    public final void cancel() {
        onCancel();
    }

    protected void onCancel() {
        // The state is left before the main menu is opened.
        exitState();
        SdkManager.getInstance().openMainMenu();
    }

    public void onTimeout(int event) {
        onCancel();
    }

    /** Called when the user is back on the state's screen. */
    public void resumeIfDone() {
    }

    /** Called with the result of a step run outside the state. */
    public void handleResult(int resultCode) {
    }

    protected void exitState() {
        SdkManager.getInstance().leaveState(this);
    }
}
