/*
 * Holds a closed polygon in an array whose slot after the last vertex repeats the first, so edge i
 * runs from vertices[i] to vertices[i + 1] without wrapping; add keeps that closing copy in place
 * and contains counts signed edge crossings as a winding number.
 */
package com.foursquare.internal.geometry

class Polygon {

    private var vertices: Array<Point?> = arrayOfNulls(4)
    private var pointCount = 0

    constructor()

    private fun grow() {
        @Suppress("JoinDeclarationAndAssignment")
        val previous = vertices
        // Capacity becomes 2 * pointCount + 1, so 3 points in 4 slots grow to 7; copying
        // pointCount + 1 entries keeps the closing vertex.
        vertices = arrayOfNulls(2 * pointCount + 1)
        System.arraycopy(previous, 0, vertices, 0, pointCount + 1)
    }

    fun add(p: Point) {
        // Grows while one slot is still free, because add writes the point and then its closing
        // copy after it.
        if (pointCount >= vertices.size - 1) grow()
        vertices[pointCount++] = p
        vertices[pointCount] = vertices[0]
    }

    /**
     * Returns true iff the polygon contains the point.
     */
    operator fun contains(p: Point): Boolean {
        var w = 0 // the winding number counter
        var i = 0
        while (i < pointCount) {
            val vi = vertices[i]!!
            val viplus1 = vertices[i + 1]!!
            val c = Point.ccw(vi, viplus1, p)
            if (viplus1.y > p.y && p.y >= vi.y && c == 1) w += 1
            if (viplus1.y <= p.y && p.y < vi.y && c == -1) w -= 1
            i++
        }
        return w != 0
    }

    fun size() = pointCount

    override fun toString(): String {
        if (pointCount == 0) return "[ ]"

        val b = StringBuilder()
        b.append("[ ")
        // Runs through pointCount inclusive, so the first vertex is printed again at the end.
        for (i in 0..pointCount) {
            b.append(vertices[i])
            b.append(" ")
        }
        b.append(" ]")
        return b.toString()
    }

    constructor(points: List<Point>) {
        if (points.size < 3) {
            throw IllegalArgumentException(
                "A polygon must have at least 3 points"
            )
        }
        pointCount = points.size
        vertices = arrayOfNulls(pointCount + 1)
        for (i in points.indices) {
            vertices[i] = points[i]
        }
        vertices[pointCount] = vertices[0]
    }
}
