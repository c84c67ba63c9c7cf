package ly.img.android.pesdk.backend.model.state;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

public class $FrameSettings_EventAccessor extends $EventSet implements $EventCall_TransformSettings_ASPECT.Synchrony<FrameSettings> {
    @Override
    public synchronized void add(Object t) {
        final FrameSettings object = (FrameSettings) t;
        super.add(object);
        if (initStates.contains("TransformSettings.ASPECT")) {
            object.onAspectInvalidate(getStateModel(TransformSettings.class), getStateModel(AssetConfig.class));
        }
    }

    private static final String[] synchronyEventNames = new String[]{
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
    public void $callEvent_TransformSettings_ASPECT(FrameSettings object, boolean immediate) {
        object.onAspectInvalidate(getStateModel(TransformSettings.class), getStateModel(AssetConfig.class));
    }
}
