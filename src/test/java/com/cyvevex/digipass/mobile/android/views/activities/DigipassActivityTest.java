/*
 * Tests the main activity with a stub SdkManager and a recording state. It covers screens built
 * from ScreenModel, alert and list dialogs, the countdown bar and refresh timer, the date and time
 * pickers, and how incoming intents are routed. setUp installs the stub, runs AsyncTasks inline,
 * creates the activity and starts a Recorder state on it, so every event a click produces lands in
 * Recorder.events. Each test drives the main looper by hand with idle or idleFor.
 */
package com.cyvevex.digipass.mobile.android.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevex.digipass.mobile.android.core.UiHelper;
import com.cyvevex.dp4mobile.common.managers.SdkManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AlertModel;
import unnamed.BaseState;
import unnamed.DateTimePickerHolder;
import unnamed.FlowHelper;
import unnamed.ListDialogModel;
import unnamed.ListItemModel;
import unnamed.MessageTemplate;
import unnamed.ProgressTracker;
import unnamed.ScreenHost;
import unnamed.ScreenModel;
import unnamed.StepException;

@RunWith(RobolectricTestRunner.class)
public class DigipassActivityTest {
    /** The real event routing; the start event and outside messages are only recorded. */
    static final class Manager extends SdkManager {
        final List<Integer> events = new ArrayList<Integer>();
        final List<String> messages = new ArrayList<String>();

        Manager() {
            // Sets the inherited instance field to this stub for the test.
            instance = this;
        }

        @Override
        public void handleEvent(int event) {
            this.events.add(event);
            // Event 18 is recorded but not routed further. Every other event goes through the real
            // handling, which is how clicks reach the Recorder.
            if (event != 18)
                super.handleEvent(event);
        }

        @Override
        public void processMessage(String message) {
            this.messages.add(message);
        }

        /**
         * The remaining overrides return fixed values or do nothing, so the tests need no device
         * features.
         */
        public byte checkSignature() { return 1; }
        public void beginBusy() { }
        public void endBusy() { }
        public void resetBusy() { }
        public boolean tryBeginBusy() { return true; }
        public boolean hasCamera() { return false; }
        public void openUrl(MessageTemplate template) { }
        public String getAppName() { return "app"; }
        public String getSeparator() { return ","; }
        public String getDecimalSeparator() { return ","; }
    }

    static final class Recorder extends BaseState {
        final List<Integer> events = new ArrayList<Integer>();
        boolean cancelled;

        Recorder(ScreenHost screen) {
            super(screen);
        }

        /**
         * Shows nothing at start, leaving the screen to each test.
         */
        protected void showFirstScreen() { }

        public void onEvent(int event) {
            this.events.add(event);
        }

        protected void onCancel() {
            this.cancelled = true;
        }
    }

    private Manager manager;
    private DigipassActivity activity;
    private Recorder state;

    @Before
    public void setUp() {
        // AsyncTasks run on the calling thread, so their results are ready by the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        this.manager = new Manager();
        this.activity = start(new Intent());
        this.state = new Recorder(this.activity);
        // The state starts after the activity exists, because Recorder takes the activity as its
        // ScreenHost.
        this.manager.startState(this.state);
    }

    private DigipassActivity start(Intent intent) {
        // Only create runs, not start or resume; idling afterwards lets work posted during
        // onCreate finish.
        DigipassActivity started = Robolectric.buildActivity(DigipassActivity.class, intent).create().get();
        idle();
        return started;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds a direct child of contentLayout by its exact text. Nested views are not searched, and
     * null means no match.
     */
    private TextView view(String text) {
        for (int i = 0; i < this.activity.contentLayout.getChildCount(); i++) {
            View v = this.activity.contentLayout.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
                return (TextView) v;
        }
        return null;
    }

    @Test
    public void screenShowsItsModelAndSendsButtonEventsToTheState() {
        this.activity.show(new ScreenModel(5, "Title").text("hello").field(12, "Message", "v").button(7, "Go").item(201, "First"));
        idle();
        assertNotNull(view("Title"));
        assertNotNull(view("hello"));
        assertEquals(5, this.activity.getState());
        ((EditText) this.activity.findViewById(12)).setText("typed");
        // getField reads the EditText whose view id is the id given to field, here 12.
        assertEquals("typed", this.activity.getField(12));
        view("Go").performClick();
        view("First").performClick();
        // Button 7 and item 201 reach the state in the order they were clicked.
        assertEquals(Arrays.asList(7, 201), this.state.events);

        // An error screen's button goes back to the screen before it.
        this.activity.show(FlowHelper.errorScreen(new StepException("Key", "It failed")));
        idle();
        // An error screen has state -1; its OK button brings back the previous screen, state 5.
        assertEquals(-1, this.activity.getState());
        assertNotNull(view("It failed"));
        view("OK").performClick();
        idle();
        assertEquals(5, this.activity.getState());
    }

    @Test
    public void cancelledAlertFinishesAnswersThePendingResponseOrCancels() {
        // With nothing pending and the third argument false, a cancel calls the state's onCancel
        // and clears dialogShown.
        this.activity.showAlert(new AlertModel("m", false, false, null));
        this.activity.alertDialog.cancel();
        idle();
        assertTrue(this.state.cancelled);
        assertFalse(this.activity.dialogShown);

        // With a response pending, a cancel answers it as event 0 instead of cancelling the state,
        // and clears the flag.
        this.activity.waitingForResponse = true;
        this.activity.showAlert(new AlertModel("m", false, false, null));
        this.activity.alertDialog.cancel();
        idle();
        assertEquals(Arrays.asList(0), this.state.events);
        assertFalse(this.activity.waitingForResponse);

        // With the third argument true, a cancel finishes the activity.
        this.activity.showAlert(new AlertModel("m", false, true, null));
        this.activity.alertDialog.cancel();
        idle();
        assertTrue(this.activity.isFinishing());
    }

    @Test
    public void errorShowsAsUiHelperDescribesIt() {
        // UiHelper is given only the exception, not the activity, and the dialog shows the
        // exception's message rather than its key.
        UiHelper.showError(new StepException("Key", "It failed"));
        idle();
        assertEquals("It failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void listDialogClickSendsTheItemValue() {
        this.activity.showList(new ListDialogModel("Pick", Arrays.asList(new ListItemModel("A", "201"), new ListItemModel("B", "202")), null));
        // clickOnItem(1) picks B, whose value "202" reaches the state as the number 202.
        shadowOf(this.activity.alertDialog).clickOnItem(1);
        idle();
        assertEquals(Arrays.asList(202), this.state.events);
    }

    @Test
    public void progressBarCountsDownThenSendsEvent29AndTheRefreshRedraws() {
        this.activity.show(new ScreenModel(40, "Response").timer(true));
        idle();
        // The first refresh timer is kept so the test can show that a later redraw replaces it.
        Object timer = this.activity.refreshTimer;
        // A 60 s countdown: after 1.1 s the bar's progress is above 1000 and no event has been
        // sent.
        ProgressTracker.getInstance().start(60000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(this.activity.progressBar.getProgress() > 1000);
        assertTrue(this.state.events.isEmpty());
        // Restarting at 500 ms lets the countdown run out within the next 1.1 s, which sends event
        // 29 once.
        ProgressTracker.getInstance().start(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList(29), this.state.events);

        // The refresh timer redraws the model and starts a new timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After 61 more seconds the refresh timer has fired: the model is redrawn with a new timer
        // and its title shows again.
        assertNotSame(timer, this.activity.refreshTimer);
        assertNotNull(view("Response"));
    }

    @Test
    public void pickersSetTheSharedGmtCalendar() {
        this.activity.show(new ScreenModel(9, "When").dateTime(true));
        idle();
        // The pickers are reached through DateTimePickerHolder's statics, the same holder whose
        // calendar is read back below.
        DateTimePickerHolder.getTimePicker().setHour(5);
        DateTimePickerHolder.getTimePicker().setMinute(7);
        DateTimePickerHolder.getDatePicker().updateDate(2030, 1, 3);
        Calendar c = DateTimePickerHolder.getCalendar();
        assertEquals("GMT", c.getTimeZone().getID());
        // Calendar months are 0-based, and updateDate takes a 0-based month too, so 2030, 1, 3, 5,
        // 7 come back unchanged in GMT.
        assertEquals(Arrays.asList(2030, 1, 3, 5, 7), Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
    }

    @Test
    public void intentWithDataGoesToDataUriHandlerElseEvent18() {
        // setUp's plain intent produced only event 18.
        assertEquals(Arrays.asList(18), this.manager.events);
        this.manager.events.clear();
        // The message query parameter of a VIEW intent and a notificationMessage extra both go to
        // processMessage, and neither one sends event 18.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("app://sign?message=0A01")));
        start(new Intent().putExtra("notificationMessage", "0B02"));
        assertEquals(Arrays.asList("0A01", "0B02"), this.manager.messages);
        assertTrue(this.manager.events.isEmpty());
    }
}
