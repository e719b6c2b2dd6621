/*
 * Loads settings in two steps through a stream that a subclass provides. readProperties parses the
 * stream of the installed instance into a staging set, and applyProperties swaps that set in as
 * the one getProperty reads. All state is static, so instance must be set before reading. A failed
 * read leaves both the staged and the applied sets as they were.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Static settings of the app: read from the stream of the installed source, then applied, then looked up by key.
 */
public abstract class PropertiesManager {
    /**
     * Singleton: the source of the properties.
     */
    protected static PropertiesManager instance;

    /**
     * Properties read and not yet applied.
     */
    private static Properties read;

    /**
     * Properties in force.
     */
    private static Properties applied = new Properties();

    /**
     * Opens the stream of the properties.
     *
     * @return the stream
     * @throws StepException when the source can't be read
     */
    protected abstract InputStream openPropertiesStream() throws StepException;

    /**
     * Reads the properties of the installed source.
     *
     * @throws StepException when the source can't be read
     */
    public static void readProperties() throws StepException {
        final InputStream in = instance.openPropertiesStream();
        try {
            final Properties properties = new Properties();
            properties.load(in);
            read = properties;
        } catch (IOException e) {
            throw new StepException("Unable to read static properties file", e);
        } finally {
            try {
                // The stream is closed whether or not loading succeeded; a failure to close is
                // ignored so it can't hide the load result.
                in.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
    }

    /**
     * Puts the properties last read in force.
     */
    public static void applyProperties() {
        if (read != null) {
            // Clearing read means a second apply without a new read does nothing and keeps the
            // applied set.
            applied = read;
            read = null;
        }
    }

    /**
     * Gives a property in force.
     *
     * @param key the key
     * @return the value, or null when not set
     */
    public static String getProperty(String key) {
        return applied.getProperty(key);
    }
}
