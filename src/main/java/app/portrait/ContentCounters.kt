/*
 * Mutable holder for a start and an end point, each coordinate starting at zero.
 */
package app.portrait

class ContentCounters {
    var startX: Int = 0
    var startY: Int = 0
    var endX: Int = 0
    var endY: Int = 0
}
