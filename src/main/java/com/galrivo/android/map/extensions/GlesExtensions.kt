/*
 * Wraps GLES20 and GLUtils calls as top-level functions, mostly passing arguments straight through
 * and in a few cases fixing them: pixel reads and the viewport start at the origin, clearing
 * touches only the colour buffer, and blending uses one fixed factor pair. As with any GLES20
 * call, each must run on a thread whose GL context is current. The state they set, such as the
 * bound program, bound texture and blend mode, stays in effect for later draws.
 */
package com.galrivo.android.map.extensions

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import java.nio.Buffer
import java.nio.IntBuffer

/**
 * Reads a w by h block from the lower-left corner, packing each RGBA pixel's four bytes into one
 * int, so the buffer needs room for at least w * h ints.
 */
fun glReadPixels(w: Int, h: Int, intBuffer: IntBuffer?) = GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer)

fun glClear() = GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

fun glViewport(width: Int, height: Int) = GLES20.glViewport(0, 0, width, height)

fun glClearColor(red: Float, green: Float, blue: Float, alpha: Float) = GLES20.glClearColor(red, green, blue, alpha)

/**
 * Adds the source colour at full weight and scales the destination by one minus source alpha,
 * which suits colours already multiplied by their alpha; it only has effect once glEnableBlend has
 * been called.
 */
fun glBlendFunc() = GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

fun glEnableBlend() = GLES20.glEnable(GLES20.GL_BLEND)

fun glUniform4fv(location: Int, count: Int, v: FloatArray, offset: Int) = GLES20.glUniform4fv(location, count, v, offset)

fun glDrawArrays(mode: Int, first: Int, count: Int) = GLES20.glDrawArrays(mode, first, count)

fun glGetUniformLocation(program: Int, name: String) = GLES20.glGetUniformLocation(program, name)

fun glUniformMatrix4fv(location: Int, count: Int, transpose: Boolean, value: FloatArray, offset: Int) = GLES20.glUniformMatrix4fv(location, count, transpose, value, offset)

fun glUniform1f(location: Int, x: Float) = GLES20.glUniform1f(location, x)

fun glVertexAttribPointer(indx: Int, size: Int, type: Int, normalized: Boolean, stride: Int, ptr: Buffer) = GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, ptr)

fun glUseProgram(program: Int) = GLES20.glUseProgram(program)

fun glDeleteTextures(n: Int, textures: IntArray, offset: Int) = GLES20.glDeleteTextures(n, textures, offset)

fun glActiveTexture(texture: Int) = GLES20.glActiveTexture(texture)

fun glBindTexture(target: Int, texture: Int) = GLES20.glBindTexture(target, texture)

fun glUniform1i(location: Int, x: Int) = GLES20.glUniform1i(location, x)

/**
 * Enables the attribute array only while action runs, so the glVertexAttribPointer and
 * glDrawArrays calls that use it belong inside action; if action throws, the disable step is
 * skipped and the array stays enabled.
 */
fun useVertexAttribArray(index: Int, action: () -> Unit) {
    GLES20.glEnableVertexAttribArray(index)
    action.invoke()
    GLES20.glDisableVertexAttribArray(index)
}

fun glGetAttribLocation(program: Int, name: String) = GLES20.glGetAttribLocation(program, name)

fun glAttachShader(program: Int, shader: Int) = GLES20.glAttachShader(program, shader)

fun glLinkProgram(program: Int) = GLES20.glLinkProgram(program)

fun glGetProgramiv(program: Int, pname: Int, params: IntArray, offset: Int) = GLES20.glGetProgramiv(program, pname, params, offset)

fun glDeleteProgram(program: Int) = GLES20.glDeleteProgram(program)

fun glShaderSource(shader: Int, string: String) = GLES20.glShaderSource(shader, string)

fun glCompileShader(shader: Int) = GLES20.glCompileShader(shader)

fun glGetShaderiv(shader: Int, pname: Int, params: IntArray, offset: Int) = GLES20.glGetShaderiv(shader, pname, params, offset)

fun glDeleteShader(shader: Int) = GLES20.glDeleteShader(shader)

fun glValidateProgram(program: Int) = GLES20.glValidateProgram(program)

/**
 * Writes n new texture names into textures, starting at offset.
 */
fun glGenTextures(n: Int, textures: IntArray, offset: Int) = GLES20.glGenTextures(n, textures, offset)

fun glTexParameteri(target: Int, pname: Int, param: Int) = GLES20.glTexParameteri(target, pname, param)

/**
 * Uploads the bitmap into the texture bound to target at the given mip level, taking its format
 * and size from the bitmap.
 */
fun texImage2D(target: Int, level: Int, bitmap: Bitmap, border: Int) = GLUtils.texImage2D(target, level, bitmap, border)

/**
 * Builds the mip levels from level zero of the texture bound to target.
 */
fun glGenerateMipmap(target: Int) = GLES20.glGenerateMipmap(target)
