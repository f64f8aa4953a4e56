/*
 * String keys for HTTP headers, URL path placeholders and JSON body fields, grouped in nested
 * classes by purpose and by endpoint so that each call site names its key through its endpoint.
 * Several groups use the same "data" key.
 */
package ai.cyrifen.sdk.constants;

public final class ApiKeys {

    public static final class Header {
        /**
         * The misspelled constant name is what callers use; the header string it holds is spelled
         * correctly.
         */
        public static final String AUTHORIZATON = "Authorization";
        public static final String CONTENT_TYPE = "Content-Type";
        /**
         * Carries the same timestamp that CyrifenApi.getHeaders signs, so the two must stay equal.
         */
        public static final String X_DATE = "X-Date";
    }

    /**
     * These names match the ":language_key" and ":ad_id" placeholders in the endpoint paths in
     * Configuration.
     */
    public static final class Url {
        public static final String LANGUAGE_KEY = "language_key";
        public static final String AD_ID = "ad_id";
    }

    public static final class GetConsents {
        public static final class Response {
            public static final String DATA = "data";
        }
    }

    public static final class GeofenceStatus {
        /**
         * Field name for the checksum that goes with the geofence status endpoint.
         */
        public static final String CHECKSUM = "checksum";
    }

    public static final class PostConsents {
        public static final class Request {
            public static final String DATA = "data";
        }

        public static final class Response {
            public static final String DATA = "data";
        }
    }

    public static final class GetConsent {
        public static final class Response {
            public static final String DATA = "data";
        }
    }

    public static final class BatchInteract {
        /**
         * JSON field that holds the list of interactions in a batch.
         */
        public static final String INTERACTIONS = "interactions";
    }
}
