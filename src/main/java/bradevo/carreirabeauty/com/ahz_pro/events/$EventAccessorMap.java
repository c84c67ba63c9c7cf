/*
 * Exposes a shared class-to-accessor-class map that points at the base events module's map instead
 * of creating a new one. Class initialization reads the size of each listed module's map, which
 * loads and initializes those classes before this class is used; the returned sizes are discarded.
 */
package bradevo.carreirabeauty.com.ahz_pro.events;

import java.util.HashMap;

public final class $EventAccessorMap {
    /**
     * Both names refer to one HashMap, so entries registered through either name are visible
     * through both.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    // Touching each module's map forces its accessor registrations to run.
    static {
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.frame.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.flutter.imgly_sdk.events.$EventAccessorMap.classAccessorsMap.size();
        // This reads the field above, whose initializer already loaded the base module, so this
        // call triggers no further initialization.
        classAccessorsMap.size();
        ly.img.android.pesdk.ui.sticker.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.text.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.flutter.photo_editor_sdk.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.text.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.transform.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.all.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.sticker.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.frame.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.video_core.events.$EventAccessorMap.classAccessorsMap.size();
    }
}
