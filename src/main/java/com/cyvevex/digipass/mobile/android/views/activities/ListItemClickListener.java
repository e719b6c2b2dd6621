/*
 * Click listener of a list dialog: turns the clicked position into an event number through ids and
 * sends it via the ListDialogTask's activity.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import android.content.DialogInterface;

import com.cyvevex.digipass.mobile.android.core.UiHelper;

import java.util.Hashtable;

/**
 * Sends the clicked item's value (an event number) to the current state.
 */
final class ListItemClickListener implements DialogInterface.OnClickListener {
  private final ListDialogTask owner;
  private final Hashtable ids;

  ListItemClickListener(ListDialogTask owner, Hashtable ids) {
    this.owner = owner;
    this.ids = ids;
  }

  public final void onClick(DialogInterface dialog, int which) {
    try {
      this.owner.activity.dialogShown = false;
      // ids maps a position to a decimal string. A missing entry or a non-numeric value lands in
      // the catch and is shown as an error.
      this.owner.activity.sendEvent(Integer.parseInt((String) this.ids.get(which)));
    } catch (Exception ex) {
      UiHelper.showError(ex);
    }
  }
}
