/*
 * Robolectric tests of editor widgets. Each test first opens an editor for its context and state.
 * They cover a HorizontalListView with a DataSourceListAdapter, an ImgLyTabBar switching an
 * ImgLyTabContentHolder, ImageSourceView loading from a resource and from a file, hit testing in a
 * UIGroupElement under world transformations, and colour option panels applying a colour to the
 * selected text or sticker layer. layoutNow forces a 1080×1920 measure and layout, so child views
 * can be inspected without a real window pass. choose drives one colour panel from attach to
 * detach.
 */
package ly.img.android.pesdk.ui.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.openEditor
import ly.img.android.pesdk.ui.activity.settle
import ly.img.android.pesdk.ui.activity.testImage
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.layer.TouchableUIElement
import ly.img.android.pesdk.ui.layer.UIGroupElement
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.ColorOptionStickerInkToolPanel
import ly.img.android.pesdk.ui.panels.ColorOptionStickerTintToolPanel
import ly.img.android.pesdk.ui.panels.ColorOptionTextBackgroundToolPanel
import ly.img.android.pesdk.ui.panels.ColorOptionTextForegroundToolPanel
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    /**
     * Exact specs fix the size at 1080×1920, and the layout places the view at the origin. The
     * child counts and clicks below rely on this pass.
     */
    private fun ViewGroup.layoutNow() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun theListShowsItsItemsAndReportsASelection() {
        val editor = openEditor()
        val list = HorizontalListView(editor)
        val items = listOf(ToggleOption(1, R.string.pesdk_frame_button_width, null), ToggleOption(2, R.string.pesdk_frame_button_opacity, null))
        var clicked: Any? = null
        val adapter = DataSourceListAdapter().apply {
            setData(items)
            // Stores the item the adapter reports, so the test can compare it by identity.
            setOnItemClickListener { clicked = it }
        }
        list.setAdapter(adapter)
        (editor.findViewById<ViewGroup>(ly.img.android.pesdk.ui.all.R.id.rootView)).apply { addView(list); layoutNow() }

        assertEquals(2, list.childCount)
        // Clicking the second child is expected to report items[1] and to make it the adapter's
        // selection.
        list.getChildAt(1).performClick()
        assertSame(items[1], clicked)
        assertSame(items[1], adapter.selection)
        // The selected state reaches the child view only after the main looper has run and the
        // list has been laid out again.
        shadowOf(Looper.getMainLooper()).idle()
        list.layoutNow()
        assertEquals(true, list.getChildAt(1).isSelected)
    }

    @Test
    fun theTabBarSwitchesTheContent() {
        val editor = openEditor()
        val root = editor.findViewById<ViewGroup>(ly.img.android.pesdk.ui.all.R.id.rootView)
        val holder = ImgLyTabContentHolder(editor)
        // Each page's contentDescription is used as its tab label. The test expects "First" and
        // "Second" as the tab texts.
        listOf("First", "Second").forEach { holder.addView(TextView(editor).apply { contentDescription = it }) }
        val tabBar = ImgLyTabBar(editor)
        root.addView(holder)
        root.addView(tabBar)
        // The holder is linked after both views are in the root, and the layout that follows
        // builds the tab list.
        tabBar.tabContentHolder = holder
        root.layoutNow()

        val tabs = tabBar.findViewById<HorizontalListView>(R.id.tabList)
        assertEquals(listOf("First", "Second"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // Clicking the second tab sets the holder to page 1 and makes that page visible.
        tabs.getChildAt(1).performClick()
        assertEquals(1, holder.page)
        assertEquals(View.VISIBLE, holder.getChildAt(1).visibility)
    }

    @Test
    fun theImageSourceViewShowsAnImageSource() {
        val editor = openEditor()
        // A resource source gives a drawable at once, with no settle needed.
        val fromResource = ImageSourceView(editor).apply { setImageSource(ImageSource.create(R.drawable.imgly_icon_undo)) }
        assertNotNull(fromResource.drawable)

        val fromFile = ImageSourceView(editor)
        editor.findViewById<ViewGroup>(ly.img.android.pesdk.ui.all.R.id.rootView).apply { addView(fromFile, 48, 48); layoutNow() }
        // A file source loads asynchronously, so the drawable stays null until settle runs.
        fromFile.setImageSource(ImageSource.create(testImage))
        assertNull(fromFile.drawable)
        settle()
        // The loaded drawable is 48 px wide, the width the view was added with.
        assertEquals(48, fromFile.drawable.intrinsicWidth)
        // No source clears the view, also while a load is pending.
        fromFile.setImageSource(null)
        assertNull(fromFile.drawable)
        fromResource.setImageSource(ImageSource.create(testImage))
        // Null is set while the file load is still pending. After settle the view is still empty,
        // so the later null takes effect over the pending load.
        fromResource.setImageSource(null)
        settle()
        assertNull(fromResource.drawable)

        // A texture view of the editor attaches and queues its render.
        val texture = object : ImgLyUITextureView(editor) {}
        editor.findViewById<ViewGroup>(ly.img.android.pesdk.ui.all.R.id.rootView).addView(texture)
        settle()
        // Adding the texture view and settling is expected to leave it attached.
        assertTrue(texture.isAttached)
    }

    /**
     * A touchable square at the given position with the given side, drawn as a rectangle with the
     * element's paint.
     */
    private class Box(x: Float, y: Float, size: Float) : TouchableUIElement() {
        init {
            setPos(x, y)
            setSize(size, size)
        }

        override fun onDraw(canvas: Canvas) = canvas.drawRect(0f, 0f, width, height, paint)
    }

    @Test
    fun aGroupOfElementsFindsTheTouchedOne() {
        openEditor()
        val left = Box(100f, 100f, 100f)
        val right = Box(400f, 100f, 100f)
        val group = object : UIGroupElement() {
            override fun onSize(newWidth: Float, newHeight: Float) {}
        }
        group.elements.addAll(listOf(left, right))
        // Points near each box are expected to hit that box, and the point (250, 100) between the
        // two boxes to hit none.
        assertSame(left, group.getTouchedElement(90f, 120f))
        assertSame(right, group.getTouchedElement(455f, 95f))
        assertNull(group.getTouchedElement(250f, 100f))

        // Moved to the right by a world transformation, the touch at the old place misses.
        val shift = ly.img.android.pesdk.backend.model.chunk.Transformation.obtain().apply { setTranslate(1000f, 0f) }
        // A translation of 1000 in x moves the left box's touch area. The old point misses, and
        // the same point 1000 to the right hits.
        left.setWorldTransformation(shift)
        assertNull(group.getTouchedElement(90f, 120f))
        assertSame(left, group.getTouchedElement(1090f, 120f))
        // A scaling world transformation leaves the size in local space.
        left.setWorldTransformation(ly.img.android.pesdk.backend.model.chunk.Transformation.obtain().apply { setScale(2f, 2f) })
        assertEquals(100f, left.obtainLocalBounds().width(), 0f)
        left.setWorldTransformation(shift)
        // The group counts a touch inside only where a visible element takes it.
        val touch = group.obtainLocalToWorldTransformedVector().apply { setDestinationPosition(455f, 95f) }
        assertTrue(group.isTouchInsideTolerance(touch))
        right.visible = false
        assertFalse(group.isTouchInsideTolerance(touch))
        // The vector came from an obtain call, so it is recycled once the test is done with it.
        touch.recycle()
    }

    /**
     * Returns the colours of the selected children, using each child's index as its adapter
     * position.
     */
    private fun HorizontalListView.markedColours() =
        (0 until childCount).filter { getChildAt(it).isSelected }.map { ((adapter as DataSourceListAdapter).getItem(it) as ColorItem).color }

    /** Opens the panel, sees the layer's colour [marked] selected (none when null), and chooses [color]. */
    private fun choose(panel: ColorOptionToolPanel, parent: ViewGroup, marked: Int?, color: Int) {
        // Attaches the panel and lays it out, so its colour list has children to read and click.
        panel.attach(parent)
        parent.layoutNow()
        val list = panel.panelView!!.findViewById<HorizontalListView>(R.id.colorList)
        // listOfNotNull turns a null marked colour into an empty list, so none may be selected.
        assertEquals(listOfNotNull(marked), list.markedColours())
        val adapter = list.adapter as DataSourceListAdapter
        // first throws if the panel offers no item with the wanted colour, which fails the test.
        val index = (0 until adapter.itemCount).first { (adapter.getItem(it) as ColorItem).color == color }
        list.getChildAt(index).performClick()
        panel.detach()
    }

    @Test
    fun theTextColourPanelsShowAndColourTheSelectedTextLayer() {
        val editor = openEditor()
        val root = editor.findViewById<ViewGroup>(ly.img.android.pesdk.ui.all.R.id.rootView)
        val layers = editor.stateHandler[LayerListSettings::class]
        val text = TextLayerSettings(TextStickerConfig("Hi", Paint.Align.LEFT, Color.GREEN, Color.BLACK))
        layers.addLayer(text)
        // Selected before any panel opens; the panels below read and colour the selected layer.
        layers.selected = text

        choose(ColorOptionTextForegroundToolPanel(editor.stateHandler), root, Color.GREEN, Color.RED)
        assertEquals(Color.RED, text.stickerConfig.color)
        // The chosen colour is expected on both the layer and UiStateText.
        assertEquals(Color.RED, editor.stateHandler[UiStateText::class].textColor)

        // The background panel is a tool of the editor, opened in its tool container.
        editor.stateHandler[UiStateMenu::class].openMainTool(ColorOptionTextBackgroundToolPanel.TOOL_ID)
        settle()
        val panel = editor.stateHandler[UiStateMenu::class].currentTool as ColorOptionTextBackgroundToolPanel
        root.layoutNow()
        val list = panel.panelView!!.findViewById<HorizontalListView>(R.id.colorList)
        assertEquals(listOf(Color.BLACK), list.markedColours())
        // Clicking the second item is expected to set white as the background, and after a new
        // layout white is the only marked colour.
        list.getChildAt(1).performClick()
        assertEquals(Color.WHITE, text.stickerConfig.backgroundColor)
        root.layoutNow()
        assertEquals(listOf(Color.WHITE), list.markedColours())
    }

    @Test
    fun theStickerColourPanelsShowInkAndTintTheSelectedSticker() {
        val editor = openEditor()
        val root = editor.findViewById<ViewGroup>(ly.img.android.pesdk.ui.all.R.id.rootView)
        val layers = editor.stateHandler[LayerListSettings::class]
        val sticker = ImageStickerLayerSettings()
        layers.addLayer(sticker)
        layers.selected = sticker

        // A new sticker has no ink or tint marked, so both first rounds expect no selected colour.
        choose(ColorOptionStickerInkToolPanel(editor.stateHandler), root, null, Color.BLUE)
        choose(ColorOptionStickerTintToolPanel(editor.stateHandler), root, null, Color.YELLOW)
        assertEquals(Color.BLUE, sticker.inkColor)
        assertEquals(Color.YELLOW, sticker.tintColor)
        // A second round expects the colour chosen in the first round to be marked, then changes
        // it to red.
        choose(ColorOptionStickerInkToolPanel(editor.stateHandler), root, Color.BLUE, Color.RED)
        choose(ColorOptionStickerTintToolPanel(editor.stateHandler), root, Color.YELLOW, Color.RED)

        // Without a selected sticker the panels change nothing.
        layers.selected = null
        // With no layer selected, the panel marks nothing and the sticker keeps its red ink.
        choose(ColorOptionStickerInkToolPanel(editor.stateHandler), root, null, Color.WHITE)
        assertEquals(Color.RED, sticker.inkColor)
    }
}
