/*
 * The outcome of a fingerprint session: success, cancel, or a negative error code with a message.
 */
package unnamed;

public interface AuthCallback {
    void onSucceeded();

    void onCancelled();

    void onError(int code, String message);
}
