/*
 * Builds two linked chains of RoxOperation instances from lists of operation classes, one for
 * preview and one for export. Each class is instantiated once, bound to the StateHandler and
 * registered as a settings listener. Rendering starts at a chain's head, which walks to its tail
 * and renders from there. Dirty flags from any operation are forwarded to one outer Callback.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.egl.GLThread
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

class RoxOperator(private val stateHandler: StateHandler, private val isHeadlessRenderer: Boolean = false) : GlObject(), RoxOperation.Callback {

    interface Callback {
        fun onResultDirty()
    }

    /**
     * One instance per class, shared by both chains, so a class listed for preview and export is
     * the same object.
     */
    private val instances: MutableMap<Class<out RoxOperation>, RoxOperation> = mutableMapOf()
    private var callback: Callback? = null
    private var first: RoxOperation? = null
    private var firstAtExport: RoxOperation? = null

    /**
     * Appends to the tail of the chosen chain; the let resets o to the existing head, so the head
     * changes only when the chain was empty.
     */
    private fun add(operation: RoxOperation, isExport: Boolean) {
        var o = operation
        if (isExport) {
            firstAtExport?.let {
                it.lastAtExport().nextExportOperation = o
                o = it
            }
            firstAtExport = o
        } else {
            first?.let {
                it.last().nextOperation = o
                o = it
            }
            first = o
        }
    }

    private fun getOrCreateOperationInstance(c: Class<out RoxOperation>): RoxOperation {
        // The no-argument constructor is called by reflection only the first time a class is
        // requested.
        return instances[c] ?: c.newInstance().apply {
            this.bindStateHandler(this@RoxOperator.stateHandler)
            setCallback(this@RoxOperator)
            this.isHeadlessRendered = isHeadlessRenderer
            this@RoxOperator.stateHandler.registerSettingsEventListener(this)
            instances[c] = this
        }
    }

    /**
     * Clearing the head makes the following adds build a new chain in the given order.
     */
    private fun setOperations(vararg operations: Class<out RoxOperation>, isExport: Boolean) {
        if (isExport) {
            firstAtExport = null
        } else {
            first = null
        }

        operations.forEach {
            add(getOrCreateOperationInstance(it), isExport)
        }
    }

    override fun onDirtyFlag(op: RoxOperation) {
        callback?.onResultDirty()
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * The throw fires only when the chosen chain has no head.
     */
    fun render(isPreview: Boolean) {
        (if (isPreview) {
            first?.render(true)
        } else {
            firstAtExport?.render(false)
        }) ?: throw RuntimeException("Operator can't render, because it has no Operations")
    }

    override fun onRebound() {
        super.onRebound()

        instances.entries.forEach { (_: Class<out RoxOperation>, value: RoxOperation) ->
            stateHandler.registerSettingsEventListener(value)
        }
    }

    override fun onRelease() {
        (if (Thread.currentThread() is GLThread) {
            instances.values.forEach { operationInstances ->
                operationInstances.releaseGlContext()
            }

            instances.values
        } else {
            ThreadUtils.getGlRenderIfExists()?.let {
                it.queueEvent {
                    instances.values.forEach { operationInstances ->
                        operationInstances.releaseGlContext()
                    }
                }
            }

            instances.values
        }).forEach { operationInstances ->
            operationInstances.onReleaseOperator()
            stateHandler.unregisterSettingsEventListener(operationInstances)
        }
    }

    fun setOperations(vararg operations: Class<out RoxOperation>) {
        setOperations(*operations, isExport = false)
    }

    fun setExportOperations(vararg operations: Class<out RoxOperation>) {
        setOperations(*operations, isExport = true)
    }
}
