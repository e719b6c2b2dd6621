/*
 * Serves the SDK's UI and platform requests against the current activity. Dialog and error display
 * calls are each handed to a new AsyncTask that runs the inherited SdkManager method off the
 * caller's thread, and button clicks and dialog cancels route back into those calls. A
 * lock-guarded depth counter tracks nested busy sections, and checkSignature feeds the
 * conf/signature asset to RootDetection.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.dp4mobile.common.managers.SdkManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.locks.ReentrantLock;

public final class DialogController extends SdkManager implements DialogInterface.OnCancelListener, View.OnClickListener {
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Nesting count of busy sections, read and written only while holding lock; it never drops
     * below zero.
     */
    private int depth = 0;

    public static void init() {
        instance = new DialogController();
    }

    // inherited behaviour, run from the background tasks
    void baseShowDialog(int res) {
        super.showDialog(res);
    }

    void baseShowError(int res) {
        super.showError(res);
    }

    void baseHideDialog() {
        super.hideDialog();
    }

    @Override
    public final void showDialog(int res) {
        // The resource id travels as the first Integer parameter, which ProgressShowTask reads
        // back.
        new ProgressShowTask(this).execute(new Integer[]{Integer.valueOf(res)});
    }

    @Override
    public final void showError(int res) {
        new ProgressErrorTask(this).execute(new Integer[]{Integer.valueOf(res)});
    }

    @Override
    public final void hideDialog() {
        new ProgressHideTask(this).execute(new Void[0]);
    }

    @Override
    public final void onClick(View view) {
        // Only ResourceButton views react; a click shows the dialog for the button's resource id.
        if (view instanceof ResourceButton) {
            showDialog(((ResourceButton) view).getResourceId());
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        hideDialog();
    }

    // returns 1 when the check passes and 2 on status -4601
    @Override
    public final byte checkSignature() throws StepException {
        BufferedReader bufferedReader = null;
        try {
            // readLine strips line breaks, so a multi-line file reaches RootDetection as one
            // joined string.
            bufferedReader = new BufferedReader(new InputStreamReader(DPMobileApplication.getCurrentActivity().getAssets().open("conf/signature")));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
            RootDetectionResult result = RootDetection.check(stringBuilder.toString());
            int status = result.getStatus();
            if (status == 0) {
                return (byte) 1;
            }
            // Status 0 passes, -4601 yields 2, and every other status throws with the result's
            // error code.
            if (status != -4601) {
                throw new StepException("An error occured during Root Detection, error code: " + result.getErrorCode());
            }
            return (byte) 2;
        } catch (StepException e3) {
            // Rethrown as is so the generic catch below does not wrap it again.
            throw e3;
        } catch (Exception e4) {
            throw new StepException("An error occured during Root Detection", e4);
        } finally {
            if (bufferedReader != null) {
                // An IOException while closing throws from finally, which replaces the value or
                // exception the try produced.
                try {
                    bufferedReader.close();
                } catch (IOException e6) {
                    throw new StepException("An error occured during Root Detection", e6);
                }
            }
        }
    }

    @Override
    public final void beginBusy() {
        this.lock.lock();
        this.depth++;
        this.lock.unlock();
    }

    @Override
    public final void endBusy() {
        this.lock.lock();
        // An unmatched endBusy leaves the count at zero.
        if (this.depth > 0) {
            this.depth--;
        }
        this.lock.unlock();
    }

    @Override
    public final void resetBusy() {
        this.lock.lock();
        this.depth = 0;
        this.lock.unlock();
    }

    @Override
    public final boolean tryBeginBusy() {
        boolean claimed;
        this.lock.lock();
        // Claims only when nothing is busy: depth 0 becomes 1 and returns true; depth 2 stays 2
        // and returns false.
        if (this.depth == 0) {
            claimed = true;
            this.depth++;
            this.lock.unlock();
        } else {
            claimed = false;
            this.lock.unlock();
        }
        return claimed;
    }

    @Override
    public final boolean hasCamera() {
        return DPMobileApplication.getCurrentActivity().getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    @Override
    public final void openUrl(MessageTemplate messageTemplate) throws StepException {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(messageTemplate.getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DPMobileApplication.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or no app able to open it, becomes a
            // StepException naming the URL.
            throw new StepException("Unable to process the URL request. " + messageTemplate.getUrl(), e);
        }
    }

    @Override
    public final String getAppName() {
        return "dp4mob_android";
    }

    @Override
    public final String getSeparator() {
        return ",";
    }

    @Override
    public final String getDecimalSeparator() {
        return ",";
    }
}
