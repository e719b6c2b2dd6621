/*
 * Resets process-wide static state at start: its one step clears all context data. The class
 * cannot be instantiated.
 */
package unnamed;

import com.cyvevex.dp4mobile.common.managers.ContextDataManager;

/**
 * Puts the static components that keep state across the process in their start state.
 */
public final class StaticComponentRegistry {
    private StaticComponentRegistry() {
    }

    public static void init() {
        // A new start begins with no context data left from before.
        ContextDataManager.clearAll();
    }
}
