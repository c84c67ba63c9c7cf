package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.utils.PermissionRequest

/**
 * ImgLyIntent Base class for all builders
 * As: [EditorBuilder]
 */
abstract class ImgLyIntent : Parcelable {

    /**
     * All possible extras for setting the Intents
     */
    protected enum class Extra {
        SETTINGS_LIST
    }

    protected var intent: Intent
        private set

    open val broadcastName: String?
        get() = intent.getStringExtra("BROADCAST_NAME")

    open val broadcastPermissionName: String?
        get() = intent.getStringExtra("BROADCAST_PERMISSION")

    /**
     * Get the [SettingsList] which is stored in the Intent.
     *
     * @return the stored [SettingsList]
     */
    protected open fun internal_getSettingsList(): SettingsList {
        // Throws when the Intent has no settings bundle, or the bundle holds nothing under
        // "BUNDLE".
        return unwrapBundle(intent.getBundleExtra(Extra.SETTINGS_LIST.name))
                ?: throw RuntimeException("Editor Started without Intent, please use CameraPreviewBuilder or PhotoEditorBuilder")
    }

    /**
     * Stores the [SettingsList] in the Intent.
     *
     * @param settingsList the [SettingsList] that is passed to the editor view.
     */
    protected open fun setSettingsList(settingsList: SettingsList): ImgLyIntent {
        // Any earlier settings are dropped first, so the Intent holds at most one settings bundle.
        intent.removeExtra(Extra.SETTINGS_LIST.name)
        // The list is nested in its own Bundle under "BUNDLE". unwrapBundle reads that same key,
        // so both must change together.
        intent.putExtra(Extra.SETTINGS_LIST.name, wrapBundle(settingsList))
        return this
    }

    /**
     * This calls the [startActivityForResult] method with the given [Activity]
     *
     * @param activity Must be a subclass of [Activity]
     * @param resultId used for identifying the caller when [Activity.onActivityResult] is called
     * @param permissions Array of needed permissions that must be granted, that happens by an user dialog.
     * If the permission is already granted by calling this method, the editor will started without a dialog.
     */
    open fun startActivityForResult(activity: Activity, resultId: Int, permissions: Array<String>) {
        startActivityForResult(ResultDelegator(activity), resultId, permissions)
    }

    /**
     * Unwrap the parceled object from the [Bundle]
     *
     * @param bundle is the [Bundle] containing the [SettingsList]
     * @return the unwrappend [SettingsList]
     */
    protected open fun unwrapBundle(bundle: Bundle?): SettingsList? {
        // Null for a null bundle or when "BUNDLE" is absent; the caller turns that into an
        // exception.
        return bundle?.getParcelable("BUNDLE")
    }

    /**
     * Wrap the given [Parcelable] into a [Bundle]
     *
     * @param parcelable The parcelabe that should be put in the [Bundle]
     * @return Returns the wrapped [Bundle] containing the [Parcelable]
     */
    protected open fun wrapBundle(parcelable: Parcelable): Bundle {
        return Bundle().apply {
            putParcelable("BUNDLE", parcelable)
        }
    }

    companion object {
        @JvmField
        val SETTINGS_LIST = EditorSDKResult.LegacySupport.SETTINGS_LIST
        @JvmField
        val SOURCE_IMAGE_URI = EditorSDKResult.LegacySupport.SOURCE_IMAGE_URI
        @JvmField
        val RESULT_IMAGE_URI = EditorSDKResult.LegacySupport.RESULT_IMAGE_URI

        /**
         * Restoring always yields an IntentWrapper, so the subclass type, such as EditorBuilder,
         * is lost and only the wrapped Intent comes back.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ImgLyIntent> = object : Parcelable.Creator<ImgLyIntent> {
            override fun createFromParcel(source: Parcel): ImgLyIntent {
                return IntentWrapper(source)
            }

            override fun newArray(size: Int): Array<ImgLyIntent?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Filter a String Array of names of Permissions. All names, that are not declared in the Manifest will
         * be filter out.
         *
         * @param context the context used to look up the Manifest
         * @param permissions Array of Permission names, that should be filtered
         * @return Array of Permission names
         */
        private fun filterByManifestPermission(context: Context?, permissions: Array<out String>): Array<String> {
            // Keeps input order and silently drops names not declared in the manifest, so the
            // result may be empty. A null context throws only when the array is non-empty.
            var i = 0
            val list = ArrayList<String>(permissions.size)

            while (i < permissions.size) {
                val element = permissions[i]
                if (PermissionRequest.hasPermissionInManifest(context!!, element)) {
                    list.add(element)
                }
                i++
            }
            return list.toTypedArray()
        }

        @JvmStatic
        fun create(intent: Intent) : ImgLyIntent {
            // The given Intent is stored as is, not copied, so later changes to it show through
            // this wrapper.
            return IntentWrapper(intent)
        }
    }

    protected constructor(parcel: Parcel) {
        // Reads back the single Intent written by writeToParcel; a null value throws.
        this.intent = parcel.readParcelable(Intent::class.java.classLoader)!!
    }

    /**
     * Use this to get a subclass of this class.
     *
     * @param intent The Intent that should be wrapped into this IntentBuilder class
     */
    protected constructor(intent: Intent) {
        this.intent = intent
    }


    /**
     * Use this to get a subclass of this class.
     *
     * @param activity The activity for creating the right and Java-save Intent
     * @param activityClass The activity that should be contained in the Intent
     */
    protected constructor(activity: Activity, activityClass: Class<out Activity>) {
        this.intent = Intent(activity, activityClass)
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // The Intent is the only state written, so subclasses must keep all their data in its
        // extras.
        parcel.writeParcelable(intent, i)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This starts the Intent through the given [ResultDelegator], asking for missing permissions first.
     *
     * @param delegator routes the calls to the according Activity or Fragment.
     * @param resultId  used for identifying the caller when [Activity.onActivityResult] is called
     * @param permissions Array of needed permissions that must be granted, that happens by an user dialog.
     * If the permission is already granted by calling this method, the editor will started without a dialog.
     */
    protected fun startActivityForResult(delegator: ResultDelegator, resultId: Int, permissions: Array<String>) {
        val context = delegator.context
        // Only manifest-declared permissions are checked or requested, since Android never grants
        // undeclared ones.
        val needPermissions = filterByManifestPermission(context, permissions)
        if (PermissionRequest.hasAllPermission(context, needPermissions)) {
            delegator.startActivityForResult(intent, resultId)
        } else {
            PermissionRequest.getPermission(delegator, needPermissions, object : PermissionRequest.Response {
                override fun permissionGranted() {
                    // The delegator's callback runs before the editor starts; on denial the editor
                    // is never started.
                    delegator.permissionGranted()
                    delegator.startActivityForResult(intent, resultId)
                }

                override fun permissionDenied() {
                    delegator.permissionDenied()
                }
            })
        }
    }

    /**
     * Concrete intent wrapper used when restoring from a [Parcel] or wrapping an existing [Intent].
     */
    private class IntentWrapper : ImgLyIntent {
        constructor(parcel: Parcel) : super(parcel)

        constructor(intent: Intent) : super(intent)
    }

    /**
     * This encapsulate the [startActivityForResult] method and forwards the result of the
     * [PermissionRequest.Response] to a [PermissionRequest.Response].
     */
    class ResultDelegator {
        private val activity: Activity?
        private val fragment: Fragment?
        private val androidXFragment: androidx.fragment.app.Fragment?
        private val callback: PermissionRequest.Response?

        val context: Context
            get() = this.activity
                ?: this.fragment?.activity
                ?: this.androidXFragment?.activity!!

        /**
         * Routes the calls to the given [Activity]
         * @param activity must be a subclass of [Activity]
         */
        constructor(activity: Activity) {
            this.activity = activity
            fragment = null
            androidXFragment = null
            // Set only when the activity implements PermissionRequest.Response; otherwise grant
            // and deny results are not forwarded.
            callback = activity as? PermissionRequest.Response
        }

        /**
         * This routes the call through to the according Fragment or Activity
         */
        fun startActivityForResult(intent: Intent, requestId: Int) {
            // The first non-null target wins: activity, then platform fragment, then androidx
            // fragment. The !! throws when all three are null.
            when {
                activity != null -> activity.startActivityForResult(intent, requestId)
                fragment != null -> {
                    fragment.startActivityForResult(intent, requestId)
                }
                else -> {
                    androidXFragment!!.startActivityForResult(intent, requestId)
                }
            }
        }

        /**
         * This routes the call through to the according Fragment or Activity
         */
        fun requestPermissions(needPermission: Array<String>, requestCode: Int) {
            // Below API 23 permissions are granted at install time, so nothing is requested here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                when {
                    activity != null -> activity.requestPermissions(needPermission, requestCode)
                    fragment != null -> {
                        fragment.requestPermissions(needPermission, requestCode)
                    }
                    else -> {
                        androidXFragment!!.requestPermissions(needPermission, requestCode)
                    }
                }
            }
        }

        /**
         * This routes the call through to the according Fragment or Activity
         */
        fun permissionGranted() = callback?.permissionGranted()

        /**
         * This routes the call through to the according Fragment or Activity
         */
        fun permissionDenied() = callback?.permissionDenied()

    }
}
