/*
 * Holds one eagerly created shared instance, whose config string stays null until something
 * assigns it.
 */
package privacy.policy;

public class PrivacyConfigHolder {

    public static PrivacyConfigHolder instance = new PrivacyConfigHolder();
    public String config;

    public static PrivacyConfigHolder getInstance() {
        return instance;
    }

    public String getConfig() {
        return config;
    }

}
