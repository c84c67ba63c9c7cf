package ly.img.android.pesdk.backend.model.chunk

/**
 * Keeps the instances obtained in it, so that they are recycled together by [recycle].
 */
class RecyclerMark {
    private val marked = ArrayList<Recyclable>()

    fun add(recyclable: Recyclable) = synchronized(marked) { marked.add(recyclable) }

    fun recycle() {
        val all = synchronized(marked) { marked.toList().also { marked.clear() } }
        all.forEach { it.recycle() }
    }
}
