/*
 * Surface view that lazily builds a render operator from the state handler of its view context,
 * with a fixed list of operations. The operator calls back onResultDirty, which asks the surface
 * to render again, and each GL draw runs the operator's render. When the view's size changes, the
 * source image is placed centred and as large as it fits.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUISurfaceView

/**
 * The editor's preview: renders the preview chain of the editor's operations into its surface,
 * again whenever an operation is marked dirty.
 */
class EditorPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImgLyUISurfaceView(context, attrs, defStyleAttr), RoxOperator.Callback {

    /**
     * Looked up on first use instead of in the constructor.
     */
    private val operatorHandler by lazy { StateHandler.findInViewContext(context) }

    val operator: RoxOperator by lazy {
        val stateHandler = operatorHandler
        RoxOperator(stateHandler).apply {
            // Only the first step depends on the product: video composition for VESDK, image
            // loading for the others.
            setOperations(
                if (stateHandler.product == IMGLYProduct.VESDK) RoxVideoCompositionOperation::class.java else RoxLoadOperation::class.java,
                RoxCropMaskOperation::class.java,
                RoxAdjustOperation::class.java,
                RoxClarityOperation::class.java,
                RoxSharpnessOperation::class.java,
                RoxLayerCombineOperation::class.java,
                RoxScreenOperation::class.java
            )
            // Dirty results from the operator come back as onResultDirty calls.
            setCallback(this@EditorPreviewView)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reading the lazy property builds the operator, with its callback set, once the view is
        // attached.
        operator
    }

    /**
     * The image is shown centred in the view, as large as it fits.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val size = operatorHandler[LoadState::class].sourceSize
        // A zero source size has no aspect ratio to fit, so the image rect stays as it was.
        if (!size.isZero) {
            // As large as fits: a 4000 by 3000 source in a 1000 by 1000 view gives a rect 1000
            // wide and 750 high.
            val rect = MultiRect.generateCenteredRect(size.width.toDouble(), size.height.toDouble(), w.toDouble(), h.toDouble())
            showState.setImageRect(rect)
            rect.recycle()
        }
    }

    override fun onResultDirty() = render(false)

    override fun onDrawGl() = operator.render(true)
}
