/*
 * Holds a name and optional value; interceptors drop null-valued pairs.
 */
package com.galrivo.android.common.modules.internal.network.interceptors

data class KeyValue(val key: String, val value: String?)
