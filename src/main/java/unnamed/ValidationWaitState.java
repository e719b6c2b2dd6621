/*
 * Sends a template that is already filled, then lets the current state go on. start shows a wait
 * screen with state 40, runs the call through HttpManager, and asks the SdkManager's current state
 * to resume if it is done. The body of the answer is never read.
 */
package unnamed;

import com.cyvevex.dp4mobile.common.managers.HttpManager;
import com.cyvevex.dp4mobile.common.managers.SdkManager;

/**
 * Waits for the server to validate a secure channel response: posts the instance's filled template, then resumes
 * the state that started the wait.
 */
public final class ValidationWaitState {
    private final ScreenHost screen;
    private final MessageTemplate template;

    public ValidationWaitState(final ScreenHost screen, final InstanceData instance, final MessageTemplate template) {
        this.screen = screen;
        this.template = template;
    }

    /**
     * Starts the wait.
     * @param name class name of the wait state
     * @param waitMessage wait message shown meanwhile
     * @param messageKey key of the wait message
     * @throws StepException when the server can't be reached or answers an error
     */
    public final void start(final String name, final String waitMessage, final String messageKey) throws StepException {
        this.screen.show(new ScreenModel(40, waitMessage).text(waitMessage));
        HttpManager.execute(this.template);
        // The state is looked up after the call rather than stored, so the one current when the
        // call returns is the one resumed. With no current state, nothing resumes.
        BaseState state = SdkManager.getInstance().getState();
        if (state != null)
            state.resumeIfDone();
    }
}
