package com.cyvevex.dp4mobile.common.managers;

import java.util.Map;

/**
 * A concrete subclass must assign instance before any call to getInstance.
 */
public abstract class BiometricManager {
    
    /**
     * Singleton.
     */
    protected static BiometricManager instance;
    
    /**
     * Returns the singleton.
     * 
     * @return the singleton
     */
    public static BiometricManager getInstance() {
        // Fails with IllegalStateException instead of returning null, so use before setup shows at
        // the call site.
        if (instance == null) {
            throw new IllegalStateException("AbstractBiometricManager not initialized");
        }
        return instance;
    }
    
    /**
     * Checks if authentication is available.
     * 
     * @return true if supported, false otherwise.
     */
    public abstract boolean isAvailable();
    
    /**
     * Save a template using the given key.
     * 
     * @param key string key
     * @param template the template to save
     */
    public abstract void saveTemplate(String key, String template);
    
    /**
     * Gets the template using a given key.
     * 
     * @param key string key
     * @return the template if present, else null
     */
    public abstract String getTemplate(String key);
    
    /**
     * Removes a template using the given key.
     * 
     * @param key string key
     */
    public abstract void removeTemplate(String key);
    
    /**
     * Triggers the enrolment.
     * 
     * @param title prompt title
     * @param hint prompt hint
     * @param message text shown when a finger is not recognised
     * @return enrolment result
     */
    public abstract Map.Entry enroll(String title, String hint, 
                                                             String message);
    
    /**
     * Returns true if the user is enrolled locally.
     * 
     * @return true if the user is enrolled
     */
    public abstract boolean isEnrolled();
}
