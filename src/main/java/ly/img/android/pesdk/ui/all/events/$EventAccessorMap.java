/*
 * Registers event accessor classes for two UI types in a map shared with the base events package,
 * first touching other packages' maps so their static initializers run and add their entries.
 */
package ly.img.android.pesdk.ui.all.events;

import java.util.HashMap;

import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class $EventAccessorMap {

    /**
     * Refers to the same HashMap instance as the base package's map, so entries put here land in
     * that shared map.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        // make sure the accessor maps of the imported packages are loaded
        classAccessorsMap.size();
        // Calling size() forces this class to load and its static block to run.
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.video_core.events.$EventAccessorMap.classAccessorsMap.size();
        // A key put again later would replace this accessor.
        classAccessorsMap.put(EditorActivity.class, $EditorActivity_EventAccessor.class);
        classAccessorsMap.put(MenuToolPanel.class, $MenuToolPanel_EventAccessor.class);
    }// end static init
}// end class
