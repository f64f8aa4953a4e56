@file:JvmName("ConsentModelKt")

package ai.cyrifen.sdk.data.models

import ai.cyrifen.sdk.data.enums.ConsentType

/**
 * Returns the first model with the given type, or null when none matches.
 */
internal fun List<ConsentModel>.find(type: ConsentType): ConsentModel? {
    return this.firstOrNull { it.type == type }
}
