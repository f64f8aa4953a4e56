package ai.cyrifen.sdk.core;

import java.util.ArrayList;

public interface MetaCallback {
    /**
     * Called with the user's pairs; empty when there are none or they couldn't be fetched.
     */
    void onResponse(ArrayList<Meta> metas);
}
