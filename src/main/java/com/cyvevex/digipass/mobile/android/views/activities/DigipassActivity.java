/*
 * Hosts every screen of the app in one scrolling vertical layout. show stores a ScreenModel and
 * its state, refresh posts StatusRefresher to the UI thread, and display builds the views, wiring
 * each item and button to sendEvent. Clicks and back presses run through inBackground on AsyncTask
 * threads into SdkManager, whose states call show, navigate and the dialog methods back from those
 * threads. showAlert and showList block that background thread in runAndWait until the dialog
 * finishes. IntentHandlerTask handles the launch intent, and handlingIntent keeps a second intent
 * from being handled while one is in progress.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.digipass.mobile.android.core.UiHelper;
import com.cyvevex.dp4mobile.common.managers.SdkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AlertModel;
import unnamed.BaseState;
import unnamed.DateTimePickerHolder;
import unnamed.ListDialogModel;
import unnamed.ProgressTracker;
import unnamed.RefreshTimer;
import unnamed.ScreenHost;
import unnamed.ScreenModel;
import unnamed.ViewFactory;

/**
 * The main activity: shows the screen models of the current state and sends their buttons' and items' events
 * to it through SdkManager.
 */
public class DigipassActivity extends Activity implements ScreenHost {
  // Error screens (FlowHelper.errorScreen(StepException)) have this state; their button goes back to the screen before them.
  public static final int ERROR = -1;
  // Length of the countdown of a screen with a timer.
  public static final long TIMER_MILLIS = 30000;

  ProgressDialog progressDialog;
  AlertDialog alertDialog;
  /**
   * Reset to false by hideDialogs and when a list dialog item is clicked.
   */
  boolean dialogShown;
  boolean waitingForResponse;
  ProgressBar progressBar;
  public int refreshInterval = 1000;
  public Handler handler;
  /**
   * Posted on handler; resetScreen removes any pending run before the screen is rebuilt.
   */
  Runnable progressUpdater;
  RefreshTimer refreshTimer;
  /**
   * Volatile because show writes it from background steps while the UI thread and getField read
   * it.
   */
  volatile ScreenModel currentModel;
  LinearLayout contentLayout;
  /**
   * True from handleIntent until setIntentHandled(activity, true); while it is true, onNewIntent
   * only stores the new intent.
   */
  boolean handlingIntent;

  /**
   * The last non-error model shown before an error screen; sendEvent(ERROR) shows it again.
   */
  private volatile ScreenModel previousModel;
  /**
   * Written by show, navigate and setState from background steps and read by getState, hence
   * volatile.
   */
  private volatile int state;
  /**
   * Maps a control id to the EditText drawn for it. display fills it and resetScreen empties it,
   * so between the two getField falls back to the model.
   */
  private final Map<Integer, EditText> fields = new HashMap<Integer, EditText>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DPMobileApplication.readDensity(getWindowManager().getDefaultDisplay());
    // Bound to the main looper, so progressUpdater runs on the UI thread.
    this.handler = new Handler(Looper.getMainLooper());
    this.progressUpdater = new ProgressUpdater(this, (byte) 0);
    this.contentLayout = new LinearLayout(this);
    this.contentLayout.setOrientation(LinearLayout.VERTICAL);
    ScrollView scroll = new ScrollView(this);
    scroll.addView(this.contentLayout);
    setContentView(scroll);
    // When an SdkManager exists, this activity becomes its callback for screens and its target for
    // dialogs.
    if (SdkManager.getInstance() != null) {
      SdkManager.getInstance().setActivity(this);
    }
    // Runs synchronously inside onCreate, before the intent is handled.
    new SplashImageLoader(this).run();
    handleIntent(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stored even when the handling below is skipped, so getIntent always returns the newest
    // intent.
    setIntent(intent);
    if (!this.handlingIntent) {
      handleIntent(intent);
    }
  }

  private void handleIntent(Intent intent) {
    // The flag is set before the task starts, so an intent arriving in the meantime is not handled
    // alongside it.
    this.handlingIntent = true;
    new IntentHandlerTask(this, (byte) 0).execute(new Intent[]{intent});
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is never called, so back does not finish the activity by itself; the
    // current state or the menu decides what happens.
    inBackground(() -> SdkManager.getInstance().onBack());
  }

  // --- ScreenHost ---

  /** Keeps the model as the current one at once (its state answers getState) and draws it on the UI thread. */
  public void show(ScreenModel model) {
    // previousModel is saved only on a switch from a non-error screen to an error, so chained
    // errors keep the first screen. For example, menu, then error A, then error B: B's ERROR
    // button returns to the menu.
    if (model.getState() == ERROR && this.currentModel != null && this.currentModel.getState() != ERROR) {
      this.previousModel = this.currentModel;
    }
    // The countdown starts before the redraw, so display reads its remaining time from the new
    // countdown.
    if (model.hasTimer()) {
      ProgressTracker.getInstance().start(TIMER_MILLIS);
    }
    // state is written before the redraw is posted, so getState answers with the new state at
    // once, while drawing happens later on the UI thread.
    this.state = model.getState();
    this.currentModel = model;
    refresh();
  }

  public int getState() {
    return this.state;
  }

  public String getField(int id) {
    EditText field = this.fields.get(id);
    if (field != null) {
      return field.getText().toString();
    }
    // Not drawn yet: the model's first value.
    ScreenModel model = this.currentModel;
    if (model != null) {
      // Each field entry is {id, label, initial value}. An id found in neither the drawn fields
      // nor the model gives null.
      for (Object[] f : model.getFields()) {
        if (((Integer) f[0]) == id) {
          return (String) f[2];
        }
      }
    }
    return null;
  }

  /** Begins the current state again, or the app's start when none runs. */
  public void restart() {
    BaseState current = SdkManager.getInstance().getState();
    if (current != null) {
      current.begin();
    } else {
      // Event 18 makes handleEvent load the flows and start InitThread.
      SdkManager.getInstance().handleEvent(18);
    }
  }

  /** Moves to another screen state without a new model: the state's next event is taken in that state. */
  public void navigate(int newState) {
    // currentModel and the drawn views are left as they are; only what getState returns changes.
    this.state = newState;
  }

  // --- drawing ---

  /** Redraws the current model on the UI thread (StatusRefresher), restarting its countdown and timer. */
  public void refresh() {
    runOnUiThread(new StatusRefresher(this));
  }

  void resetScreen() {
    // Stops the old screen's pending progress update and its refresh timer before its views are
    // removed.
    this.handler.removeCallbacks(this.progressUpdater);
    if (this.refreshTimer != null) {
      this.refreshTimer.cancel();
    }
    // Stays null until a timer screen is drawn again.
    this.progressBar = null;
    this.fields.clear();
    this.contentLayout.removeAllViews();
  }

  /**
   * Views are only added, in a fixed order: title, optional image, texts, input fields, date and
   * time pickers, timer bar, items, then buttons. Emptying the layout is resetScreen's job.
   */
  private void display(ScreenModel model) {
    TextView title = new TextView(this);
    title.setText(model.getTitle());
    this.contentLayout.addView(title);
    if (model.getImage() != null) {
      // The image name gets the images/ prefix; for example, "logo.png" becomes "images/logo.png".
      ViewFactory.displayImage(this, this.contentLayout, "images/" + model.getImage());
    }
    for (String text : model.getTexts()) {
      TextView view = new TextView(this);
      view.setText(text);
      this.contentLayout.addView(view);
    }
    for (Object[] f : model.getFields()) {
      TextView label = new TextView(this);
      label.setText((String) f[1]);
      EditText edit = new EditText(this);
      // The field id becomes the view id and the key under which getField finds the EditText.
      edit.setId((Integer) f[0]);
      edit.setText((String) f[2]);
      this.fields.put((Integer) f[0], edit);
      this.contentLayout.addView(label);
      this.contentLayout.addView(edit);
    }
    if (model.hasDateTime()) {
      DatePicker date = new DatePicker(this);
      TimePicker time = new TimePicker(this);
      // The pickers are handed to DateTimePickerHolder. init keeps the date the picker already
      // shows and only attaches the change listener.
      DateTimePickerHolder.setPickers(date, time);
      date.init(date.getYear(), date.getMonth(), date.getDayOfMonth(), new DateChangeListener(this));
      time.setOnTimeChangedListener(new TimeChangeListener(this));
      this.contentLayout.addView(date);
      this.contentLayout.addView(time);
    }
    if (model.hasTimer()) {
      this.progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
      // The bar counts milliseconds: its maximum is 30000 and its progress is the time remaining.
      // For example, 12000 ms left fills 40% of it.
      this.progressBar.setMax((int) TIMER_MILLIS);
      this.progressBar.setProgress((int) ProgressTracker.getInstance().getRemainingTime());
      this.contentLayout.addView(this.progressBar);
    }
    for (Object[] item : model.getItems()) {
      // Items and buttons both go through addEventView, each entry being {event, label}; an item
      // becomes a clickable TextView and a button a Button.
      addEventView(new TextView(this), (String) item[1], (Integer) item[0]);
    }
    for (Object[] button : model.getButtons()) {
      addEventView(new Button(this), (String) button[1], (Integer) button[0]);
    }
  }

  private void addEventView(TextView view, String label, final int event) {
    view.setText(label);
    // The event is captured per view, so each click sends the number its own entry carried.
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        sendEvent(event);
      }
    });
    this.contentLayout.addView(view);
  }

  /** A button, item or list dialog click: its event goes to the current state; an error screen's button shows the screen before it. */
  void sendEvent(final int event) {
    inBackground(() -> {
      if (event != ERROR) {
        SdkManager.getInstance().handleEvent(event);
      } else if (SdkManager.getInstance().getState() != null && this.previousModel != null) {
        show(this.previousModel);
      } else {
        SdkManager.getInstance().openMainMenu();
      }
    });
  }

  /**
   * Runs a step of the states off the UI thread, after the steps before it, as IntentHandlerTask runs the start:
   * it may wait for a dialog or the network. Its error is shown.
   */
  private void inBackground(final Runnable step) {
    // Each step gets a new AsyncTask. Only Exception is caught, and the task's result is always
    // null.
    new AsyncTask<Object, Object, Object>() {
      protected Object doInBackground(Object... params) {
        try {
          step.run();
        } catch (Exception ex) {
          UiHelper.showError(ex);
        }
        return null;
      }
    }.execute();
  }

  // --- dialogs, shown on the UI thread while the calling thread waits ---

  public void showAlert(AlertModel model) {
    runAndWait(model);
  }

  public void showList(ListDialogModel model) {
    runAndWait(model);
  }

  private void runAndWait(Object model) {
    // Each call gets its own lock, condition and done flag, shared only with the one dialog task
    // built here.
    Lock lock = new ReentrantLock();
    Condition condition = lock.newCondition();
    Boolean[] done = {false};
    Runnable task = model instanceof AlertModel
        ? new AlertDialogTask(this, (AlertModel) model, lock, done, condition)
        : new ListDialogTask(this, (ListDialogModel) model, lock, done, condition);
    // On the UI thread the task runs directly with no wait, because waiting there would block the
    // thread that must draw and answer the dialog.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      task.run();
      return;
    }
    // The lock is taken before the task is posted. awaitUninterruptibly releases it while waiting
    // and takes it back before returning.
    lock.lock();
    try {
      runOnUiThread(task);
      // The loop rechecks done[0], so a wakeup before the flag is set does not end the wait;
      // interrupts are ignored.
      while (!done[0]) {
        condition.awaitUninterruptibly();
      }
    } finally {
      lock.unlock();
    }
  }

  public void hideDialogs() {
    // Posted to the UI thread so background steps can call it. Each dialog is dismissed only if it
    // exists.
    runOnUiThread(new Runnable() {
      public void run() {
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        if (alertDialog != null) {
          alertDialog.dismiss();
        }
        dialogShown = false;
      }
    });
  }

  static void setState(DigipassActivity activity, int state) {
    activity.state = state;
  }

  /** A notification intent: its message is handled as an API call. */
  static void handleNotification(DigipassActivity activity, Intent intent) {
    // The activity is registered first so that the API call's screens and dialogs reach it.
    SdkManager.getInstance().setActivity(activity);
    SdkManager.getInstance().processMessage(intent.getStringExtra(com.cyvevex.digipass.sdk.utils.notification.client.a.EXTRA_MESSAGE));
  }

  static void displayModel(DigipassActivity activity, ScreenModel model) {
    activity.display(model);
  }

  static void setWaitingForResponse(DigipassActivity activity, boolean waiting) {
    activity.waitingForResponse = waiting;
  }

  /** The intent has been handled: a new one may be taken. */
  static void setIntentHandled(DigipassActivity activity, boolean handled) {
    // Stored inverted: handled = true clears handlingIntent, so onNewIntent will handle the next
    // intent.
    activity.handlingIntent = !handled;
  }
}
