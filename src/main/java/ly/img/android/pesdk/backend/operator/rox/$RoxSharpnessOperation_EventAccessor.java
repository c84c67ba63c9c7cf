/*
 * Connects each RoxSharpnessOperation to the synchronous ColorAdjustmentSettings.SHARPNESS event
 * and marks it dirty each time the event fires. It is also marked at registration if that name is
 * already in initStates.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SHARPNESS;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxSharpnessOperation_EventAccessor extends $EventSet implements $EventCall_ColorAdjustmentSettings_SHARPNESS.Synchrony<RoxSharpnessOperation> {
    @Override
    public synchronized void add(Object t) {
        // Casting first means a wrong type throws ClassCastException and is never registered.
        final RoxSharpnessOperation object = (RoxSharpnessOperation) t;
        super.add(object);
        // Covers operations added after SHARPNESS was already recorded, which would otherwise wait
        // for the next event.
        if (initStates.contains("ColorAdjustmentSettings.SHARPNESS")) {
            object.flagAsDirty();
        }
    }

    private static final String[] synchronyEventNames = new String[]{
        "ColorAdjustmentSettings.SHARPNESS"
    };
    /**
     * Empty thread-specific lists. The getters hand out these shared static arrays, so writing
     * into one changes what every instance reports.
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
    public void $callEvent_ColorAdjustmentSettings_SHARPNESS(RoxSharpnessOperation object, boolean immediate) {
        object.flagAsDirty();
    }

}
