/*
 * Runs on the given Looper and appends each message's Intent object to the owning collector's
 * received list.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class IntentQueueHandler extends Handler {
	private IntentCollector owner;

	IntentQueueHandler(IntentCollector collector, Looper looper) {
		super(looper);
		owner = collector;
	}

	@Override
	public final void handleMessage(Message message) { owner.received.add((Intent) message.obj); }
}
