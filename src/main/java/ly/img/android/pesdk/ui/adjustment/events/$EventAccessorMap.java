package ly.img.android.pesdk.ui.adjustment.events;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.$AdjustmentToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

public final class $EventAccessorMap {

    /**
     * Aliases the shared map in ly.img.android.events, so every package's registrations land in
     * one map.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        // make sure the accessor maps of the imported packages are loaded
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        classAccessorsMap.size();
        ly.img.android.pesdk.backend.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
        // Runs after the imported maps have filled the shared map.
        classAccessorsMap.put(AdjustmentToolPanel.class, $AdjustmentToolPanel_EventAccessor.class);
    }// end static init
}// end class
