/*
 * Builds an intent that opens EditorActivity, stores a SettingsList in it through ImgLyIntent, and
 * returns itself so calls can be chained.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

open class EditorBuilder : ImgLyIntent {

    /**
     * A null activity throws NullPointerException here, before any intent is built.
     */
    constructor(activity: Activity?) : super(activity!!, EditorBuilder.activityClass)

    public override fun setSettingsList(settingsList: SettingsList): EditorBuilder {
        super.setSettingsList(settingsList)
        return this
    }

    companion object {

        private val activityClass : Class<out Activity> = EditorActivity::class.java
    }
}
