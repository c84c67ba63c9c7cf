/*
 * Marks each RoxCropMaskOperation dirty when either ProgressState.EXPORT_START or
 * TransformSettings.ASPECT arrives synchronously. The same happens at registration if either name
 * is already in initStates. No main-thread or worker-thread events are handled.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxCropMaskOperation_EventAccessor extends $EventSet implements $EventCall_ProgressState_EXPORT_START.Synchrony<RoxCropMaskOperation>, $EventCall_TransformSettings_ASPECT.Synchrony<RoxCropMaskOperation> {
    @Override
    public synchronized void add(Object t) {
        final RoxCropMaskOperation object = (RoxCropMaskOperation) t;
        super.add(object);
        // The short-circuit OR makes a single flagAsDirty call even when both names are present.
        // For example, if only ProgressState.EXPORT_START is present, the first test fails and the
        // second one triggers the flag.
        if (initStates.contains("TransformSettings.ASPECT") || initStates.contains("ProgressState.EXPORT_START")) {
            object.flagAsDirty();
        }
    }

    /**
     * Each name listed here has a matching Synchrony interface and a $callEvent method below.
     */
    private static final String[] synchronyEventNames = new String[]{
        "ProgressState.EXPORT_START",
        "TransformSettings.ASPECT"
    };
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
    public void $callEvent_ProgressState_EXPORT_START(RoxCropMaskOperation object, boolean immediate) {
        object.flagAsDirty();
    }

    @Override
    public void $callEvent_TransformSettings_ASPECT(RoxCropMaskOperation object, boolean immediate) {
        object.flagAsDirty();
    }

}
