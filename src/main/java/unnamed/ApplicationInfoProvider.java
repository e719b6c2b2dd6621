/*
 * Provides the KeyManager keys: init stores a new instance in the inherited instance field, the
 * device key joins two device identifiers, and the secret key passes a decrypted constant and the
 * current activity to FlowHelper.storeKey.
 */
package unnamed;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.dp4mobile.common.managers.KeyManager;

public final class ApplicationInfoProvider extends KeyManager {
    public static void init() {
        instance = new ApplicationInfoProvider();
    }

    @Override
    protected final String getDeviceKey() {
        // No separator is put between the Android ID and the second identifier.
        return new StringBuffer().append(DPMobileApplication.getAndroidId()).append(DPMobileApplication.getDeviceId2()).toString();
    }

    @Override
    protected final String getSecretKey() throws StepException {
        return FlowHelper.storeKey(FlowHelper.decryptString("BF3E6C7121ADF171581A5C4355A5EFC4", "859DAC346C747AA9891A90FA8E6B15CBE12A117DCB63D579CA509B3C7A820C03385CDB9180513E549F49C5275D8066BEC421643713D998A89B38D507061EF03B"), DPMobileApplication.getCurrentActivity());
    }

    @Override
    protected final String getAlternateKey() throws StepException {
        return getSecretKey();
    }
}
