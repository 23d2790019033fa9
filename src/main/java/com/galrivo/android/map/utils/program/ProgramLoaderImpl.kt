/*
 * Builds GLES20 shader programs from raw-resource shader sources and caches them. compileProgram
 * first checks the program cache, keyed by the pair of resource ids, and revalidates a hit with
 * glValidateProgram. On a miss or a failed validation it compiles both shaders, links them, and
 * caches the program only when linking succeeds. Any failure returns 0, the GL id for no object.
 * Every GL call here acts on the GL context current on the calling thread.
 */
package com.galrivo.android.map.utils.program

import android.opengl.GLES20
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.utils.resource.ResourceReader
import java.util.concurrent.ConcurrentHashMap

/**
 * Program provider.
 *
 * Loads shader programs to GPU.
 *
 */
class ProgramLoaderImpl : ProgramLoader {

    /**
     * The reader is taken from MapFactory once, when the loader is constructed.
     */
    private val resourceReader = MapFactory.getInstance().resourceReader

    private val programCache = ProgramCache()
    private val shaderCache = ShaderCache()

    /**
     * Performs shader compilation program and protection from multiple shader program compilation in order to ensure
     * performance and stability.
     *
     * @param vertexShaderResId
     *          vertex shader source code in raw resource.
     * @param fragmentShaderResId
     *          fragment shader source code in raw resource.
     */
    override fun compileProgram(vertexShaderResId: Int, fragmentShaderResId: Int): Int {

        val programObjectId: Int

        val cached = programCache.get(vertexShaderResId, fragmentShaderResId)
        // A cached id is reused only if it still validates in the current GL state; otherwise a
        // fresh program is built and replaces it in the cache.
        if (cached != null && isProgramValid(cached)) {

            programObjectId = cached
        } else {
            programObjectId = run {

                // With forceNew set to true, the shader cache lookup is skipped and each build
                // compiles fresh shaders, which then overwrite the shader cache entry for the same
                // key.
                val vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderResId ,true)
                val fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderResId, true)

                val programId = GLES20.glCreateProgram()

                // glCreateProgram returns 0 when it cannot create a program, and that 0 is passed
                // straight back.
                if (programId == 0) {
                    0
                } else {
                    GLES20.glAttachShader(programId, vertexShader)
                    GLES20.glAttachShader(programId, fragmentShader)
                    GLES20.glLinkProgram(programId)

                    val linkStatus = IntArray(1)
                    GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0)

                    // A failed link deletes the program and leaves the cache untouched, so the
                    // next call tries again.
                    if (linkStatus[0] == 0) {
                        GLES20.glDeleteProgram(programId)
                        0
                    } else {
                        // With vertex id 12 and fragment id 34 the entry is stored under the key
                        // "12#34".
                        programCache.put(vertexShaderResId, fragmentShaderResId, programId)
                        programId
                    }
                }
            }
        }
        return programObjectId
    }

    override fun isProgramValid(programObjectId: Int): Boolean {
        // The validate status is read back through a one-element array, and any nonzero value
        // counts as valid.
        GLES20.glValidateProgram(programObjectId)
        val status = IntArray(1)
        GLES20.glGetProgramiv(programObjectId, GLES20.GL_VALIDATE_STATUS, status, 0)

        return status[0] != 0
    }

    private fun compileShader(type: Int, shaderCodeResId: Int, forceNew: Boolean): Int {
        if (!forceNew) {
            val cachedShaderId = shaderCache.get(type, shaderCodeResId)
            if (cachedShaderId != null) {
                return cachedShaderId
            }
        }
        val shaderObjectId: Int
        // The source is read before any GL object is created, so a read failure leaves no shader
        // behind.
        val shaderCode = resourceReader.readTextFileFromResource(shaderCodeResId)
        val shaderId = GLES20.glCreateShader(type)

        shaderObjectId = if (shaderId == 0) {
            0
        } else {
            GLES20.glShaderSource(shaderId, shaderCode)
            GLES20.glCompileShader(shaderId)

            val compileStatus = IntArray(1)
            GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0)

            // A shader that fails to compile is deleted and not cached, and 0 is returned.
            if (compileStatus[0] == 0) {
                GLES20.glDeleteShader(shaderId)
                0
            } else {
                shaderCache.put(type, shaderCodeResId, shaderId)
                shaderId
            }
        }

        return shaderObjectId
    }

    /**
     * Simple cache for shaders.
     */
    class ShaderCache {

        /**
         * The ConcurrentHashMap allows reads and writes from several threads without outside
         * locking; its values are GL shader ids.
         */
        private val map = ConcurrentHashMap<String, Int>()

        fun get(shaderType: Int, shaderResId: Int) : Int? {

            return map[getKey(shaderType, shaderResId)]
        }

        fun put(shaderType: Int, shaderResId: Int, compiledShaderId: Int) {

            map[getKey(shaderType, shaderResId)] = compiledShaderId
        }

        fun deleteAll() {

            // Each stored GL object is deleted before the map is cleared, so the ids are released
            // as well as forgotten.
            map.values.forEach { GLES20.glDeleteShader(it)}
            map.clear()
        }

        private fun getKey(shaderType: Int, shaderResId: Int): String {
            // The type is part of the key, so a vertex shader and a fragment shader built from the
            // same resource get separate entries.
            return shaderType.toString() + "#" + shaderResId.toString()
        }
    }

    /**
     * Simple cache for shader programs.
     */
    class ProgramCache {

        private val map = ConcurrentHashMap<String, Int>()

        fun get(vertexShaderResid: Int, fragmentShaderResId: Int) : Int? {

            return map[getKey(vertexShaderResid, fragmentShaderResId)]
        }

        fun put(vertexShaderResid: Int, fragmentShaderResId: Int, compiledProgramId: Int) {

            map[getKey(vertexShaderResid, fragmentShaderResId)] = compiledProgramId
        }

        fun deleteAll() {

            map.values.forEach { GLES20.glDeleteProgram(it)}
            map.clear()
        }

        private fun getKey(vertexShaderResid: Int, fragmentShaderResId: Int) : String {

            // The '#' separator keeps pairs apart: ids 1 and 23 give "1#23", while ids 12 and 3
            // give "12#3".
            return vertexShaderResid.toString() + "#" + fragmentShaderResId.toString()
        }
    }

    companion object {

        /**
         * Logging tag.
         */
        private val TAG = ProgramLoaderImpl::class.java.simpleName
    }
}
