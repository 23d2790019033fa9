/*
 * Shorthands for setting a view's visibility (INVISIBLE keeps its layout space, GONE frees it) and
 * reading an EditText's text.
 */
package com.galrivo.android.common.extensions

import android.view.View
import android.widget.EditText

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun EditText.getTextString(): String {
    return text.toString()
}
