package ai.cyrifen.sdk.constants;

/**
 * The languages the consent texts and notifications are served in, by ISO 639-1 code.
 */
public enum CyrifenLanguage {
    EN("en"),
    NL("nl");

    private final String code;

    CyrifenLanguage(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Throws IllegalArgumentException for a code that no constant has.
     */
    public static CyrifenLanguage fromLanguage(String code) {
        for (CyrifenLanguage language : values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        throw new IllegalArgumentException("Unknown language: " + code);
    }
}
