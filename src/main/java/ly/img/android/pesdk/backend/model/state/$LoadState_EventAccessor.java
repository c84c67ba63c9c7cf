package ly.img.android.pesdk.backend.model.state;

import ly.img.android.events.$EventCall_EditorShowState_IS_READY;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

public class $LoadState_EventAccessor extends $EventSet implements $EventCall_EditorShowState_IS_READY.Synchrony<LoadState> {
    @Override
    public synchronized void add(Object t) {
        final LoadState object = (LoadState) t;
        super.add(object);
        if (initStates.contains("EditorShowState.IS_READY")) {
            object.loadSourceInfo(getStateModel(EditorShowState.class));
        }
    }

    private static final String[] synchronyEventNames = new String[]{
        "EditorShowState.IS_READY"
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
    public void $callEvent_EditorShowState_IS_READY(LoadState object, boolean immediate) {
        object.loadSourceInfo(getStateModel(EditorShowState.class));
    }
}
