/*
 * Read-only view over a DialogOptionsBuilder. The getters read the builder's fields at call time,
 * so changing the builder after build changes every options object built from it. Haptic, footer
 * and cancellable are fixed at false, null and false regardless of the builder.
 */
package unnamed;

public final class DialogOptions {
    private final DialogOptionsBuilder config;

    DialogOptions(final DialogOptionsBuilder config, final byte marker) {
        this(config);
    }

    private DialogOptions(final DialogOptionsBuilder config) {
        this.config = config;
    }

    public final int getBackgroundColor() {
        return config.backgroundColor;
    }

    public final int getTitleColor() {
        return config.titleColor;
    }

    public final int getErrorColor() {
        return config.errorColor;
    }

    public final String getTitle() {
        return config.title;
    }

    public final String getMessage() {
        return config.message;
    }

    public final String getHint() {
        return config.hint;
    }

    public final String getButtonText() {
        return config.buttonText;
    }

    public final boolean isHaptic() {
        return false;
    }

    public final String getFooter() {
        return null;
    }

    public final boolean isCancellable() {
        return false;
    }
}
