/*
 * Handles the user cancelling an alert shown by AlertDialogTask. It reads that task's model and
 * activity, then either closes the activity, answers a pending SDK request, or cancels the running
 * SDK operation.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import android.content.DialogInterface;

import com.cyvevex.digipass.mobile.android.core.UiHelper;
import com.cyvevex.dp4mobile.common.managers.SdkManager;

final class AlertCancelListener
  implements DialogInterface.OnCancelListener
{
  private AlertDialogTask owner;

  AlertCancelListener(AlertDialogTask owner)
  {
    this.owner = owner;
  }

  public final void onCancel(DialogInterface dialog)
  {
    try
    {
      // The checks run in this order, so finishOnCancel takes priority even while a response is
      // pending.
      if (owner.model.isFinishOnCancel()) {
        owner.activity.finish();
      } else if (owner.activity.waitingForResponse) {
        SdkManager.getInstance().handleEvent(0);
        DigipassActivity.setWaitingForResponse(this.owner.activity, false);
      } else {
        SdkManager.getInstance().cancelOperation();
      }
      this.owner.activity.dialogShown = false;
    } catch (Exception ex) {
      UiHelper.showError(ex);
    }
  }
}
