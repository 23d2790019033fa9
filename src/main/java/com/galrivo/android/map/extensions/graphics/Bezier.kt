/*
 * Smooths a polyline into sampled points along joined Bezier curves. applyBezier first builds a
 * control list from the input, inserting midpoints between neighbouring points. It then reads that
 * list four entries at a time, sampling a cubic curve for each full group and a quadratic curve
 * when only three entries remain.
 */
package com.galrivo.android.map.extensions.graphics

import android.graphics.PointF

/* bezierPoint over line */
fun List<PointF>.applyBezier(detail:Float): List<PointF>{
    // For five points p0..p4, the control list is m01, p1, p2, m23, m23, p3, p4, where m is a
    // midpoint; this gives a cubic from m01 to m23 and a quadratic from m23 to p4. p0 itself never
    // appears, and fewer than three points give an empty result.
    val angleReg = mutableListOf<PointF>()
    var c = 1
    while (c<this.size-1){
        angleReg.add(centerForPoints(this[c-1],this[c]))
        angleReg.add(this[c])
        angleReg.add(this[c+1])
        if(c+2<this.size-1) {
            angleReg.add(centerForPoints(this[c + 1], this[c + 2]))
        }
        c+=2
    }

    val vertexList = mutableListOf<PointF>()

    var z = 0
    while(z<angleReg.size-2){
        val start = angleReg[z]
        val control = angleReg[z+1]
        val control2 = angleReg[z+2]
        val end :PointF

        // Taken when fewer than four entries remain from z, as happens for a last group of three.
        if(z+3>angleReg.size-1){
            var h =0f
            // t runs from 0 in steps of detail and stays below 1, so each curve's own end point is
            // never sampled; detail must be positive or this loop never ends.
            while (h<1){
                vertexList.add(
                    quadBezier(
                        start,
                        control,
                        control2,
                        h
                    )
                )
                h += detail
            }
        }else {
            end = angleReg[z + 3]
            var k = 0f
            while (k < 1) {
                vertexList.add(
                    cubicBezier(
                        start,
                        control,
                        control2,
                        end,
                        k
                    )
                )
                k += detail
            }
        }
        z+=4
    }

    return vertexList
}

private fun centerForPoints(a: PointF, b: PointF):PointF{
        return PointF((a.x + b.x)/2f, (a.y + b.y)/2f)
}

private fun cubicBezier(p1:PointF, p2:PointF, p3:PointF, p4:PointF, t:Float):PointF{
    return PointF(
        cubicBezierPoint(p1.x, p2.x, p3.x, p4.x, t),
        cubicBezierPoint(p1.y, p2.y, p3.y, p4.y, t)
    )
}

private fun quadBezier(p1:PointF, p2:PointF, p3:PointF, t:Float):PointF{
    return PointF(
        quadBezierPoint(p1.x, p2.x, p3.x, t),
        quadBezierPoint(p1.y, p2.y, p3.y, t)
    )
}

/**
 * Bernstein form: (1-t)^3 a0 + 3(1-t)^2 t a1 + 3(1-t) t^2 a2 + t^3 a3.
 */
private fun cubicBezierPoint(a0:Float, a1:Float, a2:Float, a3:Float, t:Float) : Float{
    val t2 = Math.pow(t.toDouble(), 2.0)
    val t3 = Math.pow(t.toDouble(), 3.0)
    val mt = 1-t
    val mt2 = Math.pow(1.0 - t, 2.0)
    val mt3 = Math.pow(1.0 - t, 3.0)

    return ((mt3*a0 + 3.0*mt2*t*a1 + 3.0*mt*t2*a2 + t3*a3)).toFloat()
}

private fun quadBezierPoint(a0: Float, a1:Float, a2:Float, t:Float) :Float{
    val t2 = Math.pow(t.toDouble(), 2.0)
    val mt = 1-t
    val mt2 = Math.pow(1.0 - t, 2.0)

    return (mt2*a0 + mt*2.0*t*a1 + t2*a2).toFloat()
}
