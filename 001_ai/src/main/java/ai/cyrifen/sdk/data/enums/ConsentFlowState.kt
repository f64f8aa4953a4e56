package ai.cyrifen.sdk.data.enums

/**
 * This Enum defines the flow state of the Consent Flow
 */
internal enum class ConsentFlowState {
	NONE,
	STARTED,
	
	CHECKING_AD_ID,
	FETCHING_CONSENT_MODELS,
	FETCHING_USER_CONSENTS,
	
	CHECKING_CONSENTS,
	
	ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED,
	
	ANDROID_10_LOCATION_PERMISSION_REQUESTED,
	
	ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED,
	ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED,
	
	UPLOADING_USER_CONSENTS,
	
	FINISHED;
	
	companion object {
		/**
		 * Matches the exact constant name. An unknown name throws NoSuchElementException instead
		 * of returning null.
		 */
		fun from(name: String) = ConsentFlowState.values().first { it.name == name }
	}
}
