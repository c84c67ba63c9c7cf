package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

/**
 * What the editor hands back to its caller: how it ended, the source and result uri, and the
 * settings at the end, all kept in the result Intent.
 */
class EditorSDKResult(val intent: Intent) {

    enum class Status {
        CANCELED,
        DONE_WITHOUT_EXPORT,
        EXPORT_STARTED,
        EXPORT_DONE
    }

    val status: Status
        get() = intent.getSerializableExtra(STATUS) as? Status ?: Status.CANCELED

    val product: IMGLYProduct
        get() = intent.getSerializableExtra(PRODUCT) as? IMGLYProduct ?: IMGLYProduct.UNKNOWN

    val sourceUri: Uri?
        get() = intent.getParcelableExtra(LegacySupport.SOURCE_IMAGE_URI)

    val resultUri: Uri?
        get() = intent.getParcelableExtra(LegacySupport.RESULT_IMAGE_URI)

    val settingsList: SettingsList?
        get() = intent.getParcelableExtra(LegacySupport.SETTINGS_LIST)

    class Builder(status: Status) {
        val intent = Intent().putExtra(STATUS, status)

        val status: Status
            get() = EditorSDKResult(intent).status

        fun setProduct(product: IMGLYProduct) = apply { intent.putExtra(PRODUCT, product) }

        fun setSourceUri(uri: Uri?) = apply { intent.putExtra(LegacySupport.SOURCE_IMAGE_URI, uri) }

        fun setResultUri(uri: Uri?) = apply { intent.putExtra(LegacySupport.RESULT_IMAGE_URI, uri) }

        fun setSettingsList(settingsList: SettingsList) = apply { intent.putExtra(LegacySupport.SETTINGS_LIST, settingsList) }

        fun build() = EditorSDKResult(intent)
    }

    /**
     * The extra names that callers read the result under.
     */
    object LegacySupport {
        const val SETTINGS_LIST = "SETTINGS_LIST"
        const val SOURCE_IMAGE_URI = "SOURCE_IMAGE_URI"
        const val RESULT_IMAGE_URI = "RESULT_IMAGE_URI"
    }

    companion object {
        private const val STATUS = "EditorSDKResult.STATUS"
        private const val PRODUCT = "EditorSDKResult.PRODUCT"
    }
}
