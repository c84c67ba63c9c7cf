/*
 * Event accessor for ToolContainer. It lists the three tool menu events it handles, all on the
 * main thread, and answers each of them by calling showCurrentTool. A container that is added when
 * the set's initial states already hold the enter-tool event is shown its tool at once.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

public class $ToolContainer_EventAccessor extends $EventSet implements $EventCall_UiStateMenu_ENTER_TOOL.MainThread<ToolContainer>, $EventCall_UiStateMenu_LEAVE_TOOL.MainThread<ToolContainer>, $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.MainThread<ToolContainer> {
    @Override
    public synchronized void add(Object t) {
        final ToolContainer object = (ToolContainer) t;
        super.add(object);
        // Without this, a container added after the tool was entered would show nothing until the
        // next enter or leave event.
        if (initStates.contains("UiStateMenu.ENTER_TOOL")) {
            object.showCurrentTool();
        }
    }

    /**
     * Empty: no event is handled synchronously or on the worker thread.
     */
    private static final String[] synchronyEventNames = new String[]{

    };
    private static final String[] mainThreadEventNames = new String[]{
        "UiStateMenu.ENTER_TOOL",
        "UiStateMenu.LEAVE_TOOL",
        "UiStateMenu.LEAVE_AND_REVERT_TOOL"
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

    /**
     * All three events make the same call, because showCurrentTool reads the current tool from the
     * menu state and switches panels only when it has changed.
     */
    @Override
    public void $callEvent_UiStateMenu_ENTER_TOOL_MAIN_THREAD(ToolContainer object, boolean immediate) {
        object.showCurrentTool();
    }

    @Override
    public void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_THREAD(ToolContainer object, boolean immediate) {
        object.showCurrentTool();
    }

    @Override
    public void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_MAIN_THREAD(ToolContainer object, boolean immediate) {
        object.showCurrentTool();
    }

}
