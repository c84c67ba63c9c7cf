package ly.img.android.pesdk.backend.model

/**
 * A read-only view of [source] whose entries are made from the source entries by [wrap], once
 * each while the source entry stays.
 */
class DelegateWrapperList<S, W>(private val source: List<S>, private val wrap: (S) -> W) : AbstractList<W>() {
    private val cache = HashMap<S, W>()

    override val size: Int
        get() = source.size

    @Synchronized
    override fun get(index: Int): W = source[index].let { cache.getOrPut(it) { wrap(it) } }

    /**
     * Forgets the wrapped entries.
     */
    @Synchronized
    fun releaseWrapperCache() = cache.clear()
}
