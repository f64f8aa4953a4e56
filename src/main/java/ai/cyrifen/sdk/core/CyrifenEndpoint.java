package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.config.Configuration;

import java.util.Map;

/**
 * One endpoint of the back end. Its path may hold placeholders such as ":ad_id", filled from the
 * map given to getUrl or getPath by the key after the colon.
 */
public class CyrifenEndpoint {

    private final String path;

    public CyrifenEndpoint(String path) {
        this.path = path;
    }

    /**
     * The full URL, for example "https://app.cyrifen.ai/api/2/settings".
     */
    public String getUrl() {
        return getUrl(null);
    }

    public String getUrl(Map<String, ?> parameters) {
        return Configuration.CYRIFEN_API_DOMAIN + getPath(parameters);
    }

    /**
     * The path that the request signature covers, for example "/api/2/settings".
     */
    public String getPath() {
        return getPath(null);
    }

    /**
     * With no parameters, or none for a placeholder, the placeholder stays as it is.
     */
    public String getPath(Map<String, ?> parameters) {
        String filled = path;
        if (parameters != null) {
            for (Map.Entry<String, ?> parameter : parameters.entrySet()) {
                filled = filled.replace(":" + parameter.getKey(), String.valueOf(parameter.getValue()));
            }
        }
        return "/" + Configuration.CYRIFEN_API_PATH + "/" + Configuration.CYRIFEN_API_VERSION + "/" + filled;
    }
}
