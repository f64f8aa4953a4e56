/*
 * Fills the consent dialog's views from a Consent, shown either as a consent or as a system
 * permission rationale, or from a stored ConsentModel. Each path goes through show, which sets the
 * title, the HTML-parsed message and the positive text, and tints the title and positive button
 * with the brand colour when it parses. Click handlers are set apart through chainable setters,
 * and setting the negative handler also makes that button visible.
 */
package ai.cyrifen.sdk.viewholders;

import ai.cyrifen.sdk.R;
import ai.cyrifen.sdk.core.Consent;
import ai.cyrifen.sdk.data.models.ConsentModel;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

/**
 * The views of the consent dialog (R.layout.dialog_consent): a title, a message that may hold
 * links, a positive button and a negative one that shows once it has a handler.
 */
public class ConsentDialogViewHolder {

    public final View rootView;
    private final TextView title;
    private final TextView message;
    private final Button positiveButton;
    private final Button negativeButton;
    /**
     * Kept only so callers can read back the model last given to setConsentModel.
     */
    private ConsentModel consentModel;

    public ConsentDialogViewHolder(View rootView) {
        this.rootView = rootView;
        title = rootView.findViewById(R.id.consent_title);
        message = rootView.findViewById(R.id.consent_message);
        positiveButton = rootView.findViewById(R.id.consent_positive);
        negativeButton = rootView.findViewById(R.id.consent_negative);
    }

    public void setConsent(Consent consent) {
        show(consent.getTitle(), consent.getDescription(), consent.getButtonAccept(), consent.getBrandColor());
        negativeButton.setText(consent.getButtonRefuse());
    }

    /**
     * Unlike setConsent, this leaves the negative button's text as it was.
     */
    public void setPermission(Consent consent) {
        show(consent.getSystemPermissionTitle(), consent.getSystemPermissionDescription(), consent.getSystemPermissionButtonNext(), consent.getBrandColor());
    }

    public ConsentModel getConsentModel() {
        return consentModel;
    }

    /**
     * A system permission's rationale confirms with its "next" text, a consent with "accept".
     */
    public void setConsentModel(ConsentModel consentModel) {
        this.consentModel = consentModel;
        // A null model is stored, but the views keep whatever text they already had.
        if (consentModel == null) {
            return;
        }
        show(consentModel.getTitle(), consentModel.getMessage(),
                consentModel.isSystemPermission() ? consentModel.getNext() : consentModel.getAccept(), consentModel.getBrandColour());
        negativeButton.setText(consentModel.getRefute());
    }

    /**
     * Returns this so both handlers can be set in one chained call.
     */
    public ConsentDialogViewHolder setPositiveButtonHandler(View.OnClickListener handler) {
        positiveButton.setOnClickListener(handler);
        return this;
    }

    public ConsentDialogViewHolder setNegativeButtonHandler(View.OnClickListener handler) {
        negativeButton.setOnClickListener(handler);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Makes the links in the message open; call it once the dialog shows.
     */
    public void enableDialogLinks() {
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void show(String titleText, String messageText, String positiveText, String brandColour) {
        title.setText(titleText);
        // A null message clears the text instead of being handed to the HTML parser.
        message.setText(messageText == null ? null : HtmlCompat.fromHtml(messageText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        positiveButton.setText(positiveText);
        // With a null or empty colour the title and button keep their current text colour.
        if (!TextUtils.isEmpty(brandColour)) {
            try {
                // A bare "FF0000" becomes "#FF0000", and "#00ff00" is kept as is; "red" turns into
                // "#red", which parseColor rejects.
                int colour = Color.parseColor(brandColour.startsWith("#") ? brandColour : "#" + brandColour);
                title.setTextColor(colour);
                positiveButton.setTextColor(colour);
            } catch (IllegalArgumentException e) {
                // Not a colour: the default text colour stays.
            }
        }
    }
}
