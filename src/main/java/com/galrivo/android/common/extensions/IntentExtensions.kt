package com.galrivo.android.common.extensions

import android.app.Activity
import android.os.Bundle
import java.io.Serializable

/**
 * ```
 * val exampleExtra: ExampleExtra by intentExtraSerializable("example_extra")
 * ```
 *
 * @param name - Key associated with value in extras.
 * @param [T] - Type of extra value.
 */
inline fun <reified T : Serializable> Activity.intentExtraSerializable(name: String) =
    IntentDelegate(name) { intent.getSerializableExtra(name) as T }

/**
 * ```
 * val exampleExtra: ExampleExtra by intentExtraSerializable("example_extra", ::ExampleExtra)
 * ```
 *
 * @param name - Key associated with value in extras.
 * @param conversion - Funtion that converts associated value to target.
 * @param [R] - Type of extra value.
 * @param [T] - Type of output value.
 */
inline fun <reified R : Serializable, T> Activity.intentExtraSerializable(name: String, noinline conversion: (R) -> T) =
    IntentDelegate(name) { conversion(intent.getSerializableExtra(name) as R) }

/**
 * The intent is read lazily, so declaring these as property initializers is fine. Extras without a
 * default yield null when the key is absent.
 */
fun Activity.intentExtraBooleanArray(name: String) = IntentDelegate(name) { intent.getBooleanArrayExtra(name) }

fun Activity.intentExtraByteArray(name: String) = IntentDelegate(name) { intent.getByteArrayExtra(name) }

/**
 * Returns defaultValue when the key is absent.
 */
fun Activity.intentExtraBoolean(name: String, defaultValue: Boolean) =
    IntentDelegate(name) { intent.getBooleanExtra(name, defaultValue) }

/**
 * Declared as non-null Bundle although the extra may be missing.
 */
fun Activity.intentExtraBundle(name: String): IntentDelegate<Bundle> = IntentDelegate(name) { intent.getBundleExtra(name) }

fun Activity.intentExtraString(name: String) = IntentDelegate(name) { intent.getStringExtra(name) }

fun Activity.intentIntExtra(name: String, defaultValue: Int) =
    IntentDelegate(name) { intent.getIntExtra(name, defaultValue) }

fun Activity.intentFloatExtra(name: String, defaultValue: Float) =
    IntentDelegate(name) { intent.getFloatExtra(name, defaultValue) }
