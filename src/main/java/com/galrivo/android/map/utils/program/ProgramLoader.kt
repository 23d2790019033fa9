package com.galrivo.android.map.utils.program

/**
 * Handles loading of shader program.
 *
 * Compiles provided shader programs to <code>GLES20</code> shader program. <code>GLES20</code> shader program
 * owns both fragment and vertex shaders and directly informs GPU on how to handle provided renderable data.
 *
 */
interface ProgramLoader {

    /**
     * Returns the GL program object id, or 0 when the program cannot be created or linked.
     */
    fun compileProgram(vertexShaderResId: Int, fragmentShaderResId: Int): Int

    fun isProgramValid(programObjectId: Int): Boolean
}
