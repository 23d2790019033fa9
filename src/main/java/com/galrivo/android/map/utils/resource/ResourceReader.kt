/*
 * Abstracts reading a resource's text content, given its integer id.
 */
package com.galrivo.android.map.utils.resource

interface ResourceReader {
    fun readTextFileFromResource(resourceId: Int): String
}
