/*
 * Infix lookup giving the first consent model of a type, or null.
 */
@file:JvmName("ConsentModelKt")

package ai.cyrifen.sdk.data.models

import ai.cyrifen.sdk.data.enums.ConsentType

internal infix fun List<ConsentModel>.find(type: ConsentType): ConsentModel? {
    return firstOrNull { it.type == type }
}
