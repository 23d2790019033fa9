/*
 * Sealed base for destinations, given either by map coordinates or by an id.
 */
package com.galrivo.android.map.modules.view.gl.controller.control

sealed class Destination
