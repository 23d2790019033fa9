package com.galrivo.android.common.model

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

data class BeaconRegex(
	val bssidRegex: String? = null
) {
	// Null when no regex is given or it does not compile
	val compiledBssidPattern: Pattern? by lazy {
		bssidRegex?.let {
			try {
				Pattern.compile(it)
			} catch (ignored: PatternSyntaxException) {
				null
			}
		}
	}

	/**
	 * Returns null rather than false when no pattern compiled; find() also matches substrings.
	 */
	fun isKnownBssid(bssid: String) = compiledBssidPattern?.matcher(bssid)?.find()
}
