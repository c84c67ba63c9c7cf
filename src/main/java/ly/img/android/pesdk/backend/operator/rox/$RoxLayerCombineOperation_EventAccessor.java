/*
 * Keeps RoxLayerCombineOperation in step with five synchronous events: layer list changes, history
 * creation, layer preview dirtiness, transformation changes and canvas mode changes. Every one of
 * them goes to the same flagAsDirty call. Registration runs the same check against initStates, so
 * an operation added after any of these events has already been recorded starts out dirty. No
 * main-thread or worker-thread events are handled.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_EditorShowState_CANVAS_MODE;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_TransformSettings_TRANSFORMATION;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxLayerCombineOperation_EventAccessor extends $EventSet implements $EventCall_LayerListSettings_LAYER_LIST.Synchrony<RoxLayerCombineOperation>, $EventCall_HistoryState_HISTORY_CREATED.Synchrony<RoxLayerCombineOperation>, $EventCall_LayerListSettings_PREVIEW_DIRTY.Synchrony<RoxLayerCombineOperation>, $EventCall_TransformSettings_TRANSFORMATION.Synchrony<RoxLayerCombineOperation>, $EventCall_EditorShowState_CANVAS_MODE.Synchrony<RoxLayerCombineOperation> {
    @Override
    public synchronized void add(Object t) {
        final RoxLayerCombineOperation object = (RoxLayerCombineOperation) t;
        super.add(object);
        // Tests the same five names as synchronyEventNames, in a different order, which is
        // harmless since every match leads to the same call. Because the OR short-circuits,
        // flagAsDirty runs at most once per add, however many names are present. For example, if
        // CANVAS_MODE and LAYER_LIST are both present, the test stops at CANVAS_MODE. An event
        // added to this class needs its name here as well as in the implements list, the array and
        // its own handler to behave like the others.
        if (initStates.contains("EditorShowState.CANVAS_MODE")||initStates.contains("HistoryState.HISTORY_CREATED")||initStates.contains("LayerListSettings.LAYER_LIST")||initStates.contains("LayerListSettings.PREVIEW_DIRTY")||initStates.contains("TransformSettings.TRANSFORMATION")) {
            object.flagAsDirty();
        }
    }

    /**
     * Each entry pairs with one Synchrony interface and one $callEvent method below. A name listed
     * here without a matching handler would have nothing to call.
     */
    private static final String[] synchronyEventNames = new String[]{
        "LayerListSettings.LAYER_LIST",
        "HistoryState.HISTORY_CREATED",
        "LayerListSettings.PREVIEW_DIRTY",
        "TransformSettings.TRANSFORMATION",
        "EditorShowState.CANVAS_MODE"
    };
    /**
     * Empty, so every event for this operation runs synchronously.
     */
    private static final String[] mainThreadEventNames = new String[]{

    };
    private static final String[] workerThreadEventNames = new String[]{

    };

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public void $callEvent_LayerListSettings_LAYER_LIST(RoxLayerCombineOperation object, boolean immediate) {
        object.flagAsDirty();
    }

    @Override
    public void $callEvent_HistoryState_HISTORY_CREATED(RoxLayerCombineOperation object, boolean immediate) {
        object.flagAsDirty();
    }

    @Override
    public void $callEvent_LayerListSettings_PREVIEW_DIRTY(RoxLayerCombineOperation object, boolean immediate) {
        object.flagAsDirty();
    }

    @Override
    public void $callEvent_TransformSettings_TRANSFORMATION(RoxLayerCombineOperation object, boolean immediate) {
        object.flagAsDirty();
    }

    @Override
    public void $callEvent_EditorShowState_CANVAS_MODE(RoxLayerCombineOperation object, boolean immediate) {
        object.flagAsDirty();
    }

}
