/*
 * Delivers FingerprintAuth outcomes to a waiting DigipassSecretManager: each callback stores a
 * result entry, code 0 for success, 2 for cancel and 1 for error, then under the manager's lock
 * sets isDone and signals the condition that enroll waits on.
 */
package unnamed;

import java.util.AbstractMap;

class DigipassCallback implements AuthCallback {
    final DigipassSecretManager manager;

    private DigipassCallback(DigipassSecretManager digipassSecretManager) {
        this.manager = digipassSecretManager;
    }

    @Override
    public void onSucceeded() {
        this.manager.result = new AbstractMap.SimpleEntry(0, null);
        this.manager.lock.lock();
        this.manager.isDone = true;
        // isDone is set before signalling, so enroll's loop exits even if it had not started
        // waiting yet.
        this.manager.condition.signal();
        this.manager.lock.unlock();
    }

    @Override
    public void onCancelled() {
        this.manager.result = new AbstractMap.SimpleEntry(2, null);
        this.manager.lock.lock();
        this.manager.isDone = true;
        this.manager.condition.signal();
        this.manager.lock.unlock();
    }

    @Override
    public void onError(int code, String message) {
        // Only error -5212 keeps its message in the entry; any other error carries a null message.
        if (code == -5212) {
            this.manager.result = new AbstractMap.SimpleEntry(1, message);
            this.manager.lock.lock();
            this.manager.isDone = true;
            this.manager.condition.signal();
            this.manager.lock.unlock();
            return;
        }
        this.manager.result = new AbstractMap.SimpleEntry(1, null);
        this.manager.lock.lock();
        this.manager.isDone = true;
        this.manager.condition.signal();
        this.manager.lock.unlock();
    }

    DigipassCallback(DigipassSecretManager digipassSecretManager, byte marker) {
        this(digipassSecretManager);
    }
}
