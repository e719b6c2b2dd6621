/*
 * Plain open field list with no copying or locking; whoever holds the collector reads and appends
 * directly.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The intents that IntentQueueHandler received, in order.
 */
final class IntentCollector {
    final List<Intent> received = new ArrayList<>();
}
