/*
 * Routes VideoState.VIDEO_START and VideoState.VIDEO_STOP to the MenuToolPanel objects held in
 * this event set, on the main thread. The synchronous and worker-thread name lists are empty. Both
 * events end in the same call, onVideoPlayStateChanged, so the menu's quick options are redrawn
 * whichever way playback changed.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

public class $MenuToolPanel_EventAccessor extends $EventSet implements $EventCall_VideoState_VIDEO_START.MainThread<MenuToolPanel>, $EventCall_VideoState_VIDEO_STOP.MainThread<MenuToolPanel> {
    @Override
    public synchronized void add(Object t) {
        // The cast throws ClassCastException for anything that is not a MenuToolPanel, before the
        // object joins the set.
        final MenuToolPanel object = (MenuToolPanel) t;
        super.add(object);
    }

    private static final String[] synchronyEventNames = new String[]{

    };
    private static final String[] mainThreadEventNames = new String[]{
        "VideoState.VIDEO_START",
        "VideoState.VIDEO_STOP"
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
    public void $callEvent_VideoState_VIDEO_START_MAIN_THREAD(MenuToolPanel object, boolean immediate) {
        // Start and stop share one handler; the immediate flag is not used.
        object.onVideoPlayStateChanged();
    }

    @Override
    public void $callEvent_VideoState_VIDEO_STOP_MAIN_THREAD(MenuToolPanel object, boolean immediate) {
        object.onVideoPlayStateChanged();
    }

}
