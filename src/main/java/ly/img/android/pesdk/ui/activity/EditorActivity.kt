/*
 * Hosts the editor screen: on create it reads the state handler, applies the configured theme and
 * layout, and registers itself for settings events. Toolbar and back-button actions are routed
 * through the menu state as accept, cancel or close. Saving first checks the video trim length,
 * then queues one shared export runnable on a worker thread. internalStartExport either renders or
 * hands back the source unchanged, and results go out as a broadcast when a broadcast action is
 * set, or else as the activity result. Resume and pause pair the acquire and release of
 * low-priority background encoding and start or stop the smart sticker provider.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import java.util.concurrent.TimeUnit
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.headless.RenderServiceDispatcher
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.utils.PermissionRequest
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.pesdk.ui.widgets.ErrorPopupView
import ly.img.android.pesdk.utils.OrientationSensor
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TimeUtils

/**
 * [ImgLyActivity] implementation to display and control the ui-editor (create, edit, export)
 */
open class EditorActivity : ImgLyActivity() {

  protected open val layoutResource: Int = R.layout.imgly_activity_photo_editor
  /**
   * Each call to openForceTool consumes one entry of this lazily built list, tracked by
   * initialToolRound.
   */
  private val initialTools: List<String> by lazy(InitialToolsInitializer(this))

  private lateinit var rootView: View
  private lateinit var menuState: UiStateMenu

  /**
   * Index of the next initial tool to open; it only ever grows.
   */
  private var initialToolRound = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Runs before loadContentView, which reads the theme and the menu state through stateHandler.
    readStateHandler()
    loadContentView()
  }

  /**
   * Subclass hook; the default accepts by returning true.
   */
  open fun onExportDone(result: EditorSDKResult): Boolean {
    return true
  }

  /**
   * Subclass hook, called only on the non-broadcast path of internalStartExport, before the output
   * mode is evaluated.
   */
  open fun onExportStart(stateHandler: StateHandler) {
  }

  /**
   * Do the UI configuration
   */
  open fun loadContentView() {
    val uiTheme = stateHandler[UiConfigTheme::class].theme
    // The theme must be set before setContentView so that the inflated views use it.
    setTheme(uiTheme)

    setContentView(layoutResource)


    // Falls back to the window decor view when the layout has no rootView id, so popups still have
    // a view to attach to.
    rootView = findViewById<View>(R.id.rootView) ?: window.decorView

    menuState = stateHandler[UiStateMenu::class]
    stateHandler.registerSettingsEventListener(this)
  }

  protected open fun onAcceptClicked() {
    // Accept and cancel differ only in the flag passed to goBackwards.
    menuState.goBackwards(false)
  }

  protected open fun onCancelClicked() {
    menuState.goBackwards(true)
  }

  protected open fun onCloseClicked() {
    // With unsaved changes, the editor closes only when the confirm popup reports true; without
    // changes it closes at once.
    if (stateHandler.hasChanges()) {
      ConfirmPopupView(this)
        .setListener {
          if (it) {
            closeEditor()
          }
        }
        .show(rootView)
    } else {
      closeEditor()
    }
  }

  /**
   * Every branch yields Unit; a NoClassDefFoundError raised while checking or queuing is
   * swallowed, and nothing is exported.
   */
  protected open fun onSaveClicked() = try {
    val canExport = checkIfExportCanStart()

    if (canExport) {
      // The export starts on the worker thread, not on the UI thread.
      ThreadUtils.getWorker().addTask(startExportRunnable)
    } else Unit
  } catch (e: NoClassDefFoundError) {
  }

  /**
   * The same runnable instance is queued for every save.
   */
  private var startExportRunnable =
    StartExportRunnable("startExport", null, "startExport0", this)

  /**
   * Blocks export only for a video source whose trimmed length is under the minimum; for example,
   * a 2 s trim against a 3 s minimum returns false. The composition prompt appears only if
   * showContentToShortError did not already show its error.
   */
  private fun checkIfExportCanStart(): Boolean {
    val loadState = stateHandler[LoadState::class]

    if (loadState.sourceType === LoadState.SourceType.VIDEO) {
      val trimSettings = stateHandler[TrimSettings::class]
      if (trimSettings.trimDurationInNanoseconds < trimSettings.minimalVideoLengthInNanoseconds) {
        if (!showContentToShortError(false)) {
          ConfirmPopupView(this)
            .setListener {
              if (it) {
                menuState.openMainTool("imgly_tool_composition")
              }
            }.show(rootView,
              getString(R.string.pesdk_editor_title_compositionTooShort),
              getString(R.string.pesdk_editor_text_compositionTooShort,
                TimeUtils.convertDurationInText(trimSettings.minimalVideoLengthInNanoseconds,
                  TimeUnit.NANOSECONDS)),
              getString(R.string.pesdk_editor_compositionToShort_ok),
              getString(R.string.pesdk_editor_compositionToShort_cancel))
        }
        return false
      }
    }
    return true
  }

  internal fun internalStartExport(stateHandler: StateHandler) {
    // With no broadcast action, this activity handles the result itself; otherwise only the render
    // service dispatch runs here.
    if (resultBroadcastAction == null) {
      onExportStart(stateHandler)
      val saveSettings = stateHandler[SaveSettings::class]
      val saveState = stateHandler[EditorSaveState::class]

      // EXPORT_IF_NECESSARY renders only when the save state reports operations;
      // EXPORT_ONLY_SETTINGS_LIST never renders.
      val render = when (saveSettings.outputMode) {
        OutputMode.EXPORT_ALWAYS -> true
        OutputMode.EXPORT_IF_NECESSARY -> saveState.hasOperations(false)
        OutputMode.EXPORT_ONLY_SETTINGS_LIST -> false
      }

      if (render) {
        RenderServiceDispatcher.startExport(this, stateHandler, resultBroadcastAction, resultBroadcastPermission)
        stateHandler[ProgressState::class].notifyExportStart()
        // Once saving finishes, the data and thumbnail uris reach onResultReady flagged as
        // rendered.
        saveState.saveResult(this) { _, dataDoneID, thumbDoneID ->
          onResultReady(dataDoneID, thumbDoneID, true)
        }
      } else {
        // Without rendering, the source uri serves as both the data uri and the thumbnail uri.
        val sourceUri = stateHandler[LoadSettings::class].source

        onResultReady(sourceUri, sourceUri, false)
      }
    } else {
      RenderServiceDispatcher.startExport(this, stateHandler, resultBroadcastAction, resultBroadcastPermission)
    }
  }

  protected open fun onExportRenderingStarts() {
    // By default the activity finishes as soon as rendering starts.
    finish()
  }

  protected open fun onEnterMainMenu(layerListSettings: LayerListSettings) {
    // Returning to the main menu clears any layer selection.
    layerListSettings.selected = null
  }

  protected open fun openForceTool() {
    // getOrNull yields null after the last entry, so further calls do nothing; with two tools,
    // calls open index 0, then index 1, then nothing.
    val nextTool = initialTools.getOrNull(initialToolRound)
    if (nextTool != null) {
      menuState.openMainTool(nextTool)
      initialToolRound++
    }
  }

  open fun onResultReady(dataDoneID: Uri?, thumbDoneID: Uri?, willBeRendered: Boolean) {
    // The trailing call invokes the newly built object directly on the current thread.
    OnResultSavingRunnable("OnResultSaving",
      null, "OnResultSaving0",
      this,
      willBeRendered,
      dataDoneID,
      thumbDoneID)()

  }

  open fun onSourceInfoReady() {
    showContentToShortError(true)
  }

  /**
   * With a broadcast action, the result intent is retagged with that action and broadcast under
   * the permission; otherwise CANCELED maps to RESULT_CANCELED, EXPORT_DONE and
   * DONE_WITHOUT_EXPORT map to RESULT_OK, and any other status leaves the activity result
   * untouched.
   */
  open fun setResult(result: EditorSDKResult.Builder) {
    val resultBroadcastAction = resultBroadcastAction
    if (resultBroadcastAction != null) {
      val intent = result.intent
      intent.action = resultBroadcastAction
      sendBroadcast(intent, resultBroadcastPermission)
    } else {
      when (result.status) {
        EditorSDKResult.Status.CANCELED ->
          setResult(Activity.RESULT_CANCELED, result.intent)
        EditorSDKResult.Status.EXPORT_DONE, EditorSDKResult.Status.DONE_WITHOUT_EXPORT ->
          setResult(Activity.RESULT_OK, result.intent)
        else -> {
        }
      }
    }
  }

  open fun showLoadingErrorDialogIfNecessary() {
    ErrorPopupView(this)
      .setListener {
        // The editor closes only when the popup reports true.
        if (it) {
          closeEditor()
        }
      }.show(getString(R.string.pesdk_editor_title_somethingWentWrongAlert),
        getString(R.string.pesdk_editor_text_somethingWentWrongAlert),
        rootView)
  }


  /**
   * Returns true only when it shows the error: the product is VESDK, source info is ready, the
   * full video duration (not the trim) is under the minimum, and composition is unavailable.
   * Composition counts only when the feature is enabled and clips may be added; if the composition
   * config class cannot be loaded, composition is treated as unavailable.
   */
  open fun showContentToShortError(fromSourceInfo: Boolean): Boolean {
    if (product == IMGLYProduct.VESDK) {
      if (stateHandler[LoadState::class].isSourceInfoReady()) {
        val trimSettings = stateHandler[TrimSettings::class]
        val videoState = stateHandler[VideoState::class]
        if (videoState.durationInNanoseconds < trimSettings.minimalVideoLengthInNanoseconds) {

          val hasComposition = try {
            stateHandler[UiConfigComposition::class]
              .let { stateHandler.hasFeature(Feature.COMPOSITION) && it.allowAddVideoClips }
          } catch (d: NoClassDefFoundError) {
            false
          }

          if (!hasComposition) {
            ErrorPopupView(this)
              .setListener {
                if (it) {
                  closeEditor()
                }
              }
              .show(getString(R.string.pesdk_editor_title_videoTooShortAlert),
                getString(R.string.pesdk_editor_text_videoTooShortAlert,
                  TimeUtils.convertDurationInText(
                    trimSettings.minimalVideoLengthInNanoseconds,
                    TimeUnit.NANOSECONDS)),
                rootView
              )
            return true
          }
        }
      }
    }
    return false
  }


  override fun onResume() {
    super.onResume()
    // Paired with the release in onPause.
    RoxSaveOperation.acquireLowPriorityBackgroundEncoding()

    try {
      // A missing smart sticker class or a provider failure is ignored, so resume still completes.
      stateHandler[SmartStickerConfig::class].startProvider()
    } catch (d: NoClassDefFoundError) {
    } catch (e: Exception) {
    }
  }

  override fun onPause() {
    super.onPause()

    try {
      stateHandler[SmartStickerConfig::class].stopProvider()
    } catch (d: NoClassDefFoundError) {
    } catch (e: Exception) {
    }

    RoxSaveOperation.releaseLowPriorityBackgroundEncoding()
    OrientationSensor.getInstance().stop()
  }


  override fun onBackPressed() {
    // An open confirm popup consumes the back press first. Otherwise back means close in the main
    // menu; inside a tool it means cancel if the tool is cancelable, and accept if not.
    if (!ConfirmPopupView.onBackPressed(rootView)) {
      if (menuState.currentTool is MenuToolPanel) {
        menuState.notifyCloseClicked()
      } else {
        if (menuState.currentTool.isCancelable) {
          menuState.notifyCancelClicked()
        } else {
          menuState.notifyAcceptClicked()
        }
      }
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int,
                                          permissions: Array<String>,
                                          grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Forwards the result to PermissionRequest after the platform handling.
    PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  /**
   * Reports CANCELED together with the product, the source uri and a settings dump, then finishes.
   */
  private fun closeEditor() {

    val loadSettings = stateHandler[LoadSettings::class]
    val builder = EditorSDKResult.Builder(EditorSDKResult.Status.CANCELED)

    builder.setProduct(stateHandler.product)
    builder.setSourceUri(loadSettings.source)
    builder.setSettingsList(stateHandler.createSettingsListDump())

    setResult(builder)
    finish()
  }


}
