package com.galrivo.android.map.modules.view.gl.controller.control

/**
 * Destination given by an id.
 */
internal class IdDestination(val id: String) : Destination()
