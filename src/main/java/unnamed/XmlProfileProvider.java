/*
 * Feeds FlowManager its locale and XML profiles from the app's assets: default profiles are listed
 * and opened in the xml folder, region profiles in xmldpplus. Every asset failure is rethrown as a
 * StepException whose message names the list or profile involved.
 */
package unnamed;

import com.cyvevex.digipass.mobile.android.core.DPMobileApplication;
import com.cyvevex.dp4mobile.common.managers.FlowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class XmlProfileProvider extends FlowManager {
    public static void init() {
        instance = new XmlProfileProvider();
    }

    @Override
    public final String getLocale() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // Country is appended only when it has two or more characters: en and US give en-US, en
        // with no country gives en.
        return country.length() > 1 ? language + "-" + country : language;
    }

    @Override
    protected final InputStream openDefaultStream(String path) throws StepException {
        try {
            // path is relative to the xml asset folder.
            return DPMobileApplication.getAssetManager().open("xml/" + path);
        } catch (Exception e) {
            throw new StepException("Unable to open the selected profile.", e);
        }
    }

    @Override
    protected final List listRegions() throws StepException {
        try {
            // FlowManager opens the regions listed here through openRegionStream, from the same
            // folder; the default regions are listed and opened from xml.
            return listXmlFiles("xmldpplus");
        } catch (Exception e) {
            throw new StepException("Unable to parse the DP PLUS profile list.", e);
        }
    }

    @Override
    protected final List listDefaultRegions() throws StepException {
        try {
            return listXmlFiles("xml");
        } catch (Exception e) {
            throw new StepException("Unable to parse the profile list.", e);
        }
    }

    @Override
    protected final InputStream openRegionStream(String name) throws StepException {
        try {
            return DPMobileApplication.getAssetManager().open("xmldpplus/" + name);
        } catch (Exception e) {
            throw new StepException("Unable to open the selected DP PLUS profile.", e);
        }
    }

    // lists the .xml files of an asset folder
    private static List listXmlFiles(String path) throws IOException {
        ArrayList names = new ArrayList();
        // AssetManager.list gives the entry names directly inside the folder, without the folder
        // prefix.
        for (String name : DPMobileApplication.getAssetManager().list(path)) {
            // The suffix test is case-sensitive, so a name ending .XML is left out.
            if (name.endsWith(".xml")) {
                names.add(name);
            }
        }
        return names;
    }
}
