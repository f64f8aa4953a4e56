package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.constants.ConsentState;
import ai.cyrifen.sdk.constants.ConsentType;
import ai.cyrifen.sdk.managers.VersionManager;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one consent prompt (texts, brand color, refuse counts) together with the state and texts
 * of its linked system permission. getJson and fromJson store it as flat JSON under the "Consent."
 * keys below, and fromServerJson builds it from a server record.
 */
public class Consent implements JsonObjectType {
    /**
     * getJson and fromJson must use the same keys. If a key is renamed, fromJson ignores JSON
     * written under the old name and keeps the field default.
     */
    private static final String JSON_KEY_TYPE = "Consent.type";
    private static final String JSON_KEY_STATE = "Consent.state";
    private static final String JSON_KEY_TITLE = "Consent.title";
    private static final String JSON_KEY_DESCRIPTION = "Consent.description";
    private static final String JSON_KEY_BUTTON_ACCEPT = "Consent.button_accept";
    private static final String JSON_KEY_BUTTON_REFUSE = "Consent.button_refuse";
    private static final String JSON_KEY_BRAND_COLOR = "Consent.brand_color";
    private static final String JSON_KEY_REFUSE_COUNT = "Consent.refuse_count";
    private static final String JSON_KEY_MAX_CONSENT_REFUSE_COUNT = "Consent.max_consent_refuse_count";
    private static final String JSON_KEY_SYSTEM_PERMISSION_STATE = "Consent.system_permission_state";
    private static final String JSON_KEY_SYSTEM_PERMISSION_BACKGROUND_STATE = "Consent.system_permission_background_state";
    private static final String JSON_KEY_SYSTEM_PERMISSION_TITLE = "Consent.system_permission_title";
    private static final String JSON_KEY_SYSTEM_PERMISSION_DESCRIPTION = "Consent.system_permission_description";
    private static final String JSON_KEY_SYSTEM_PERMISSION_BUTTON_NEXT = "Consent.system_permission_button_next";
    private static final String JSON_KEY_SYSTEM_PERMISSION_REFUSE_COUNT = "Consent.system_permission_refuse_count";
    private static final String JSON_KEY_MAX_PERMISSION_REFUSE_COUNT = "Consent.max_permission_refuse_count";
    private static final String JSON_KEY_SERVER_ID = "Consent.server_id";
    private static final String JSON_KEY_SERVER_TYPE = "Consent.server_type";
    private static final String JSON_KEY_SERVER_PERMISSION_TYPE = "Consent.server_permission_type";
    private static final String JSON_KEY_SERVER_PERMISSION_ID = "Consent.server_permission_id";
    /**
     * A JSON null read with getString comes back as this text, so it is mapped back to a real
     * null.
     */
    private static final String JSON_EMPTY_STRING_VALUE_AFTER_PARSING = "null";
    private static final String TAG = Consent.class.getSimpleName();
    
    private ConsentType type;
    private ConsentState state = ConsentState.UNKNOWN;
    private String title;
    private String description;
    private String buttonAccept;
    private String buttonRefuse;
    private String brandColor;
    private int refuseCount;
    /**
     * Used when neither stored JSON nor the server's "screen_repeat" gives a value. The same holds
     * for maxPermissionRefuseCount (2).
     */
    private int maxConsentRefuseCount = 3;
    
    private ConsentState systemPermissionState = ConsentState.UNKNOWN;
    private ConsentState systemPermissionBackgroundState = ConsentState.UNKNOWN;
    private String systemPermissionTitle;
    private String systemPermissionDescription;
    private String systemPermissionButtonNext;
    private int systemPermissionRefuseCount;
    private int maxPermissionRefuseCount = 2;
    
    private int serverId;
    private String serverType;
    private String serverPermissionType;
    private int serverPermissionId;
    
    /**
     * A key that is absent keeps the field default. Unknown enum names are swallowed below, but
     * malformed JSON or a non-enum field of the wrong JSON type throws JSONException out of this
     * method.
     */
    public static Consent fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        
        Consent model = new Consent();
        
        try {
            // An unknown name, or a JSON null (read as "null"), makes valueOf throw. type then
            // stays null and the states stay UNKNOWN.
            model.type = root.has(JSON_KEY_TYPE) ? ConsentType.valueOf(root.getString(JSON_KEY_TYPE)) : model.type;
        } catch (IllegalArgumentException ignore) {
            //the ConsentType valueOf may receive a wrong parameter
        }
    
        try {
            model.state = root.has(JSON_KEY_STATE) ? ConsentState.valueOf(root.getString(JSON_KEY_STATE)) : model.state;
        } catch (IllegalArgumentException ignore) {
            //the ConsentState valueOf may receive a wrong parameter
        }
        model.title = root.has(JSON_KEY_TITLE) ? root.getString(JSON_KEY_TITLE) : model.title;
        model.description = root.has(JSON_KEY_DESCRIPTION) ? root.getString(JSON_KEY_DESCRIPTION) : model.description;
        model.buttonAccept = root.has(JSON_KEY_BUTTON_ACCEPT) ? root.getString(JSON_KEY_BUTTON_ACCEPT) : model.buttonAccept;
        model.buttonRefuse = root.has(JSON_KEY_BUTTON_REFUSE) ? root.getString(JSON_KEY_BUTTON_REFUSE) : model.buttonRefuse;
        
        model.brandColor = root.has(JSON_KEY_BRAND_COLOR) ? root.getString(JSON_KEY_BRAND_COLOR) : model.brandColor;
        // Catches both a JSON null and a stored literal "null", so getBrandColor never returns
        // "#NULL".
        if (JSON_EMPTY_STRING_VALUE_AFTER_PARSING.equals(model.brandColor)) {
            model.brandColor = null;
        }
    
        model.refuseCount = root.has(JSON_KEY_REFUSE_COUNT) ? root.getInt(JSON_KEY_REFUSE_COUNT) : model.refuseCount;
        model.maxConsentRefuseCount = root.has(JSON_KEY_MAX_CONSENT_REFUSE_COUNT) ? root.getInt(JSON_KEY_MAX_CONSENT_REFUSE_COUNT) : model.maxConsentRefuseCount;
    
        try {
            model.systemPermissionState = root.has(JSON_KEY_SYSTEM_PERMISSION_STATE) ? ConsentState.valueOf(root.getString(JSON_KEY_SYSTEM_PERMISSION_STATE)) : model.systemPermissionState;
        } catch (IllegalArgumentException ignore) {
            //the ConsentState valueOf may receive a wrong parameter
        }
    
        try {
            model.systemPermissionBackgroundState = root.has(JSON_KEY_SYSTEM_PERMISSION_BACKGROUND_STATE) ? ConsentState.valueOf(root.getString(JSON_KEY_SYSTEM_PERMISSION_BACKGROUND_STATE)) : model.systemPermissionBackgroundState;
        } catch (IllegalArgumentException ignore) {
            //the ConsentState valueOf may receive a wrong parameter
        }
        model.systemPermissionTitle = root.has(JSON_KEY_SYSTEM_PERMISSION_TITLE) ? root.getString(JSON_KEY_SYSTEM_PERMISSION_TITLE) : model.systemPermissionTitle;
        model.systemPermissionDescription = root.has(JSON_KEY_SYSTEM_PERMISSION_DESCRIPTION) ? root.getString(JSON_KEY_SYSTEM_PERMISSION_DESCRIPTION) : model.systemPermissionDescription;
        model.systemPermissionButtonNext = root.has(JSON_KEY_SYSTEM_PERMISSION_BUTTON_NEXT) ? root.getString(JSON_KEY_SYSTEM_PERMISSION_BUTTON_NEXT) : model.systemPermissionButtonNext;
        model.systemPermissionRefuseCount = root.has(JSON_KEY_SYSTEM_PERMISSION_REFUSE_COUNT) ? root.getInt(JSON_KEY_SYSTEM_PERMISSION_REFUSE_COUNT) : model.systemPermissionRefuseCount;
        model.maxPermissionRefuseCount = root.has(JSON_KEY_MAX_PERMISSION_REFUSE_COUNT) ? root.getInt(JSON_KEY_MAX_PERMISSION_REFUSE_COUNT) : model.maxPermissionRefuseCount;
        
        model.serverId = root.has(JSON_KEY_SERVER_ID) ? root.getInt(JSON_KEY_SERVER_ID) : model.serverId;
        model.serverType = root.has(JSON_KEY_SERVER_TYPE) ? root.getString(JSON_KEY_SERVER_TYPE) : model.serverType;
        model.serverPermissionType = root.has(JSON_KEY_SERVER_PERMISSION_TYPE) ? root.getString(JSON_KEY_SERVER_PERMISSION_TYPE) : model.serverPermissionType;
        model.serverPermissionId = root.has(JSON_KEY_SERVER_PERMISSION_ID) ? root.getInt(JSON_KEY_SERVER_PERMISSION_ID) : model.serverPermissionId;
        
        return model;
    }
    
    @Override
    public JSONObject getJson() {
        JSONObject root = new JSONObject();
        
        try {
            // type must be set before this is called. A null type throws NullPointerException,
            // which the JSONException catch does not handle.
            root.put(JSON_KEY_TYPE, type.name());
            root.put(JSON_KEY_STATE, state.name());
            // With org.json, putting a null value removes the key, so null strings are left out
            // and read back as null by fromJson.
            root.put(JSON_KEY_TITLE, title);
            root.put(JSON_KEY_DESCRIPTION, description);
            root.put(JSON_KEY_BUTTON_ACCEPT, buttonAccept);
            root.put(JSON_KEY_BUTTON_REFUSE, buttonRefuse);
            root.put(JSON_KEY_BRAND_COLOR, brandColor);
            root.put(JSON_KEY_REFUSE_COUNT, refuseCount);
            root.put(JSON_KEY_MAX_CONSENT_REFUSE_COUNT, maxConsentRefuseCount);
    
            root.put(JSON_KEY_SYSTEM_PERMISSION_STATE, systemPermissionState.name());
            root.put(JSON_KEY_SYSTEM_PERMISSION_BACKGROUND_STATE, systemPermissionBackgroundState.name());
            root.put(JSON_KEY_SYSTEM_PERMISSION_TITLE, systemPermissionTitle);
            root.put(JSON_KEY_SYSTEM_PERMISSION_DESCRIPTION, systemPermissionDescription);
            root.put(JSON_KEY_SYSTEM_PERMISSION_BUTTON_NEXT, systemPermissionButtonNext);
            root.put(JSON_KEY_SYSTEM_PERMISSION_REFUSE_COUNT, systemPermissionRefuseCount);
            root.put(JSON_KEY_MAX_PERMISSION_REFUSE_COUNT, maxPermissionRefuseCount);
            
            root.put(JSON_KEY_SERVER_ID, serverId);
            root.put(JSON_KEY_SERVER_TYPE, serverType);
            root.put(JSON_KEY_SERVER_PERMISSION_TYPE, serverPermissionType);
            root.put(JSON_KEY_SERVER_PERMISSION_ID, serverPermissionId);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
            e.printStackTrace();
        }
        
        return root;
    }
    
    /**
     * Resolve a Consent from a JsonObject.
     *
     * @param jsonObject The JsonObject
     * @param isSystemPermission Whether the JsonObject describes a system permission
     * @return The Consent, or null when the JsonObject could not be parsed
     */
    public static Consent fromServerJson(JSONObject jsonObject, boolean isSystemPermission) {
        // Returns null when any required field ("id", "type", "title", "message", and so on for
        // the branch taken) is missing or has the wrong JSON type.
        try {
            Consent model = new Consent();
            
            model.serverId = jsonObject.getInt("id");
            
            // A missing "type" is ignored here, but the non-inapp branches read "type" again and
            // then fail, so such a record still yields null.
            boolean isTypeInappPermission = false;
            try {
                isTypeInappPermission = "inapp_permission".equals(jsonObject.getString("type"));
            } catch (JSONException e) {
                // Drop.
            }
            
            // Checked before isSystemPermission. An "inapp_permission" record therefore only
            // carries serverId and an UNKNOWN permission state, and all its texts stay null even
            // when isSystemPermission is true.
            if (isTypeInappPermission) {
                model.systemPermissionState = ConsentState.UNKNOWN;
            } else if (isSystemPermission) {
                // The raw server value is kept. getServerPermissionType maps it on read.
                model.serverPermissionType = jsonObject.getString("type");
                model.systemPermissionBackgroundState = ConsentState.UNKNOWN;
                model.systemPermissionTitle = Consent.cleanServerHtml(jsonObject.getString("title"));
                model.systemPermissionDescription = Consent.cleanServerHtml(jsonObject.getString("message"));
                model.systemPermissionButtonNext = jsonObject.getString("next");
                model.systemPermissionRefuseCount = 0;
                // The permission's "screen_repeat" sets maxPermissionRefuseCount. The consent
                // branch below sends the same key to maxConsentRefuseCount instead.
                model.maxPermissionRefuseCount = jsonObject.has("screen_repeat") ? jsonObject.getInt("screen_repeat") : model.maxPermissionRefuseCount;
            } else {
                model.serverType = jsonObject.getString("type");
                model.type = ConsentType.fromServerType(model.serverType);
                model.state = ConsentState.UNKNOWN;
                model.title = Consent.cleanServerHtml(jsonObject.getString("title"));
                model.description = Consent.cleanServerHtml(jsonObject.getString("message"));
                model.buttonAccept = jsonObject.getString("accept");
                model.buttonRefuse = jsonObject.getString("refute");
                
                // Required for consents. Without it the whole record yields null.
                model.serverPermissionId = jsonObject.getInt("system_consent_id");
    
                if (jsonObject.has("brand_color")) {
                    String brandColor = jsonObject.getString("brand_color");
                    if (!"null".equals(brandColor)) {
                        model.brandColor = brandColor;
                    }
                }
                
    
                // Unlike the screen_repeat default, a missing refuse_count always resets to 0.
                model.refuseCount = jsonObject.has("refuse_count") ? jsonObject.getInt("refuse_count") : 0;
                model.maxConsentRefuseCount = jsonObject.has("screen_repeat") ? jsonObject.getInt("screen_repeat") : model.maxConsentRefuseCount;
            }
            
            return model;
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".fromServerJson(): " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Copies the permission fields from another Consent describing the same permission. serverId,
     * serverType, the consent texts and systemPermissionBackgroundState are kept.
     */
    public void mergePermission(Consent duplicatePermissionConsent) {
        this.serverPermissionType = duplicatePermissionConsent.serverPermissionType;
        this.systemPermissionState = duplicatePermissionConsent.systemPermissionState;
    
        // Afterwards state always equals the copied systemPermissionState.
        if (!this.state.equals(this.systemPermissionState)) {
            this.state = this.systemPermissionState;
        }

        this.systemPermissionTitle = duplicatePermissionConsent.systemPermissionTitle;
        this.systemPermissionDescription = duplicatePermissionConsent.systemPermissionDescription;
        this.systemPermissionButtonNext = duplicatePermissionConsent.systemPermissionButtonNext;
        this.systemPermissionRefuseCount = duplicatePermissionConsent.systemPermissionRefuseCount;
        this.maxPermissionRefuseCount = duplicatePermissionConsent.maxPermissionRefuseCount;
    }
    
    private static String cleanServerHtml(String htmlContent) {
        if (htmlContent == null) return null;
    
        // The regex removes only CR LF pairs, with no space inserted. "a\r\nb" becomes "ab", while
        // a lone "\n" or "\r" stays.
        return htmlContent.replaceAll("\\r\\n", "");
    }
    
    /**
     * Return the type of this Consent
     *
     * @return The type of this Consent
     */
    public ConsentType getType() {
        return type;
    }
    
    /**
     * Return the state of this Consent
     *
     * @return The state of this Consent
     */
    public ConsentState getState() {
        return state;
    }
    
    /**
     * Return the title of this Consent
     *
     * @return The title of this Consent
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Return the description of this Consent
     *
     * @return The description of this Consent
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Return the description of the "Accept" button of this Consent
     *
     * @return The description of the "Accept" button of this Consent
     */
    public String getButtonAccept() {
        return buttonAccept;
    }
    
    /**
     * Return the description of the "Refuse" button of this Consent
     *
     * @return The description of the "Refuse" button of this Consent
     */
    public String getButtonRefuse() {
        return buttonRefuse;
    }
    
    /**
     * Return the brand color
     *
     * @return the brand color
     */
    public String getBrandColor() {
        if (brandColor == null) return null;
        
        // Normalises on read only and leaves the stored value raw. "ff00aa" gives "#FF00AA" and
        // "#abc" gives "#ABC".
        return !brandColor.startsWith("#") ? "#" + brandColor.toUpperCase() : brandColor.toUpperCase();
    }
    
    /**
     * Return the number of refused Consents
     *
     * @return the number of refused Consents
     */
    public int getRefuseCount() {
        return refuseCount;
    }
    
    /**
     * Get the max rounds to show the consent
     *
     * @return the max rounds to show the consent
     */
    public int getMaxConsentRefuseCount() {
        return maxConsentRefuseCount;
    }
    
    /**
     * Return the state of this Consent of the system permission
     *
     * @return The state of this Consent of the system permission
     */
    public ConsentState getSystemPermissionState() {
        return systemPermissionState;
    }
    
    public ConsentState getSystemPermissionBackgroundState() {
        return systemPermissionBackgroundState;
    }
    
    /**
     * Return the state of this Consent of the system permission, without checking the local state
     *
     * @param context needed to get the actual permission state
     * @return The state of this Consent of the system permission
     */
    public ConsentState getSystemPermissionState(Context context) {
        // Unlike the getter without a Context, this rechecks the platform and overwrites the
        // cached systemPermissionState.
        if (type == null) {
            systemPermissionState = ConsentState.UNKNOWN;
        } else if (type.hasPermissions(context)) {
            systemPermissionState = ConsentState.ACCEPTED;
        } else {
            // A refuse count of 0 means the permission was never refused, so it is reported as
            // UNKNOWN rather than REFUSED.
            systemPermissionState = systemPermissionRefuseCount == 0 ? ConsentState.UNKNOWN : ConsentState.REFUSED;
        }
        
        return systemPermissionState;
    }
    
    public ConsentState getSystemPermissionBackgroundState(Context context) {
        if (type == null) {
            systemPermissionBackgroundState = ConsentState.UNKNOWN;
        } else if (VersionManager.isBelowAndroid10()) {
            systemPermissionBackgroundState = getSystemPermissionState(context);
        } else if (type.hasBackgroundPermission(context)) {
            systemPermissionBackgroundState = ConsentState.ACCEPTED;
        } else {
            // Shares systemPermissionRefuseCount with the foreground permission. There is no
            // separate background counter.
            systemPermissionBackgroundState = systemPermissionRefuseCount == 0 ? ConsentState.UNKNOWN : ConsentState.REFUSED;
        }
        
        return systemPermissionBackgroundState;
    }
    
    /**
     * Return the title of this Consent of the system permission
     *
     * @return The title of this Consent of the system permission
     */
    public String getSystemPermissionTitle() {
        return systemPermissionTitle;
    }
    
    /**
     * Return the description of this Consent of the system permission
     *
     * @return The description of this Consent of the system permission
     */
    public String getSystemPermissionDescription() {
        return systemPermissionDescription;
    }
    
    /**
     * Return the description of the "Next" button of this Consent of the system permission
     *
     * @return The description of the "Next" button of this Consent of the system permission
     */
    public String getSystemPermissionButtonNext() {
        return systemPermissionButtonNext;
    }
    
    /**
     * Return the number of refused Permissions
     *
     * @return the number of refused Permissions
     */
    public int getSystemPermissionRefuseCount() {
        return systemPermissionRefuseCount;
    }
    
    /**
     * Get the max rounds to show the permission
     *
     * @return the max rounds to show the permission
     */
    public int getMaxPermissionRefuseCount() {
        return maxPermissionRefuseCount;
    }
    
    /**
     * Get the id of this consent from the server
     *
     * @return the id of this consent from the server
     */
    public int getServerId() {
        return serverId;
    }
    
    /**
     * Get the type of this consent from the server
     *
     * @return the type of this consent from the server
     */
    public String getServerType() {
        // Maps on read only. The stored serverType and getJson still hold "tracking".
        if ("tracking".equals(serverType)){
            return "gdpr";
        }
        return serverType;
    }
    
    /**
     * Get the server_permission_type of this consent from the server
     *
     * @return the server_permission_type of this consent from the server
     */
    public String getServerPermissionType() {
        // Maps on read only. serverPermissionType keeps the raw server value.
        if ("tracking_permission".equals(serverPermissionType)){
            return "inapp_permission";
        }
        return serverPermissionType;
    }
    
    /**
     * Constant, whatever the consent's type.
     */
    public String getServerBackgroundPermissionType() {
        return "always_permission";
    }
    
    /**
     * Get the id of the linked permission
     *
     * @return the id of the linked permission
     */
    public int getServerPermissionId() {
        return serverPermissionId;
    }
    
    
    /**
     * Set the type of this Consent
     *
     * @param type the type
     */
    public void setType(ConsentType type) {
        this.type = type;
    }
    
    /**
     * Approve this Consent.
     */
    public void approve() {
        this.state = ConsentState.ACCEPTED;
    }
    
    /**
     * Refuse this Consent.
     */
    public void refuse() {
        this.state = ConsentState.REFUSED;
    }
    
    /**
     * Reset this Consent.
     */
    public void reset() {
        // Clears only the permission refuse count. refuseCount and both max counts are kept.
        this.state = ConsentState.UNKNOWN;
        this.systemPermissionState = ConsentState.UNKNOWN;
        this.systemPermissionBackgroundState = ConsentState.UNKNOWN;
        this.systemPermissionRefuseCount = 0;
    }
    
    /**
     * Approve this permission Consent.
     */
    public void approvePermission() {
        this.systemPermissionState = ConsentState.ACCEPTED;
        // The shared refuse count is cleared here only below Android 10. On 10 and higher it is
        // cleared in approveBackgroundPermission, so a foreground grant alone keeps it.
        VersionManager.whenBelow10(() -> this.systemPermissionRefuseCount = 0);
    }
    
    /**
     * Refuse this permission Consent.
     */
    public void refusePermission() {
        this.systemPermissionState = ConsentState.REFUSED;
        
    }
    
    /**
     * Increase the refuse count by 1.
     */
    public void increasePermissionRefuseCount() {
        // There is no upper bound, so the count may exceed maxPermissionRefuseCount. The same
        // holds for increaseRefuseCount.
        this.systemPermissionRefuseCount += 1;
    }
    
    /**
     * Update the refuse count of this Consent
     *
     * @param refuseCount the value to set
     */
    public void updatePermissionRefuseCount(int refuseCount) {
        this.systemPermissionRefuseCount = refuseCount;
    }
    
    /**
     * Approve this background permission Consent.
     */
    public void approveBackgroundPermission() {
        this.systemPermissionBackgroundState = ConsentState.ACCEPTED;
        // On Android 10 and higher the shared refuse count is cleared only once the background
        // permission is granted.
        VersionManager.when10OrHigher(() -> this.systemPermissionRefuseCount = 0);
    }
    
    /**
     * Refuse this background permission Consent.
     */
    public void refuseBackgroundPermission() {
        this.systemPermissionBackgroundState = ConsentState.REFUSED;
    }
    
    /**
     * Set the state of this Consent.
     *
     * @param state the state to set
     */
    public void setState(ConsentState state) {
        this.state = state;
    }

    /**
     * Set the state of this Consent of the system permission.
     *
     * @param systemPermissionState the state to set
     */
    public void setSystemPermissionState(ConsentState systemPermissionState) {
        this.systemPermissionState = systemPermissionState;
    }
    
    /**
     * Set the state of this Consent of the system background permission.
     *
     * @param systemPermissionBackgroundState the state to set
     */
    public void setSystemPermissionBackgroundState(ConsentState systemPermissionBackgroundState) {
        this.systemPermissionBackgroundState = systemPermissionBackgroundState;
    }
    
    /**
     * Increase the refuse count by 1.
     */
    public void increaseRefuseCount() {
        // Counts refusals of the consent prompt, separate from systemPermissionRefuseCount.
        this.refuseCount += 1;
    }
    
    /**
     * Update the refuse count of this Consent
     *
     * @param refuseCount the value to set
     */
    public void updateRefuseCount(int refuseCount) {
        this.refuseCount = refuseCount;
    }
    
    @Override
    public String toString() {
        // The permission description is cut to its first 100 characters (a 250-character text
        // prints only its first 100), and an empty or null description prints as null.
        return "Consent{" +
                "type=" + type +
                ", state=" + state +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", buttonAccept='" + buttonAccept + '\'' +
                ", buttonRefuse='" + buttonRefuse + '\'' +
                ", brandColor='" + brandColor + '\'' +
                ", refuseCount='" + refuseCount + '\'' +
                ", maxConsentRefuseCount='" + maxConsentRefuseCount + '\'' +
                ", systemPermissionState=" + systemPermissionState +
                ", systemPermissionBackgroundState=" + systemPermissionBackgroundState +
                ", systemPermissionTitle='" + systemPermissionTitle + '\'' +
                ", systemPermissionDescription='" + ((systemPermissionDescription == null ? 0 : systemPermissionDescription.length()) == 0 ? null : systemPermissionDescription.substring(0, Math.min((systemPermissionDescription == null ? 0 : systemPermissionDescription.length()), 100))) + '\'' +
                ", systemPermissionButtonNext='" + systemPermissionButtonNext + '\'' +
                ", systemPermissionRefuseCount=" + systemPermissionRefuseCount +
                ", maxPermissionRefuseCount=" + maxPermissionRefuseCount +
                ", serverId=" + serverId +
                ", serverType='" + serverType + '\'' +
                ", serverPermissionType='" + serverPermissionType + '\'' +
                ", serverPermissionId=" + serverPermissionId +
                '}';
    }
    
}
