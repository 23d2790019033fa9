/*
 * Spreads priorities evenly over a list of programs, upward from the minimum, and runs the action
 * on each one.
 */
@file:JvmName("GLProgramKt")

package com.galrivo.android.map.renderer.programs

fun List<GLProgram<*>>.applyPriorities(
    minProgramPriority: Float,
    maxProgramPriority: Float,
    action: (GLProgram<*>) -> Unit
) {
    if (size != 0) {
        // With min 0, max 1 and four programs, the priorities are 0, 0.25, 0.5 and 0.75, so max
        // itself is never assigned.
        val stepSize = (maxProgramPriority - minProgramPriority) / size
        for (i in 0 until size) {
            getOrNull(i)?.let { program ->
                program.priority = i * stepSize + minProgramPriority

                action.invoke(program)
            }
        }
    }
}
