/*
 * One nullable Long id; equality and hashing go by it.
 */
package com.estimote.cloud_plugin.internal.dagger.model

data class MeshId(val id: Long?)
