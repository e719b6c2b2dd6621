/*
 * Checks DeviceIdentifierManager's identifier using the same device values as KeyManagerTest.
 * These are an Android ID set through Settings.Secure and a device ID on the shadow
 * TelephonyManager, with READ_PHONE_STATE granted. computeIdentifier must give a 64-character
 * string that stays the same for the same inputs and changes when the Android ID changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.dp4mobile.common.managers.DeviceIdentifierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentifierTest {

    @Test
    public void identifierIsStableAndFollowsTheDeviceKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        DPMobileApplication.setCurrentActivity(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        DeviceIdentifierManager manager = DeviceIdentifierManager.getInstance();

        manager.computeIdentifier();
        String identifier = manager.getIdentifier();
        // With these inputs the identifier is 64 characters long.
        assertEquals(64, identifier.length());
        // Computing again with unchanged inputs must give the same identifier.
        manager.computeIdentifier();
        assertEquals(identifier, manager.getIdentifier());

        // Only the Android ID changes, so a different identifier shows the Android ID is part of
        // its input.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "c3d4");
        manager.computeIdentifier();
        assertNotEquals(identifier, manager.getIdentifier());
    }
}
