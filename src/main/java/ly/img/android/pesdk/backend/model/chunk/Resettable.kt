package ly.img.android.pesdk.backend.model.chunk

/**
 * An object that can be set back to its state as new, before a [Recycler] hands it out again.
 */
interface Resettable {
    fun reset()
}
