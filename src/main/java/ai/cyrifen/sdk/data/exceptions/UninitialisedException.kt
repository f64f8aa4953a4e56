package ai.cyrifen.sdk.data.exceptions

/**
 * Thrown when a manager is used before it has what [what] names.
 */
class UninitialisedException(what: String) : Exception("Not initialised: $what")
