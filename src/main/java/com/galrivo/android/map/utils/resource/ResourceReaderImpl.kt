package com.galrivo.android.map.utils.resource

import android.content.res.Resources
import com.galrivo.android.common.CommonFactory
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Simple implementation of <code>ResourceReader</code>.
 *
 * Reads text data from raw resources file.
 *
 */
class ResourceReaderImpl : ResourceReader {

    private val context = CommonFactory.getInstance().context

    /**
     * Reads text data from raw resources file.
     *
     * @param resourceId
     *          raw resource identifier
     */
    override fun readTextFileFromResource(resourceId: Int): String {
        // An IO failure or a missing resource is rethrown as a RuntimeException that names the
        // resource id.
        return try {
            // readLines strips line endings and joinToString puts "\n" back only between lines, so
            // CRLF becomes LF and a trailing newline is dropped.
            context.resources.openRawResource(resourceId).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { bufReader ->
                    bufReader.readLines().joinToString("\n")
                }
            }
        } catch (e: IOException) {
            throw RuntimeException("Could not open resource: $resourceId", e)
        } catch (nfe: Resources.NotFoundException) {
            throw RuntimeException("Resource not found: $resourceId", nfe)
        }
    }
}
