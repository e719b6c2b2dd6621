/*
 * Handles an incoming Intent on an AsyncTask background thread. One branch passes it to the
 * activity's notification handling. The other resets the activity state, binds the activity to the
 * SDK, and either forwards the intent's data URI or raises SDK event 18.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.cyvevex.digipass.mobile.android.core.UiHelper;
import com.cyvevex.dp4mobile.common.managers.SdkManager;
import com.cyvevex.dp4mobile.common.managers.DataUriHandler;

import unnamed.ProcessAbortedException;
import unnamed.CryptoUtil;

final class IntentHandlerTask
  extends AsyncTask
{
  private DigipassActivity activity;

  private IntentHandlerTask(DigipassActivity activity)
  {
    this.activity = activity;
  }

  IntentHandlerTask(DigipassActivity activity, byte unused)
  {
    this(activity);
  }

  protected final Object doInBackground(Object[] params) {
    return handleIntents((Intent[])params);
  }

  private Void handleIntents(Intent[] intentArray) {
    Intent theIntent = null;
    try {
      theIntent = intentArray[0];

      if (com.cyvevex.digipass.sdk.utils.notification.client.a.b(theIntent)) {
        DigipassActivity.handleNotification(this.activity, theIntent);
      }
      else {
        DigipassActivity.setState(this.activity, 0);
        SdkManager.getInstance().setActivity(this.activity);
        String uri = theIntent == null ? null : theIntent.getDataString();

        // A null intent yields a null uri, which is passed to CryptoUtil.isEmpty rather than
        // dereferenced here.
        if (!CryptoUtil.isEmpty(uri))
          DataUriHandler.handle(uri);
        else {
          SdkManager.getInstance().handleEvent(18);
        }
      }
    }
    catch (ProcessAbortedException ignored) {
    }
    catch (Exception ex) {
      UiHelper.showError(ex);
    }
    // This runs after either catch, so the activity is marked handled even when processing failed
    // or was aborted. ProcessAbortedException is dropped without showing anything.
    DigipassActivity.setIntentHandled(this.activity, true);
    return null;
  }
}
