/*
 * Holds the outcome of laying out text: the input, the MultiParagraph that measured it and the
 * packed size it was given. Baselines and placeholder rectangles are read once at construction,
 * while line, offset and direction queries forward to multiParagraph. Overflow checks compare the
 * paragraph's measured width and height with the width and height unpacked from size.
 */
package text.layout

import geometry.Rect
import style.TextDirection
import unit.IntSize

@Suppress("DEPRECATION")
class TextLayoutResult(
    val layoutInput: TextLayoutInput,

    val multiParagraph: MultiParagraph,

    val size: Long

) {
    /**
     * The first baseline of the text.
     */
    val firstBaseline: Float = multiParagraph.firstBaseline()

    /**
     * The last baseline of the text.
     */
    val lastBaseline: Float = multiParagraph.lastBaseline()

    /**
     * Bounding boxes of the placeholders.
     */
    val placeholderRects: List<Rect?> = multiParagraph.placeholderRects()

    /**
     * All six values must match, with the packed size compared through IntSize.isEqual.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextLayoutResult) return false

        if (layoutInput != other.layoutInput) return false
        if (multiParagraph != other.multiParagraph) return false
        if (!IntSize.isEqual(size, other.size)) return false
        if (firstBaseline != other.firstBaseline) return false
        if (lastBaseline != other.lastBaseline) return false
        if (placeholderRects != other.placeholderRects) return false

        return true
    }

    /**
     * Chains the same six values as equals with multiply-by-31, so equal results hash equally.
     */
    override fun hashCode(): Int {
        var result = layoutInput.hashCode()
        result = 31 * result + multiParagraph.hashCode()
        result = 31 * result + IntSize.hash(size)
        result = 31 * result + firstBaseline.hashCode()
        result = 31 * result + lastBaseline.hashCode()
        result = 31 * result + placeholderRects.hashCode()
        return result
    }

    fun getLineCount(): Int {
        return multiParagraph.lineCount()
    }

    fun getLineEnd(lineIndex: Int, visibleEnd: Boolean = false): Int {
        return multiParagraph.getLineEnd(lineIndex, visibleEnd)
    }

    fun getLineForOffset(offset: Int): Int {
        return multiParagraph.getLineForOffset(offset)
    }

    fun getLineForVerticalPosition(vertical: Float): Int {
        return multiParagraph.getLineForVerticalPosition(vertical)
    }

    fun getLineTop(lineIndex: Int): Int {
        return multiParagraph.getLineTop(lineIndex)
    }

    fun getLineBottom(lineIndex: Int): Float {
        return multiParagraph.getLineBottom(lineIndex)
    }

    fun getOffsetForPosition(position: Long): Int {
        return multiParagraph.getOffsetForPosition(position)
    }

    fun getBoundingBox(offset: Int): Rect {
        return multiParagraph.getBoundingBox(offset)
    }

    fun didOverflowHeight(): Boolean {
        // Overflows when the paragraph reports its own height overflow or its measured height
        // exceeds the size's, e.g. 120.5 against 100.
        return multiParagraph.didOverflowHeight() || IntSize.height(size) < multiParagraph.height()
    }

    fun didOverflowWidth(): Boolean {
        // A width of 200 against a measured 240.5 overflows; equal widths do not.
        return IntSize.width(size) < multiParagraph.width()
    }

    fun hasOverflow(): Boolean {
        return didOverflowWidth() || didOverflowHeight()
    }

    fun copyWith(layoutInput: TextLayoutInput, size: Long): TextLayoutResult {
        // Reuses the same multiParagraph, so only input and size change and the baselines are read
        // from it again.
        return TextLayoutResult(layoutInput, multiParagraph, size)
    }

    fun getParagraphDirection(offset: Int): TextDirection {
        return multiParagraph.getParagraphDirection(offset)
    }

    override fun toString(): String {
        return "TextLayoutResult(" +
                "layoutInput=$layoutInput, multiParagraph=$multiParagraph, " +
                "size=${IntSize.asString(size)}, firstBaseline=$firstBaseline, " +
                "lastBaseline=$lastBaseline, placeholderRects=$placeholderRects)"
    }
}
