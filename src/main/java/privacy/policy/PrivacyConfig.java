/*
 * Turns the JSON text of the remote app config into a flat set of fields. parse reads only the
 * object under "data", copies values from each optional named section, and leaves every field at
 * its default ("", 0 or false) when its section or key is missing. Any parse failure, including an
 * Error, is logged and a default-filled object is returned, so callers never get null.
 * PrivacyPolicyManager uses the update times and the offline flag to decide when stored consent
 * must be reset.
 */
package privacy.policy;

import org.json.JSONObject;

public class PrivacyConfig {

    /**
     * Comes from data.is_offline, and is false when that key is absent.
     */
    public boolean offline;
    public String umengAppKey = "";
    public String appsFlyerDevKey = "";
    public String rangersAppId = "";
    public String rangersAppName = "";
    public String taurusAppId = "";
    public String weChatAppId = "";
    public String privacyPolicyUrl = "";
    /**
     * A value of 0 means no time was sent, and the manager treats 0 as "no change" when comparing
     * with stored times.
     */
    public long privacyUpdateTime = 0;
    public long agreementUpdateTime = 0;
    public String agreementListUrl = "";
    public String agreementYUrl = "";
    public String antiCheatUrl = "";
    public String userAgreementUrl = "";
    public String userLogoutUrl = "";
    public String withdrawAgreementUrl = "";
    public String udeskDomain = "";
    public String udeskAppKey = "";
    public String udeskAppId = "";
    public int retentionType;
    public int retentionNum;

    public static PrivacyConfig parse(String content) {
        PrivacyConfig config = new PrivacyConfig();
        try {
            // A missing or non-object "data" yields null, and the object is then returned with all
            // defaults.
            JSONObject jsonData = new JSONObject(content).optJSONObject("data");

            if (jsonData != null) {
                //checkIsOffline
                config.offline = jsonData.optBoolean("is_offline");

                //checkUmeng
                JSONObject umengJson = jsonData.optJSONObject("Umeng");
                if (umengJson != null) {
                    // optString returns "" for a missing key, so the field keeps a non-null value.
                    config.umengAppKey = umengJson.optString("AppKey");
                }

                //checkAppsFlyer
                JSONObject appsFlyerJson = jsonData.optJSONObject("AppsFlyer");
                if (appsFlyerJson != null) {
                    config.appsFlyerDevKey = appsFlyerJson.optString("DevKey");
                }

                //checkRangersAppLog
                JSONObject rangersJson = jsonData.optJSONObject("RangersAppLog");
                if (rangersJson != null) {
                    config.rangersAppId = rangersJson.optString("AppId");
                    config.rangersAppName = rangersJson.optString("AppName");
                }

                JSONObject taurusXJson = jsonData.optJSONObject("TaurusX");
                if (taurusXJson != null) {
                    config.taurusAppId = taurusXJson.optString("AppId");
                }

                //checkWeChat
                JSONObject weChatJson = jsonData.optJSONObject("WeChat");
                if (weChatJson != null) {
                    config.weChatAppId = weChatJson.optString("AppId");
                }

                //checkPrivacy
                JSONObject privacyJson = jsonData.optJSONObject("Privacy");
                if (privacyJson != null) {
                    config.privacyPolicyUrl = privacyJson.optString("PrivacyPolicy");
                    // Example: {"data":{"Privacy":{"UpdateTime":5}}} gives privacyUpdateTime 5 and
                    // privacyPolicyUrl "", since optLong and optString fall back to 0 and "" when
                    // a key is missing.
                    config.privacyUpdateTime = privacyJson.optLong("UpdateTime");
                }

                //checkUdesk
                JSONObject udeskJson = jsonData.optJSONObject("Udesk");
                if (udeskJson != null) {
                    config.udeskDomain = udeskJson.optString("Domain");
                    config.udeskAppKey = udeskJson.optString("AppKey");
                    config.udeskAppId = udeskJson.optString("AppId");
                }

                //retention
                JSONObject retentionJson = jsonData.optJSONObject("Day1Retention");
                if (retentionJson != null) {
                    // Type and Num both default to 0; the explicit 0 here matches optInt's own
                    // fallback.
                    config.retentionType = retentionJson.optInt("Type", 0);
                    config.retentionNum = retentionJson.optInt("Num");
                }

                //checkAgreements
                JSONObject agreementsJson = jsonData.optJSONObject("Agreements");
                if (agreementsJson != null) {
                    // The agreement update time is taken from this section, separately from the
                    // privacy time, so the two can change independently.
                    config.agreementUpdateTime = agreementsJson.optLong("UpdateTime");
                    config.agreementListUrl = agreementsJson.optString("agreement_list_url");
                    config.agreementYUrl = agreementsJson.optString("agreement_y_url");
                    config.antiCheatUrl = agreementsJson.optString("anti_cheat_url");
                    config.userAgreementUrl = agreementsJson.optString("user_agreement_url");
                    config.userLogoutUrl = agreementsJson.optString("user_logout_url");
                    config.withdrawAgreementUrl = agreementsJson.optString("withdraw_agreement_url");
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return config;
    }

    public boolean isOffline() {
        return offline;
    }

    public long getPrivacyUpdateTime() {
        return privacyUpdateTime;
    }

    public long getAgreementUpdateTime() {
        return agreementUpdateTime;
    }

    public String getAgreementListUrl() {
        return agreementListUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }
}
