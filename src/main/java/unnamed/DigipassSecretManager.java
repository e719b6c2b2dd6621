/*
 * Implements the biometric manager with FingerprintAuth and a KeyStoreVault named dfmf. enroll
 * prompts for a fingerprint and blocks its calling thread until DigipassCallback flags isDone,
 * then returns the entry the callback stored. Template strings are kept under keys in the vault,
 * opened by openStore and written back by saveStore, both with the same derived store key.
 * Failures from the fingerprint or vault layers become false, null or no effect rather than an
 * exception.
 */
package unnamed;

import android.content.Context;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.dp4mobile.common.managers.BiometricManager;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DigipassSecretManager extends BiometricManager {
    private final Context context;
    private final DigipassCallback callback;
    boolean isDone;
    /**
     * Written by DigipassCallback and returned by enroll: the key is the result code, the value an
     * optional message.
     */
    Map.Entry result;
    Lock lock;
    Condition condition;

    private DigipassSecretManager(Context context) {
        this.context = context;
        this.callback = new DigipassCallback(this, (byte) 0);
    }

    public static void init(Context context) {
        instance = new DigipassSecretManager(context);
    }

    @Override
    public final boolean isEnrolled() {
        try {
            return FingerprintAuth.hasEnrolledFingerprints(this.context);
        } catch (FingerprintException e) {
            return false;
        }
    }

    @Override
    public final boolean isAvailable() {
        try {
            return FingerprintAuth.isSupported(this.context);
        } catch (FingerprintException e) {
            return false;
        }
    }

    @Override
    public final Map.Entry enroll(String title, String hint, String message) {
        // Default result, code 1 with no message, returned when no fingerprint is enrolled, when
        // authenticate throws or when the wait is interrupted.
        this.result = new AbstractMap.SimpleEntry(Integer.valueOf(1), null);
        if (!isEnrolled()) {
            return this.result;
        }
        this.isDone = false;
        // A fresh lock and condition per call, created before authenticate so the callback finds
        // them in place.
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
        try {
            FingerprintAuth.authenticate(this.callback, DPMobileApplication.getCurrentActivity(), new DialogOptionsBuilder(this.context).setTitle(title).setHint(hint).setMessage(message).build());
            this.lock.lock();
            // wait until the callback reports a result
            while (!this.isDone) {
                this.condition.await();
            }
        } catch (FingerprintException e) {
        } catch (InterruptedException e2) {
            // The caller sees the interrupt, with the default result.
            Thread.currentThread().interrupt();
        } finally {
            // If authenticate threw, the lock was never taken, so it is released only when held.
            if (((ReentrantLock) this.lock).isHeldByCurrentThread()) {
                this.lock.unlock();
            }
        }
        return this.result;
    }

    @Override
    public final String getTemplate(String key) {
        KeyStoreVault store = openStore();
        if (store != null) {
            try {
                return store.getString(key);
            } catch (CryptoException e) {
            }
        }
        return null;
    }

    @Override
    public final void saveTemplate(String template, String key) {
        KeyStoreVault store = openStore();
        if (store != null) {
            try {
                store.putString(key, template);
                // Each change rewrites the vault; a failed write is dropped, so the caller cannot
                // tell it from success.
                saveStore(store);
            } catch (CryptoException e) {
            }
        }
    }

    @Override
    public final void removeTemplate(String key) {
        KeyStoreVault store = openStore();
        if (store != null) {
            try {
                store.remove(key);
                saveStore(store);
            } catch (CryptoException e) {
            }
        }
    }

    private KeyStoreVault openStore() {
        try {
            String storeKey = FlowHelper.storeKey(FlowHelper.decryptString("877324ACA617D0C30D2C2AF3AC3F0763", "947897618E85400C859D743EB48589AFE912EEF1D4C2CC55F8F7573E03DC6F91"), this.context);
            try {
                // Same 320 that saveStore passes to persist.
                return KeyStoreVault.create("dfmf", storeKey, 320, this.context);
            } catch (CryptoException e) {
                // drop a store that can no longer be opened
                try {
                    // Deleting discards every stored template; this call still returns null.
                    KeyStoreVault.deleteStore("dfmf", this.context);
                } catch (CryptoException e2) {
                }
                return null;
            }
        } catch (DecodeException | StepException e3) {
            return null;
        }
    }

    private void saveStore(KeyStoreVault keyStoreVault) {
        try {
            String storeKey = FlowHelper.storeKey(FlowHelper.decryptString("877324ACA617D0C30D2C2AF3AC3F0763", "947897618E85400C859D743EB48589AFE912EEF1D4C2CC55F8F7573E03DC6F91"), this.context);
            try {
                keyStoreVault.persist(storeKey, 320, this.context);
            } catch (CryptoException e) {
            }
        } catch (DecodeException | StepException e2) {
        }
    }
}
