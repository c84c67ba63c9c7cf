/*
 * Builds the emoticons category's sticker items and the category item that holds them. Every call
 * makes new lists, items and ImageSource objects, so callers never share instances.
 */
package ly.img.android.pesdk.assets.sticker.emoticons

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem

/**
 * The emoticons sticker pack, with placeholder art.
 */
object StickerPackEmoticons {
    /**
     * Returns two items in a fixed order, each with its own ImageSource for a drawable resource.
     */
    @JvmStatic
    fun getStickerPack() = listOf(
        ImageStickerItem("imgly_sticker_emoticons_smile", "smile", ImageSource.create(R.drawable.imgly_sticker_emoticons_smile)),
        ImageStickerItem("imgly_sticker_emoticons_wink", "wink", ImageSource.create(R.drawable.imgly_sticker_emoticons_wink))
    )

    /**
     * Makes a new ImageSource from the smile drawable and calls getStickerPack again, so its items
     * are not the same objects as those from an earlier getStickerPack call.
     */
    @JvmStatic
    fun getStickerCategory() =
        StickerCategoryItem("imgly_sticker_category_emoticons", "Emoticons", ImageSource.create(R.drawable.imgly_sticker_emoticons_smile), getStickerPack())
}
