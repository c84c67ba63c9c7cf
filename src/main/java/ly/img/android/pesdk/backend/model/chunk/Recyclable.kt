package ly.img.android.pesdk.backend.model.chunk

/**
 * An object that a [Recycler] hands out and takes back into its pool.
 */
interface Recyclable {
    /**
     * Another object that goes back to its own pool together with this one.
     */
    var alsoRecyclable: Recyclable?

    fun recycle()

    /**
     * Called when the object goes back into the pool.
     */
    fun onRecycle() {}
}
