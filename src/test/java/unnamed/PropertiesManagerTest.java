/*
 * Checks that the static properties are already applied once the app has started. It then clears
 * the asset manager and checks that readProperties fails with a StepException keyed "Unable to
 * read static properties file". Calling applyProperties after that failed read still leaves the
 * earlier splashscreenImage value in place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.digipass.mobile.android.core.StaticPropertiesLoader;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertiesManagerTest {

    @Test
    public void startReadsTheStaticPropertiesAndAMissingAssetManagerFailsTheRead() throws Exception {
        // DPMobileApplication.onCreate has read and applied conf/static.properties
        assertEquals("splash.png", PropertiesManager.getProperty("splashscreenImage"));

        // The private static assetManager is cleared by reflection; set(null, null) works only
        // because the field is static, so no instance is needed.
        final Field assets = DPMobileApplication.class.getDeclaredField("assetManager");
        assets.setAccessible(true);
        assets.set(null, null);
        // The loader is initialised again after the clear, and the read that follows then fails,
        // as the catch below expects.
        StaticPropertiesLoader.initialize();
        try {
            PropertiesManager.readProperties();
            fail();
        } catch (StepException e) {
            assertEquals("Unable to read static properties file", e.getKey());
        }
        // The failed read must not have wiped what was applied earlier, so applying again still
        // yields splash.png.
        PropertiesManager.applyProperties();
        assertEquals("splash.png", PropertiesManager.getProperty("splashscreenImage"));
    }
}
