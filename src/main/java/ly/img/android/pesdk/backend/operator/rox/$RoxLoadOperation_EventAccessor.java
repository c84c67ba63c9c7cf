/*
 * Triggers RoxLoadOperation.uploadImageToTexture on the worker thread when
 * EditorShowState.IMAGE_RECT is delivered. Unlike the other accessors, registration never checks
 * initStates, so no upload happens until that event arrives.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxLoadOperation_EventAccessor extends $EventSet implements $EventCall_EditorShowState_IMAGE_RECT.WorkerThread<RoxLoadOperation> {
    @Override
    public synchronized void add(Object t) {
        final RoxLoadOperation object = (RoxLoadOperation) t;
        // No initStates check here, so an object added after IMAGE_RECT was recorded waits for the
        // next IMAGE_RECT delivery.
        super.add(object);
    }

    private static final String[] synchronyEventNames = new String[]{

    };
    private static final String[] mainThreadEventNames = new String[]{

    };
    /**
     * The only listed name, handled by the _WORKER_THREAD method below.
     */
    private static final String[] workerThreadEventNames = new String[]{
        "EditorShowState.IMAGE_RECT"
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
    public void $callEvent_EditorShowState_IMAGE_RECT_WORKER_THREAD(RoxLoadOperation object, boolean immediate) {
        if (immediate) { return; }
        object.uploadImageToTexture();
    }

}
