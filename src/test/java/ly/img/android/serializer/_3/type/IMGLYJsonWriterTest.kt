/*
 * Writes one nested map through IMGLYJsonWriter's three outputs (string, file and UTF-8 bytes) and
 * checks them against org.json parsing and against each other.
 */
package ly.img.android.serializer._3.type

import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IMGLYJsonWriterTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The Int key 7 must come out as the string "7". The null in its list still counts as an
     * element, so the JSON array keeps length 3.
     */
    private val data = mapOf<String, Any>(
        "version" to "3",
        "meta" to mapOf("width" to 640, 7 to listOf(1, 2.5, null)),
        "operations" to arrayOf(mapOf("type" to "filter"), "text", true)
    )

    @Test
    fun writesNestedMapsListsAndArraysAsJson() {
        val json = JSONObject(IMGLYJsonWriter.writerJsonAsString(data))
        assertEquals("3", json.getString("version"))
        assertEquals(640, json.getJSONObject("meta").getInt("width"))
        assertEquals(2.5, json.getJSONObject("meta").getJSONArray("7").getDouble(1), 0.0)
        assertEquals(3, json.getJSONObject("meta").getJSONArray("7").length())
        assertEquals("filter", json.getJSONArray("operations").getJSONObject(0).getString("type"))
        assertEquals(true, json.getJSONArray("operations").getBoolean(2))

        val file = File(folder.root, "settings.json")
        IMGLYJsonWriter.writerJson(data, file)
        // The file is compared after both sides are parsed and re-serialized by org.json. The byte
        // array must then match the file text exactly.
        assertEquals(json.toString(), JSONObject(file.readText()).toString())
        assertEquals(file.readText(), String(IMGLYJsonWriter.writerJsonAsByteArray(data), Charsets.UTF_8))
    }
}
