/*
 * Reduces permission check results to a granted or denied answer, and runs an action only when
 * every listed runtime permission is already held. The withPermissions and request variants check
 * each permission, run the action right away if all are granted, and otherwise request just the
 * missing ones under the given request code. On the request path the action does not run. Below
 * API 23 (M) the action runs without any check.
 */
package com.galrivo.android.common.extensions

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * An empty array returns false, so no results never counts as all granted.
 */
fun IntArray.allGranted(): Boolean =
        isNotEmpty() && all { it == PackageManager.PERMISSION_GRANTED }

// An empty result counts as denied
fun IntArray.anyDenied(): Boolean =
        isEmpty() || any { it == PackageManager.PERMISSION_DENIED }

fun Collection<Int>.allGranted(): Boolean =
        isNotEmpty() && all { it == PackageManager.PERMISSION_GRANTED }

// An empty result counts as denied
fun Collection<Int>.anyDenied(): Boolean =
        isEmpty() || any { it == PackageManager.PERMISSION_DENIED }

inline fun Activity.withPermissions(
        requestCode: Int,
        permissions: Array<out String>,
        crossinline action: () -> Unit
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // If permissions is empty, the mapped list is empty and allGranted is false, so the action
        // does not run and an empty array is requested instead.
        val allPermissionsGranted = permissions.map { checkSelfPermission(it) }.allGranted()
        if (allPermissionsGranted) {
            action()
        } else {
            // Each permission is checked a second time here; filter keeps the caller's order, so
            // with [A, B, C] and only B held, [A, C] is requested.
            val notGrantedPermissions = permissions.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
            requestPermissions(notGrantedPermissions.toTypedArray(), requestCode)
        }
    } else {
        action()
    }
}

inline fun Fragment.withPermissions(
        requestCode: Int,
        permissions: Array<out String>,
        crossinline action: () -> Unit
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The check goes through the host activity, but requestPermissions is the fragment's own,
        // so the result goes to this fragment.
        val allPermissionsGranted = permissions.map { activity.checkSelfPermission(it) }.allGranted()
        if (allPermissionsGranted) {
            action()
        } else {
            val notGrantedPermissions = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
            requestPermissions(notGrantedPermissions.toTypedArray(), requestCode)
        }
    } else {
        action()
    }
}

/**
 * The request step is passed in as a function, so any Context can route the request to an
 * Activity, a Fragment or other code.
 */
inline fun Context.request(
        requestCode: Int,
        crossinline requestPermissions: (Array<out String>, requestCode: Int) -> Unit,
        crossinline action: () -> Unit,
        vararg permissions: String
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val allPermissionsGranted = permissions.map { checkSelfPermission(it) }.allGranted()
        if (allPermissionsGranted) {
            action()
        } else {
            val notGrantedPermissions = permissions.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
            requestPermissions(notGrantedPermissions.toTypedArray(), requestCode)
        }
    } else {
        action()
    }
}
