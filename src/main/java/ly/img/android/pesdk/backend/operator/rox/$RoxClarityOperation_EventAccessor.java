/*
 * Connects each RoxClarityOperation to ColorAdjustmentSettings.CLARITY as a synchronous event. The
 * operation is marked dirty when the event fires, and also at registration if the event name is
 * already in initStates.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CLARITY;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxClarityOperation_EventAccessor extends $EventSet implements $EventCall_ColorAdjustmentSettings_CLARITY.Synchrony<RoxClarityOperation> {
    @Override
    public synchronized void add(Object t) {
        final RoxClarityOperation object = (RoxClarityOperation) t;
        super.add(object);
        // Catches the case where the event name entered initStates before this operation was
        // added.
        if (initStates.contains("ColorAdjustmentSettings.CLARITY")) {
            object.flagAsDirty();
        }
    }

    private static final String[] synchronyEventNames = new String[]{
        "ColorAdjustmentSettings.CLARITY"
    };
    /**
     * These empty arrays leave only the synchronous CLARITY handler active, and each getter
     * returns the shared static array itself.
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
    public void $callEvent_ColorAdjustmentSettings_CLARITY(RoxClarityOperation object, boolean immediate) {
        object.flagAsDirty();
    }

}
