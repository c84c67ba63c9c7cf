/*
 * Builds the shapes category's sticker items and the category item that holds them. Every call
 * makes new lists, items and ImageSource objects, so callers never share instances.
 */
package ly.img.android.pesdk.assets.sticker.shapes

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem

/**
 * The shapes sticker pack, with placeholder art.
 */
object StickerPackShapes {
    /**
     * Returns two items in a fixed order, each with its own ImageSource for a drawable resource.
     */
    @JvmStatic
    fun getStickerPack() = listOf(
        ImageStickerItem("imgly_sticker_shapes_circle", "circle", ImageSource.create(R.drawable.imgly_sticker_shapes_circle)),
        ImageStickerItem("imgly_sticker_shapes_square", "square", ImageSource.create(R.drawable.imgly_sticker_shapes_square))
    )

    /**
     * Makes a new ImageSource from the circle drawable and calls getStickerPack again, so its
     * items are not the same objects as those from an earlier getStickerPack call.
     */
    @JvmStatic
    fun getStickerCategory() =
        StickerCategoryItem("imgly_sticker_category_shapes", "Shapes", ImageSource.create(R.drawable.imgly_sticker_shapes_circle), getStickerPack())
}
