/*
 * Shows the page titles of an ImgLyTabContentHolder as a horizontal list of tabs, and clicking a
 * tab switches the holder's page. The inflated layout must be in place before init looks up the
 * list view. The tab list is rebuilt only when tabContentHolder is assigned, so pages added to the
 * holder later appear only after it is set again.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.utils.DataSourceArrayList

open class ImgLyTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImgLyUIRelativeContainer(context, attrs, defStyle) {

    private val listView: HorizontalListView
    private val inflater: LayoutInflater

    var tabContentHolder: ImgLyTabContentHolder? = null
        set(value) {
            field = value
            // Assigning null leaves the previous adapter in place, because updateTabs does nothing
            // without a holder.
            updateTabs()
    }

    init {
        val inflater = ImgLyActivity.createStyledInflater(context, defStyle)
        inflater.inflate(R.layout.imgly_widget_actionbar_tabs, this)
        this.inflater = inflater
        listView = findViewById(R.id.tabList)
    }

    private fun updateTabs() {
        tabContentHolder?.also {
            val listAdapter = DataSourceListAdapter()
            val pageTitles = it.pageTitles
            listAdapter.setData(DataSourceArrayList<AbstractItem>(pageTitles))
            // indexOf matches titles by name, so pages that share a content description all switch
            // to the first of them.
            listAdapter.setOnItemClickListener { entity ->
                // Switch to the page of the clicked tab
                it.page = it.pageTitles.indexOf(entity)
            }
            // The first title is preselected whatever page the holder is on. With no pages, the
            // selection is null.
            listAdapter.selection = pageTitles.getOrNull(0)
            listView.setAdapter(listAdapter)
        }
    }

}
