/*
 * Routes trim, composition, playback, seek, resume and export events to
 * RoxVideoCompositionOperation. Synchronous events all lead to onTimelineUpdate. Worker-thread
 * events drive range changes, reordering, playback, seeking and export steps.
 * TrimSettings.START_TIME, TrimSettings.END_TIME and VideoCompositionSettings.VIDEO_LIST_CHANGED
 * are handled on both paths: the synchronous handler updates the timeline, while the worker
 * handler calls onVideoRangeChanged or onVideoReorder. Export completion is not forwarded
 * directly; it goes through a TimeOutObject that later calls onVideoExportDone with the
 * EditorShowState model. Registration replays the trim range and resume handling when those names
 * are already in initStates.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_DONE;
import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START;
import ly.img.android.events.$EventCall_EditorShowState_RESUME;
import ly.img.android.events.$EventCall_TrimSettings_END_TIME;
import ly.img.android.events.$EventCall_TrimSettings_START_TIME;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_SELECTED;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_START_TIME;
import ly.img.android.events.$EventCall_VideoState_REQUEST_NEXT_FRAME;
import ly.img.android.events.$EventCall_VideoState_REQUEST_SEEK;
import ly.img.android.events.$EventCall_VideoState_SEEK_START;
import ly.img.android.events.$EventCall_VideoState_SEEK_STOP;
import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $RoxVideoCompositionOperation_EventAccessor extends $EventSet implements $EventCall_VideoState_VIDEO_STOP.WorkerThread<RoxVideoCompositionOperation>, $EventCall_TrimSettings_END_TIME.WorkerThread<RoxVideoCompositionOperation>, $EventCall_VideoState_REQUEST_NEXT_FRAME.WorkerThread<RoxVideoCompositionOperation>, $EventCall_EditorShowState_RESUME.WorkerThread<RoxVideoCompositionOperation>, $EventCall_VideoState_SEEK_START.WorkerThread<RoxVideoCompositionOperation>, $EventCall_VideoState_REQUEST_SEEK.WorkerThread<RoxVideoCompositionOperation>, $EventCall_TrimSettings_END_TIME.Synchrony<RoxVideoCompositionOperation>, $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED.WorkerThread<RoxVideoCompositionOperation>, $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED.Synchrony<RoxVideoCompositionOperation>, $EventCall_EditorSaveState_EXPORT_DONE.WorkerThread<RoxVideoCompositionOperation>, $EventCall_VideoState_VIDEO_START.WorkerThread<RoxVideoCompositionOperation>, $EventCall_VideoCompositionSettings_VIDEO_START_TIME.Synchrony<RoxVideoCompositionOperation>, $EventCall_VideoState_SEEK_STOP.WorkerThread<RoxVideoCompositionOperation>, $EventCall_TrimSettings_START_TIME.Synchrony<RoxVideoCompositionOperation>, $EventCall_VideoCompositionSettings_VIDEO_SELECTED.Synchrony<RoxVideoCompositionOperation>, $EventCall_EditorSaveState_EXPORT_START.WorkerThread<RoxVideoCompositionOperation>, $EventCall_TrimSettings_START_TIME.WorkerThread<RoxVideoCompositionOperation> {
    @Override
    public synchronized void add(Object t) {
        final RoxVideoCompositionOperation object = (RoxVideoCompositionOperation) t;
        super.add(object);
        // Either trim bound leads to a single onVideoRangeChanged call. Because the OR
        // short-circuits, having both names present still calls it only once.
        if (initStates.contains("TrimSettings.START_TIME")||initStates.contains("TrimSettings.END_TIME")) {
            object.onVideoRangeChanged();
        }
        // Checked independently of the trim test, so both calls can happen on one add, with the
        // range change first and showEditor second.
        if (initStates.contains("EditorShowState.RESUME")) {
            object.showEditor();
        }
    }

    // Lists only events handled by a plain $callEvent method. Every one of these handlers returns
    // early when immediate is true.
    private static final String[] synchronyEventNames = new String[]{
        "TrimSettings.END_TIME",
        "VideoCompositionSettings.VIDEO_LIST_CHANGED",
        "VideoCompositionSettings.VIDEO_START_TIME",
        "TrimSettings.START_TIME",
        "VideoCompositionSettings.VIDEO_SELECTED"
    };
    private static final String[] mainThreadEventNames = new String[]{

    };
    // The names here match the _WORKER_THREAD handlers. TrimSettings.START_TIME,
    // TrimSettings.END_TIME and VideoCompositionSettings.VIDEO_LIST_CHANGED also appear in
    // synchronyEventNames, so each of them reaches two handlers.
    private static final String[] workerThreadEventNames = new String[]{
        "VideoState.VIDEO_STOP",
        "TrimSettings.END_TIME",
        "VideoState.REQUEST_NEXT_FRAME",
        "EditorShowState.RESUME",
        "VideoState.SEEK_START",
        "VideoState.REQUEST_SEEK",
        "VideoCompositionSettings.VIDEO_LIST_CHANGED",
        "EditorSaveState.EXPORT_DONE",
        "VideoState.VIDEO_START",
        "VideoState.SEEK_STOP",
        "EditorSaveState.EXPORT_START",
        "TrimSettings.START_TIME"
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
    public void $callEvent_TrimSettings_END_TIME(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onTimelineUpdate();
    }

    @Override
    public void $callEvent_VideoCompositionSettings_VIDEO_LIST_CHANGED(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onTimelineUpdate();
    }

    @Override
    public void $callEvent_VideoCompositionSettings_VIDEO_START_TIME(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onTimelineUpdate();
    }

    @Override
    public void $callEvent_TrimSettings_START_TIME(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onTimelineUpdate();
    }

    @Override
    public void $callEvent_VideoCompositionSettings_VIDEO_SELECTED(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onTimelineUpdate();
    }

    // This single instance, owned by the accessor, defers the export-done step. When the timeout
    // fires, the callback fetches EditorShowState through getStateModel at that moment and passes
    // it to onVideoExportDone.
    private TimeOutObject<RoxVideoCompositionOperation> onVideoExportDone = new TimeOutObject<RoxVideoCompositionOperation>().setCallback(new TimeOutObject.Callback<RoxVideoCompositionOperation>() {
        @Override
        public void onTimeOut(RoxVideoCompositionOperation object) {
            object.onVideoExportDone(getStateModel(EditorShowState.class));
        }
    });

    @Override
    public void $callEvent_VideoState_REQUEST_NEXT_FRAME_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onVideoExportRequestNextFrame();
    }

    @Override
    public void $callEvent_EditorShowState_RESUME_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        object.showEditor();
    }

    @Override
    public void $callEvent_VideoCompositionSettings_VIDEO_LIST_CHANGED_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onVideoReorder();
    }

    @Override
    public void $callEvent_TrimSettings_END_TIME_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        object.onVideoRangeChanged();
    }

    @Override
    public void $callEvent_VideoState_VIDEO_START_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onVideoStart();
    }

    @Override
    public void $callEvent_TrimSettings_START_TIME_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        object.onVideoRangeChanged();
    }

    @Override
    public void $callEvent_VideoState_SEEK_STOP_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onVideoSeekStop();
    }

    @Override
    public void $callEvent_EditorSaveState_EXPORT_START_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onVideoExportStarts();
    }

    @Override
    public void $callEvent_VideoState_VIDEO_STOP_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onVideoStop();
    }

    @Override
    public void $callEvent_EditorSaveState_EXPORT_DONE_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        onVideoExportDone.setTimeOut(1000, object);
    }

    @Override
    public void $callEvent_VideoState_REQUEST_SEEK_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onVideoSeek();
    }

    @Override
    public void $callEvent_VideoState_SEEK_START_WORKER_THREAD(RoxVideoCompositionOperation object, boolean immediate) {
        if (immediate) { return; }
        object.onVideoSeekStart();
    }

}
