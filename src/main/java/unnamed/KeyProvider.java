package unnamed;

import com.cyvevex.dp4mobile.common.managers.DeviceIdentifierManager;

/**
 * The seed depends only on the two constant arguments passed to FlowHelper.decryptString.
 */
public final class KeyProvider extends DeviceIdentifierManager {
    public static void init() {
        instance = new KeyProvider();
    }

    @Override
    protected final String getDeviceSeed() throws StepException {
        return FlowHelper.decryptString("58630CF0762FE433C15B2628463F0994", "C03AFA5F8E2A2645DD6BB968E3500A9DA22A41E81884293F9749F9FA7B2B90E9FE0AB4915877411F007333A9A6E53319E1A9F829DF22B528D1DCE5C13745E19F");
    }
}
