/*
 * Fills the shared accessor map of ly.img.android.events when this class initializes. It registers
 * an event accessor class for each of five Rox operations and for LoadState, keyed by the class
 * whose events the accessor serves. The field points to the same map object as the shared one, so
 * these entries are visible through every package's alias.
 */
package ly.img.android.pesdk.backend.video_core.events;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.rox.$RoxCropMaskOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxLoadOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxScreenOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;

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
        // HashMap.put replaces any accessor already stored for the same class, so the last
        // registration for a class wins.
        classAccessorsMap.put(RoxLoadOperation.class, $RoxLoadOperation_EventAccessor.class);
        classAccessorsMap.put(RoxCropMaskOperation.class, $RoxCropMaskOperation_EventAccessor.class);
        classAccessorsMap.put(RoxLayerCombineOperation.class, $RoxLayerCombineOperation_EventAccessor.class);
        classAccessorsMap.put(RoxScreenOperation.class, $RoxScreenOperation_EventAccessor.class);
        classAccessorsMap.put(RoxVideoCompositionOperation.class, $RoxVideoCompositionOperation_EventAccessor.class);
        classAccessorsMap.put(LoadState.class, $LoadState_EventAccessor.class);
    }// end static init
}// end class
