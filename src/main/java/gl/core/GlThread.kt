package gl.core

interface Bindable {
    fun bind()
    fun unbind()
}

object GlThread {
    /** Binds, runs the block and unbinds, also when the block throws. */
    fun <T> run(bindable: Bindable, block: () -> T): T {
        bindable.bind()
        try {
            return block()
        } finally {
            bindable.unbind()
        }
    }
}
