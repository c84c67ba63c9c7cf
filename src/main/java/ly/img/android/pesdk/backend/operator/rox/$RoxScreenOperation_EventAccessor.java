/*
 * Connects each RoxScreenOperation to EditorShowState.PREVIEW_DIRTY as a synchronous event and
 * flags it dirty on each delivery. It is also flagged at registration when the event name is
 * already in initStates.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_DIRTY;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxScreenOperation_EventAccessor extends $EventSet implements $EventCall_EditorShowState_PREVIEW_DIRTY.Synchrony<RoxScreenOperation> {
    @Override
    public synchronized void add(Object t) {
        // A non-RoxScreenOperation argument fails this cast before super.add, leaving the set
        // unchanged.
        final RoxScreenOperation object = (RoxScreenOperation) t;
        super.add(object);
        // Keeps an operation registered after the event was recorded from starting in a clean
        // state.
        if (initStates.contains("EditorShowState.PREVIEW_DIRTY")) {
            object.flagAsDirty();
        }
    }

    private static final String[] synchronyEventNames = new String[]{
        "EditorShowState.PREVIEW_DIRTY"
    };
    /**
     * No main-thread or worker-thread events apply, so only the synchronous handler is ever
     * reached.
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
    public void $callEvent_EditorShowState_PREVIEW_DIRTY(RoxScreenOperation object, boolean immediate) {
        object.flagAsDirty();
    }

}
