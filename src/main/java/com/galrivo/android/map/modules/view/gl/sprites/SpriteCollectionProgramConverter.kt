package com.galrivo.android.map.modules.view.gl.sprites

import android.graphics.Point
import android.graphics.Rect
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.icons.sprites.SpriteSheet
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.modules.view.gl.program.GLIconRemoteProgram
import com.galrivo.android.map.renderer.sprite.SpriteCollection
import com.galrivo.android.map.renderer.sprite.items.SpriteAbsolute

/**
 * Turns each sprite sheet into an icon program that loads the sheet's image, with the sheet's sprites by logotype.
 */
class SpriteCollectionProgramConverter(
    private val controller: GLMapViewController,
    private val spriteSheets: List<SpriteSheet>
) {

    fun convert(): List<Pair<GLIconRemoteProgram, SpriteCollection>> {
        val context = CommonFactory.getInstance().context
        return spriteSheets.map { sheet ->
            // the sheet's image is as large as its arrangement
            val size = Point(
                sheet.arrangement.map { it.endX.toInt() }.maxOrNull() ?: 1,
                sheet.arrangement.map { it.endY.toInt() }.maxOrNull() ?: 1
            )
            val sprites = sheet.arrangement.map {
                val rect = it.rect
                SpriteAbsolute(it.uuid, Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt()))
            }
            GLIconRemoteProgram(controller, context, sheet.url) to SpriteCollection(size, sprites)
        }
    }
}
