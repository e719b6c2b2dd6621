// Stand-in for the root detection result of the maker's SDK.
package unnamed;

public final class RootDetectionResult {
    private final int status;
    private final int errorCode;

    RootDetectionResult(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return this.status;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
