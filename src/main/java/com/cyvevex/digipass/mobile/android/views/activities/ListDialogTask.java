/*
 * Shows a list dialog for a DigipassActivity from a ListDialogModel and signals a waiting thread
 * when done. Like the alert task, it works under a shared lock and condition with a one-element
 * done flag, stores the dialog on the activity and sets dialogShown. Item clicks go to
 * ListItemClickListener, which receives this task and an index-to-value table.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import android.app.AlertDialog;

import com.cyvevex.digipass.mobile.android.core.UiHelper;

import java.util.Hashtable;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import unnamed.ViewFactory;
import unnamed.ViewStyler;
import unnamed.ListDialogModel;
import unnamed.ListItemModel;

final class ListDialogTask
  implements Runnable
{
  final DigipassActivity activity;
  private ListDialogModel model;
  private Lock lock;
  private Boolean[] done;
  private Condition condition;

  ListDialogTask(DigipassActivity activity, ListDialogModel model, Lock lock, Boolean[] done, Condition condition)
  {
    this.activity = activity;
    this.model = model;
    this.lock = lock;
    this.done = done;
    this.condition = condition;
  }

  public final void run()
  {
    try {
      new StringBuilder("Creating alert dialog with populist model: ").append(this.model.getName());
      UiHelper.init();
      this.lock.lock();
      AlertDialog.Builder builder = ViewFactory.createListDialogBuilder(this.activity, this.model);

      // Maps each row position to its item's value. Hashtable rejects null, so an item with a null
      // value makes put throw, and control falls to the catch.
      Hashtable ids = new Hashtable();
      int itemCount = this.model.getItems().size();
      CharSequence[] items = new CharSequence[itemCount];

      for (int i = 0; i < itemCount; i++) {
        ListItemModel item = (ListItemModel) this.model.getItems().get(i);
        items[i] = item.getLabel();
        ids.put(i, item.getValue());
      }

      builder.setItems(items, new ListItemClickListener(this, ids));

      this.activity.alertDialog = builder.show();

      ViewStyler.styleListView(this.activity.alertDialog.getListView(), this.model.getStyle());

      for (int i = 0; i < itemCount; i++) {
        ViewStyler.styleButton(this.activity.alertDialog.getButton(i), ((ListItemModel) this.model.getItems().get(i)).getValue());
      }
      this.activity.dialogShown = true;
    } catch (Exception ex) {
      UiHelper.showError(ex);
    } finally {
      // The finally runs on failure as well as success, so the waiter is signalled in both cases.
      this.done[0] = true;
      this.condition.signal();
      this.lock.unlock();
    }
  }
}
