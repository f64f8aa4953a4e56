package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.constants.ConsentState;
import ai.cyrifen.sdk.constants.ConsentType;

import android.app.Activity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The consent types asked in one run of the legacy consent dialogs, one at a time, with the answer
 * given to each.
 */
class ConsentFlow {

    final Activity activity;
    private final ConsentType[] consentTypes;
    private final ConsentResponse response;
    private final Map<ConsentType, ConsentState> states = new EnumMap<>(ConsentType.class);
    private int index;

    ConsentFlow(Activity activity, ConsentType[] consentTypes, ConsentResponse response) {
        this.activity = activity;
        this.consentTypes = consentTypes;
        this.response = response;
    }

    boolean hasMore() {
        return index < consentTypes.length;
    }

    ConsentType getConsentType() {
        return consentTypes[index];
    }

    /**
     * Moves on to the next type.
     */
    ConsentFlow getNext() {
        index++;
        return this;
    }

    void setConsentState(ConsentType consentType, ConsentState state) {
        states.put(consentType, state);
    }

    /**
     * Hands the accepted types to the response, if there is one.
     */
    void respond() {
        if (response == null) {
            return;
        }
        List<ConsentType> approved = new ArrayList<>();
        for (Map.Entry<ConsentType, ConsentState> entry : states.entrySet()) {
            if (entry.getValue() == ConsentState.ACCEPTED) {
                approved.add(entry.getKey());
            }
        }
        response.onConsentsAnswered(approved.toArray(new ConsentType[0]));
    }
}
