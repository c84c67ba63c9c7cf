package ly.img.android.pesdk.backend.frame.events;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.$FrameSettings_EventAccessor;
import ly.img.android.pesdk.backend.model.state.FrameSettings;

public final class $EventAccessorMap {

    /**
     * Aliases the shared map in ly.img.android.events, so every package's registrations land in
     * one map.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        classAccessorsMap.size();
        classAccessorsMap.put(FrameSettings.class, $FrameSettings_EventAccessor.class);
    }// end static init
}// end class
