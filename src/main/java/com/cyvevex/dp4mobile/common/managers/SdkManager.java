/*
 * Holds the single current BaseState and routes every screen event, back press, cancel and timeout
 * to it. When the state is null, the app is on the menu, which openMainMenu draws and onMenuEvent
 * answers. States begin through startState and report their end with leaveState. Event 18 loads
 * the flows and starts InitThread, whose FlowEngine.process starts transactionListState and, once,
 * the session timer. Screens go to callback, the main activity given to setActivity, and blocking
 * dialogs go to the same activity.
 */
package com.cyvevex.dp4mobile.common.managers;

import com.cyvevex.digipass.mobile.android.views.activities.DigipassActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.AlertModel;
import unnamed.BaseState;
import unnamed.FingerprintInfo;
import unnamed.FlowHelper;
import unnamed.LicenseActionState;
import unnamed.LicenseEntry;
import unnamed.ListEntry;
import unnamed.ListItem;
import unnamed.MessageTemplate;
import unnamed.RenameInstanceState;
import unnamed.ScreenHost;
import unnamed.ScreenModel;
import unnamed.StepException;
import unnamed.TransactionListState;

/**
 * The app's controller: holds the current state and sends it the screen's events, keeps the active license,
 * and shows the menu (the license list) between states. Dialog and device calls are its subclass's.
 */
public abstract class SdkManager {
	// Screen state of the menu, and its events: a license item is 100 + its index in the store.
	public static final int MENU = 2;
	public static final int EVENT_TRANSACTIONS = 3;
	public static final int EVENT_RENAME = 4;
	public static final int EVENT_MESSAGE = 5;

	/**
	 * getInstance returns this field as it is, so it answers null until a subclass instance is
	 * stored here.
	 */
	protected static SdkManager instance;

	// True while a step runs that a back press must not interrupt.
	public boolean busy;

	/**
	 * The start state that FlowEngine.process begins every time it runs.
	 */
	public TransactionListState transactionListState;

	// The screen the states show on: the main activity.
	public ScreenHost callback;

	/**
	 * The same object as callback, kept with its concrete type for the dialog calls and string
	 * resources.
	 */
	private DigipassActivity activity;

	/**
	 * Null means no state runs: events then go to onMenuEvent and back opens the menu.
	 */
	private BaseState state;
	private LicenseEntry activeLicense;
	/**
	 * Created once by FlowEngine.process. terminate sets it back to null, so the next process call
	 * starts a new one.
	 */
	private SessionTimeoutThread session;
	private final Presenter presenter = new Presenter();
	private final FlowEngine flowEngine = new FlowEngine();

	public static SdkManager getInstance() {
		return instance;
	}

	/** Shows screens on the error path, whatever the current state. */
	public final class Presenter {
		public void showError(ScreenModel model) {
			callback.show(model);
		}
	}

	/** Runs the flow once InitThread has built its start state: that state becomes the current one. */
	public final class FlowEngine {
		public void process() {
			if (session == null && FlowManager.getFlow() != null) {
				session = new SessionTimeoutThread(SdkManager.this);
				session.start();
			}
			startState(transactionListState);
		}
	}

	public Presenter getPresenter() {
		return this.presenter;
	}

	public FlowEngine getFlowEngine() {
		return this.flowEngine;
	}

	public void setActivity(DigipassActivity activity) {
		this.activity = activity;
		this.callback = activity;
	}

	public BaseState getState() {
		return this.state;
	}

	/** Makes the state the current one and begins it. */
	public void startState(BaseState newState) {
		// The state becomes current before begin runs, so events that begin triggers reach it.
		// Each new state also restarts the session timer.
		this.state = newState;
		if (this.session != null) {
			this.session.resetTimer();
		}
		newState.begin();
	}

	/** Called by a state that ends: events then go to the menu. */
	public void leaveState(BaseState oldState) {
		// The identity check keeps a state that ends late from clearing a newer state.
		if (this.state == oldState) {
			this.state = null;
		}
	}

	/**
	 * Sends a screen event to the current state, or to the menu when no state runs. Event 18 (the app opened
	 * with no data) loads the flows and starts the flow's start request.
	 */
	public void handleEvent(int event) {
		// Every event, including 18, counts as activity and restarts the session timer.
		if (this.session != null) {
			this.session.resetTimer();
		}
		BaseState current = this.state;
		// Event 18 is checked before the state, so it reloads the flows and starts InitThread even
		// while a state runs, without clearing that state.
		if (event == 18) {
			loadFlows();
			new InitThread(this).start();
		} else if (current != null) {
			current.onEvent(event);
		} else {
			onMenuEvent(event);
		}
	}

	/** The back key: the current state's back, or the menu. */
	public void onBack() {
		if (this.state != null) {
			this.state.onBack();
		} else {
			openMainMenu();
		}
	}

	public void cancelOperation() {
		if (this.state != null) {
			this.state.cancel();
		}
	}

	/** Session end: the current state's timeout. */
	public void terminate(int reason) {
		this.session = null;
		if (this.state != null) {
			this.state.onTimeout(reason);
		}
	}

	/** Loads the flow descriptions unless one is already there; a signing error is thrown to the caller. */
	public void loadFlows() throws StepException {
		if (FlowManager.getFlow() == null) {
			FlowManager.getInstance().load();
		}
	}

	public LicenseEntry getLicense() {
		return getActiveLicense();
	}

	public LicenseEntry getActiveLicense() {
		return this.activeLicense;
	}

	public void setActiveLicense(LicenseEntry license) {
		this.activeLicense = license;
	}

	public void setBlocked(boolean blocked) {
		this.busy = blocked;
	}

	public void returnToList() throws StepException {
		showInstanceList();
	}

	public void showInstanceList() throws StepException {
		openMainMenu();
	}

	public void navigateEmpty(boolean keepLicense) throws StepException {
		if (!keepLicense) {
			// With keepLicense false the active license is cleared first, so the menu shows no
			// marker and no Rename button.
			this.activeLicense = null;
		}
		openMainMenu();
	}

	/** The menu: the stored licenses (the active one marked) and what can be done with the active one. */
	public void openMainMenu() {
		// Clearing the state routes the menu's clicks to onMenuEvent.
		this.state = null;
		ScreenModel model = new ScreenModel(MENU, getAppName());
		List entries = SettingsManager.getInstance().getLicenseStore().getEntries();
		if (entries.isEmpty()) {
			model.text("No license");
		}
		// Each license becomes item 100 + index, and the active one, found by identity, gets a "*
		// " prefix. For example, three licenses with the second active give items 100, 101 ("*
		// name") and 102.
		for (int i = 0; i < entries.size(); i++) {
			LicenseEntry entry = (LicenseEntry) entries.get(i);
			model.item(100 + i, (entry == this.activeLicense ? "* " : "") + entry.getName());
		}
		// Transactions and Secure message are always offered; Rename only when a license is
		// active.
		model.button(EVENT_TRANSACTIONS, "Transactions").button(EVENT_MESSAGE, "Secure message");
		if (this.activeLicense != null) {
			model.button(EVENT_RENAME, "Rename");
		}
		this.callback.show(model);
	}

	private void onMenuEvent(int event) {
		List entries = SettingsManager.getInstance().getLicenseStore().getEntries();
		// Bounds check on the index: with two licenses, event 101 picks the second, while 102
		// falls through to a menu redraw, as any unknown event does.
		if (event >= 100 && event - 100 < entries.size()) {
			setActiveLicense((LicenseEntry) entries.get(event - 100));
			openMainMenu();
		} else if (event == EVENT_RENAME && this.activeLicense != null) {
			startState(new RenameInstanceState(this.callback));
		} else if (event == EVENT_MESSAGE) {
			// The flows are loaded before the message state begins, which is created with index 0.
			loadFlows();
			startState(new LicenseActionState(this.callback, 0));
		} else if (event == EVENT_TRANSACTIONS) {
			// the screen state of the app's own start (IntentHandlerTask)
			this.callback.navigate(0);
			handleEvent(18);
		} else {
			openMainMenu();
		}
	}

	/** A secure channel message from outside (data URI, notification): handled as an API call on the first instance. */
	public void processMessage(String message) throws StepException {
		loadFlows();
		// Same path as EVENT_MESSAGE, except that the API message is set before the state begins.
		LicenseActionState action = new LicenseActionState(this.callback, 0);
		action.setApiMessage(message);
		startState(action);
	}

	/** A label message: the response screen shows the label, its image and the text that the message carries. */
	public void sendMessage(FingerprintInfo info, String label, ScreenHost screen, int index) throws StepException {
		String image = null;
		// Labels are matched ignoring case, and the loop doesn't stop at a match, so the last
		// match's image wins. With no match, the image stays null.
		for (ListEntry entry : FlowManager.getInstance().getLabels().getLabelList()) {
			if (entry.getText().equalsIgnoreCase(label)) {
				image = ((ListItem) entry).getImage();
			}
		}
		// The payload bytes are decoded as UTF-8. The screen has state 40 and a single OK button
		// sending event 1.
		screen.show(new ScreenModel(40, label).image(image).text(new String(FlowHelper.payload(info), StandardCharsets.UTF_8)).button(1, "OK"));
	}

	public void clearPendingResult() {
		TransactionListState.resultPending = false;
	}

	/** A validation template that isn't waited for is opened as a URL. */
	public void showTemplate(MessageTemplate template) throws StepException {
		openUrl(template);
	}

	public void showAccessError() throws StepException {
		// With no state running, the error's ERROR button makes sendEvent open the menu instead of
		// returning to an earlier screen.
		this.state = null;
		this.callback.show(new ScreenModel(DigipassActivity.ERROR, "Error").text("Access denied").button(DigipassActivity.ERROR, "OK"));
	}

	public void showResult(ScreenModel result) throws StepException {
		this.callback.show(result);
	}

	/** A wait dialog with the text of the string resource. */
	public void showDialog(int res) {
		// A progress dialog that doesn't finish the activity on cancel and has no style. showAlert
		// blocks a background caller until the dialog is done.
		this.activity.showAlert(new AlertModel(this.activity.getString(res), true, false, null));
	}

	public void showError(int res) {
		// Same as showDialog, but a plain alert instead of a progress one.
		this.activity.showAlert(new AlertModel(this.activity.getString(res), false, false, null));
	}

	public void hideDialog() {
		this.activity.hideDialogs();
	}

	public abstract byte checkSignature() throws StepException;

	public abstract void beginBusy();

	public abstract void endBusy();

	public abstract void resetBusy();

	public abstract boolean tryBeginBusy();

	public abstract boolean hasCamera();

	public abstract void openUrl(MessageTemplate template) throws StepException;

	public abstract String getAppName();

	public abstract String getSeparator();

	public abstract String getDecimalSeparator();
}
