/*
 * Sealed root of the texture kinds, so a when over them can be exhaustive.
 */
package com.galrivo.android.map.sdk.view.drawable.textures

sealed class Texture
