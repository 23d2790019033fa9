package us.elrotro.conferenceapp2.utils

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable, underlined part of a text, drawn in the given colour.
 */
abstract class CustomClickableSpan(private val color: Int) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = true
    }
}
