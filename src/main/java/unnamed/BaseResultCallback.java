/*
 * Abstract receiver of an operation's outcome, which is passed its numeric code and data bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * Receives the result of an operation: its code and data.
 */
abstract class BaseResultCallback {
    public abstract void onResult(int errorCode, Bundle bundle);
}
