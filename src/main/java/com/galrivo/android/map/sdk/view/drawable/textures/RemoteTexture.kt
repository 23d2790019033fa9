/*
 * A texture kind identified only by an id and a URL.
 */
package com.galrivo.android.map.sdk.view.drawable.textures

class RemoteTexture(
        val id: String,
        val url: String
) : Texture()
