/*
 * Redirects BaseState's entry so that license states begin in start() instead of startFlow. Both
 * the first-screen path and the password-first path go to performAction, so BaseState's own
 * password screen is never shown for these states.
 */
package unnamed;

/**
 * A state on a license's instance: its entry hook is start(), the step after authentication performAction().
 */
public abstract class BaseLicenseState extends BaseState {
    public BaseLicenseState(ScreenHost screen) {
        super(screen);
    }

    /**
     * begin is final, so a subclass changes its entry only through start().
     */
    @Override
    public final void begin() {
        start();
    }

    public abstract void start();

    @Override
    protected void showFirstScreen() {
        performAction();
    }

    /** The instance's input screen asks for the password of a PIN-protected instance itself (field 2). */
    @Override
    protected void authenticateFirst() {
        performAction();
    }

    protected abstract void performAction();
}
