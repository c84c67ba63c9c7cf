/*
 * Connects each RoxAdjustOperation to the ColorAdjustmentSettings.PREVIEW_DIRTY event, the only
 * event it handles, delivered synchronously. The operation is flagged dirty whenever that event
 * fires, and also when it is added while the event name is already in initStates.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxAdjustOperation_EventAccessor extends $EventSet implements $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY.Synchrony<RoxAdjustOperation> {
    @Override
    public synchronized void add(Object t) {
        final RoxAdjustOperation object = (RoxAdjustOperation) t;
        super.add(object);
        // Without this check, an operation added after the name is already in initStates stays
        // unflagged until the event fires again.
        if (initStates.contains("ColorAdjustmentSettings.PREVIEW_DIRTY")) {
            object.flagAsDirty();
        }
    }

    private static final String[] synchronyEventNames = new String[]{
        "ColorAdjustmentSettings.PREVIEW_DIRTY"
    };
    /**
     * Empty, so no main-thread or worker-thread handlers exist for this operation.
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
    public void $callEvent_ColorAdjustmentSettings_PREVIEW_DIRTY(RoxAdjustOperation object, boolean immediate) {
        object.flagAsDirty();
    }

}
