package ly.img.android.pesdk.backend.video_core.events;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.$LoadState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.LoadState;

public final class $EventAccessorMap {

    /**
     * Aliases the shared map in ly.img.android.events, so every package's registrations land in
     * one map.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        classAccessorsMap.size();
        classAccessorsMap.put(LoadState.class, $LoadState_EventAccessor.class);
    }// end static init
}// end class
