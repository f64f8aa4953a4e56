@file:JvmName("ExtensionsKt")

package ai.cyrifen.sdk.data

import ai.cyrifen.sdk.data.enums.ConsentType
import ai.cyrifen.sdk.managers.RealmManager
import io.realm.ImportFlag
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.kotlin.where
import java.util.EnumMap

/**
 * Closes the receiver Realm afterwards, so callers must not reuse it. The match is copied out so
 * it stays readable after closing.
 */
internal inline fun <reified T : RealmModel> Realm.firstOr(defaultIfNull: T, query: RealmQuery<T>.()->RealmQuery<T>): T {
	val result = this.where<T>().query().findFirst()
	val item =  if (result == null) defaultIfNull else this.copyFromRealm(result) ?: defaultIfNull
	
	this.close()
	
	return item
}

/**
 * Opens and closes its own instance. A stored row with the same primary key is overwritten.
 */
internal fun RealmObject.save() {
	val realm = RealmManager.getCyrifenInstance()
	realm.executeTransaction {
		it.copyToRealmOrUpdate(this)
	}
	realm.close()
}

internal fun Boolean.toInt() = if (this) 1 else 0

/**
 * Blank entries are skipped. An entry without ':' or with an unknown constant name throws.
 */
internal fun String.toConsentTypeMap(): MutableMap<ConsentType, Boolean> {
	return this.split(",")
		.filter { it.isNotBlank() }
		.associateTo(EnumMap(ConsentType::class.java)) {
			val (consent, status) = it.split(":")
			ConsentType.valueOf(consent) to status.toBoolean()
		}
}

internal fun Map<ConsentType, Boolean>.stringify(): String {
	return this
		.map { (consent, status) -> "$consent:$status" }
		.joinToString(",")
}
