/*
 * Forwards a fixed set of named events to an EditorActivity, with every one delivered on the main
 * thread. Each name in mainThreadEventNames pairs with one $callEvent_ method, and that method
 * calls the matching activity method. add also replays states already recorded in initStates. An
 * activity that joins after such a state therefore gets the same calls the event would have made.
 */
package ly.img.android.pesdk.ui.activity;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START_IN_BACKGROUND;
import ly.img.android.events.$EventCall_LoadState_IS_READY;
import ly.img.android.events.$EventCall_LoadState_SOURCE_IS_BROKEN;
import ly.img.android.events.$EventCall_LoadState_SOURCE_IS_UNSUPPORTED;
import ly.img.android.events.$EventCall_UiStateMenu_ACCEPT_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CANCEL_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CLOSE_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_GROUND;
import ly.img.android.events.$EventCall_UiStateMenu_SAVE_CLICKED;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

public class $EditorActivity_EventAccessor extends $EventSet implements $EventCall_UiStateMenu_ACCEPT_CLICKED.MainThread<EditorActivity>, $EventCall_UiStateMenu_CANCEL_CLICKED.MainThread<EditorActivity>, $EventCall_UiStateMenu_CLOSE_CLICKED.MainThread<EditorActivity>, $EventCall_UiStateMenu_SAVE_CLICKED.MainThread<EditorActivity>, $EventCall_UiStateMenu_ENTER_GROUND.MainThread<EditorActivity>, $EventCall_LoadState_IS_READY.MainThread<EditorActivity>, $EventCall_LoadState_SOURCE_IS_BROKEN.MainThread<EditorActivity>, $EventCall_LoadState_SOURCE_IS_UNSUPPORTED.MainThread<EditorActivity>, $EventCall_EditorSaveState_EXPORT_START_IN_BACKGROUND.MainThread<EditorActivity> {
    /**
     * Synchronized, so the replay checks run as one step against initStates.
     */
    @Override
    public synchronized void add(Object t) {
        // The cast means only EditorActivity objects may be added; any other type throws
        // ClassCastException.
        final EditorActivity object = (EditorActivity) t;
        super.add(object);
        if (initStates.contains("UiStateMenu.ENTER_GROUND")) {
            // The replay uses the same two calls, in the same order, as the ENTER_GROUND handler
            // below.
            object.onEnterMainMenu(getStateModel(LayerListSettings.class));
            object.openForceTool();
        }
        if (initStates.contains("LoadState.IS_READY")) {
            object.onSourceInfoReady();
        }
        // A broken source and an unsupported one both lead to the one dialog call. When both names
        // are present it still runs only once per add.
        if (initStates.contains("LoadState.SOURCE_IS_BROKEN") || initStates.contains("LoadState.SOURCE_IS_UNSUPPORTED")) {
            object.showLoadingErrorDialogIfNecessary();
        }
    }

    /**
     * Empty, so no event of this class is delivered synchronously on the caller's thread.
     */
    private static final String[] synchronyEventNames = new String[]{

    };
    /**
     * Each string must match one implemented event interface and its $callEvent_ method. Both
     * ENTER_GROUND and the two load errors also appear in add's replay checks.
     */
    private static final String[] mainThreadEventNames = new String[]{
        "UiStateMenu.ACCEPT_CLICKED",
        "UiStateMenu.CANCEL_CLICKED",
        "UiStateMenu.CLOSE_CLICKED",
        "UiStateMenu.SAVE_CLICKED",
        "UiStateMenu.ENTER_GROUND",
        "LoadState.IS_READY",
        "LoadState.SOURCE_IS_BROKEN",
        "LoadState.SOURCE_IS_UNSUPPORTED",
        "EditorSaveState.EXPORT_START_IN_BACKGROUND"
    };
    /**
     * Empty, so none of these events is handled on a worker thread.
     */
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

    /**
     * The immediate flag is ignored here and in every handler below.
     */
    @Override
    public void $callEvent_UiStateMenu_ACCEPT_CLICKED_MAIN_THREAD(EditorActivity object, boolean immediate) {
        object.onAcceptClicked();
    }

    @Override
    public void $callEvent_UiStateMenu_CANCEL_CLICKED_MAIN_THREAD(EditorActivity object, boolean immediate) {
        object.onCancelClicked();
    }

    @Override
    public void $callEvent_UiStateMenu_CLOSE_CLICKED_MAIN_THREAD(EditorActivity object, boolean immediate) {
        object.onCloseClicked();
    }

    @Override
    public void $callEvent_UiStateMenu_SAVE_CLICKED_MAIN_THREAD(EditorActivity object, boolean immediate) {
        object.onSaveClicked();
    }

    @Override
    public void $callEvent_UiStateMenu_ENTER_GROUND_MAIN_THREAD(EditorActivity object, boolean immediate) {
        // The LayerListSettings model comes from the event set and is passed in before
        // openForceTool runs.
        object.onEnterMainMenu(getStateModel(LayerListSettings.class));
        object.openForceTool();
    }

    @Override
    public void $callEvent_LoadState_IS_READY_MAIN_THREAD(EditorActivity object, boolean immediate) {
        object.onSourceInfoReady();
    }

    @Override
    public void $callEvent_LoadState_SOURCE_IS_BROKEN_MAIN_THREAD(EditorActivity object, boolean immediate) {
        // SOURCE_IS_BROKEN and SOURCE_IS_UNSUPPORTED lead to the same call.
        object.showLoadingErrorDialogIfNecessary();
    }

    @Override
    public void $callEvent_LoadState_SOURCE_IS_UNSUPPORTED_MAIN_THREAD(EditorActivity object, boolean immediate) {
        object.showLoadingErrorDialogIfNecessary();
    }

    @Override
    public void $callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND_MAIN_THREAD(EditorActivity object, boolean immediate) {
        object.onExportRenderingStarts();
    }

}
