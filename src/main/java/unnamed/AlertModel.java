/*
 * Immutable description of a dialog. SdkManager.showDialog and showError build one with no style
 * and pass it to DigipassActivity.showAlert, which shows it and blocks a background caller until
 * the dialog is done.
 */
package unnamed;

/** An alert to show: its message, whether it is a wait (progress) dialog, whether cancelling it ends the activity, its style. */
public class AlertModel {
    private final String message;
    private final boolean progress;
    private final boolean finishOnCancel;
    private final ColorModel style;

    public AlertModel(String message, boolean progress, boolean finishOnCancel, ColorModel style) {
        this.message = message;
        this.progress = progress;
        this.finishOnCancel = finishOnCancel;
        this.style = style;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isProgress() {
        return this.progress;
    }

    public boolean isFinishOnCancel() {
        return this.finishOnCancel;
    }

    public ColorModel getStyle() {
        return this.style;
    }
}
