/*
 * Sticker tool option that keeps only its id; its creator drops the other two values it is passed.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcelable

/**
 * An option of the sticker tool.
 */
open class StickerOption(id: Int) : OptionItem(id) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerOption> = Creator({ id, _, _ -> StickerOption(id) }) { arrayOfNulls(it) }
    }
}
