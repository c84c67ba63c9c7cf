/*
 * Shares the map of classes to event accessor classes kept by ly.img.android.events, and on class
 * initialization registers the accessor for ToolContainer there.
 */
package ly.img.android.pesdk.ui.events;

import java.util.HashMap;

import ly.img.android.pesdk.ui.widgets.$ToolContainer_EventAccessor;
import ly.img.android.pesdk.ui.widgets.ToolContainer;

public final class $EventAccessorMap {

    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        classAccessorsMap.size();
        // Every holder of the shared map sees this entry.
        classAccessorsMap.put(ToolContainer.class, $ToolContainer_EventAccessor.class);
    }// end static init
}// end class
