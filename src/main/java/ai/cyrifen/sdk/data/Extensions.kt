/*
 * Realm read and save helpers that each open and close their own instance, plus conversion of
 * consent maps to and from comma-separated NAME:bool text.
 */
package ai.cyrifen.sdk.data

import ai.cyrifen.sdk.data.enums.ConsentType
import ai.cyrifen.sdk.managers.RealmManager
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import java.util.EnumMap

// Returns an unmanaged copy of the first match (or the default) and closes this realm.
internal inline fun <reified T : RealmModel> Realm.firstOr(defaultIfNull: T, query: (RealmQuery<T>) -> RealmQuery<T>): T {
    val obj = query(where(T::class.java)).findFirst()

    val result = obj?.let {
        copyFromRealm(it)
    } ?: defaultIfNull

    close()

    return result
}

internal fun RealmObject.save() {
    val realm = RealmManager.getCyrifenInstance()

    // Copy-or-update replaces any stored object with the same primary key instead of adding a
    // duplicate.
    realm.executeTransaction {
        it.copyToRealmOrUpdate(this)
    }

    realm.close()
}

internal fun Boolean.toInt() = if (this) 1 else 0

internal fun String.toConsentTypeMap(): Map<ConsentType, Boolean> {
    return split(",").filter { it.isNotBlank() }.associateTo(EnumMap(ConsentType::class.java)) {
        val keyValue = it.split(":")
        // An unknown name makes valueOf throw, and any value but "true" in any case, such as
        // "yes", reads as false.
        ConsentType.valueOf(keyValue[0]) to keyValue[1].toBoolean()
    }
}

internal fun Map<ConsentType, Boolean>.stringify() = map {
    "${it.key}:${it.value}"
}.joinToString(separator = ",")
