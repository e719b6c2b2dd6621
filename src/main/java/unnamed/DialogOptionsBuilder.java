/*
 * Collects dialog settings with defaults, then hands itself to DialogOptions through build. The
 * text defaults come from CryptoUtil.decryptString. title, message and hint can be replaced
 * through setters that reject empty text with -5203.
 */
package unnamed;

import android.content.Context;

public final class DialogOptionsBuilder {
      /**
       * These fields are package-private so DialogOptions can read them directly. The three
       * private fields below have no getters, and DialogOptions returns fixed values for them
       * instead.
       */
      int backgroundColor;
      int titleColor;
      int errorColor;
      String title;
      String message;
      String hint;
      String buttonText;
      private boolean haptic;
      private String footer;
      private boolean cancellable;

    public DialogOptionsBuilder(final Context context) {
        // As Android colour ints, -16777216 is 0xFF000000 (opaque black), -1 is 0xFFFFFFFF (opaque
        // white) and -65536 is 0xFFFF0000 (opaque red).
        this.backgroundColor = -16777216;
        this.titleColor = -1;
        this.errorColor = -65536;
        this.title = CryptoUtil.decryptString("3DBA2D747718600C8750C0F005FE627483CA622987E897D5CBFD526115F4251992D6A29DDF9590E82FEC7D84E298321868F8CB533F");
        // The same encoded string that both fingerprint classes use for their default failure
        // message.
        this.message = CryptoUtil.decryptString("2CA33C7D611338459142D1B913FF3760C2C5672284A3");
        this.hint = CryptoUtil.decryptString("2EB726766111");
        this.buttonText = CryptoUtil.decryptString("2BB72479661C2F47");
        this.haptic = false;
        this.footer = null;
        this.cancellable = false;
    }

    public final DialogOptions build() {
        // Passes this builder, not a copy, so later setter calls also change options that were
        // already built.
        return new DialogOptions(this, (byte)0);
    }

    /**
     * Each setter rejects text that CryptoUtil.isEmpty reports as empty with -5203, keeping the
     * previous value.
     */
    public final DialogOptionsBuilder setTitle(final String title) throws FingerprintException {
        validate(title);
        this.title = title;
        return this;
    }

    public final DialogOptionsBuilder setMessage(final String message) throws FingerprintException {
        validate(message);
        this.message = message;
        return this;
    }

    public final DialogOptionsBuilder setHint(final String hint) throws FingerprintException {
        validate(hint);
        this.hint = hint;
        return this;
    }

    private static void validate(final String text) throws FingerprintException {
        if (CryptoUtil.isEmpty(text)) {
            throw new FingerprintException(-5203);
        }
    }
}
