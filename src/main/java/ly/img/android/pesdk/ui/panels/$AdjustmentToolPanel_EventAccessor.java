/*
 * Routes the UiConfigAdjustment.OPTION_LIST event to the AdjustmentToolPanel objects held in this
 * event set, on the main thread. Only the main-thread name list names that event; the synchronous
 * and worker-thread lists are empty. On dispatch, the panel's onOptionListChanged is called, and
 * it reloads the option list.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_UiConfigAdjustment_OPTION_LIST;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

public class $AdjustmentToolPanel_EventAccessor extends $EventSet implements $EventCall_UiConfigAdjustment_OPTION_LIST.MainThread<AdjustmentToolPanel> {
    @Override
    public synchronized void add(Object t) {
        // The cast throws ClassCastException for anything that is not an AdjustmentToolPanel,
        // before the object joins the set.
        final AdjustmentToolPanel object = (AdjustmentToolPanel) t;
        super.add(object);
    }

    private static final String[] synchronyEventNames = new String[]{

    };
    private static final String[] mainThreadEventNames = new String[]{
        "UiConfigAdjustment.OPTION_LIST"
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
    public void $callEvent_UiConfigAdjustment_OPTION_LIST_MAIN_THREAD(AdjustmentToolPanel object, boolean immediate) {
        // The immediate flag is not used.
        object.onOptionListChanged();
    }

}
