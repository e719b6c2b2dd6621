/*
 * Checked exception that carries only an integer code, read back by getCode.
 */
package unnamed;

public final class CodeException extends Exception {
    private int code;

    public CodeException(final int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
