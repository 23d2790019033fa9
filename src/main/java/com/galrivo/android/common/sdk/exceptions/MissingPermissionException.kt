package com.galrivo.android.common.sdk.exceptions

/**
 * Thrown whenever Galrivo needs permission that has not been granted to complete your operation.
 */
class MissingPermissionException(val permission: String) : Exception("Permission is not satisfied: $permission")
