/*
 * Maps three operation classes to their accessor classes in the map owned by
 * ly.img.android.events, so lookups through that map also find these entries.
 */
package ly.img.android.pesdk.backend.adjustment.events;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.rox.$RoxAdjustOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxClarityOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxSharpnessOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation;

public final class $EventAccessorMap {

    /**
     * Aliases the shared map in ly.img.android.events, so every package's registrations land in
     * one map.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        classAccessorsMap.size();
        // These puts run only when this class is first initialized, so a lookup made before then
        // misses the three entries. Putting a key again replaces its earlier accessor.
        classAccessorsMap.put(RoxAdjustOperation.class, $RoxAdjustOperation_EventAccessor.class);
        classAccessorsMap.put(RoxClarityOperation.class, $RoxClarityOperation_EventAccessor.class);
        classAccessorsMap.put(RoxSharpnessOperation.class, $RoxSharpnessOperation_EventAccessor.class);
    }// end static init
}// end class
