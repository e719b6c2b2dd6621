/*
 * Builds the prompt's view in code from DialogOptions when the fragment creates its dialog: a
 * vertical layout of title, hint and message texts, plus one button that calls the authenticator's
 * cancel. A message may arrive before that view exists, so showMessage stores the text and the
 * message view starts with whatever was stored; later calls update the view directly. Whether the
 * user can dismiss the dialog comes from the options at construction.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fingerprint prompt shown while a session runs: the options' title, hint, retry message and
 * button, in their colours. The button cancels the session.
 */
public final class FingerprintDialog extends DialogFragment {
    private final FingerprintAuthenticator authenticator;
    private final DialogOptions options;
    private TextView messageView;
    private String message;

    public FingerprintDialog(final FingerprintAuthenticator authenticator, final DialogOptions options) {
        this.authenticator = authenticator;
        this.options = options;
        setCancelable(options.isCancellable());
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        final LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(this.options.getBackgroundColor());
        layout.addView(text(this.options.getTitle(), this.options.getTitleColor()));
        // The hint uses the title colour; only the message line takes the error colour.
        layout.addView(text(this.options.getHint(), this.options.getTitleColor()));
        // Starts with any message given before the dialog was created, and stays empty when none
        // was given.
        this.messageView = text(this.message, this.options.getErrorColor());
        layout.addView(this.messageView);
        final Button button = new Button(getActivity());
        button.setText(this.options.getButtonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                FingerprintDialog.this.authenticator.cancel();
            }
        });
        layout.addView(button);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Shows a retry or sensor message under the hint; kept until the view exists.
     */
    public final void showMessage(final String text) {
        // The text is stored even when it is shown at once, so a dialog created again later starts
        // with the latest message.
        this.message = text;
        if (this.messageView != null) {
            this.messageView.setText(text);
        }
    }

    private TextView text(final String value, final int color) {
        final TextView view = new TextView(getActivity());
        view.setText(value);
        view.setTextColor(color);
        return view;
    }
}
