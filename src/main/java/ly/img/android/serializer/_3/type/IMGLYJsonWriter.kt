/*
 * Turns nested maps, lists and arrays into org.json values and serializes them as a string, as
 * UTF-8 bytes, or onto a stream, writer or file, with every output path going through
 * writerJsonAsString.
 */
package ly.img.android.serializer._3.type

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.Writer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object IMGLYJsonWriter {
  /**
   * Recurses into containers, where map keys become key.toString() and anything else is returned
   * as is, so mapOf("a" to listOf(1)) gives {"a":[1]}.
   */
  @Throws(JSONException::class)
  fun dataToJson(any: Any?): Any? = when (any) {
    is Map<*, *> -> JSONObject().apply { any.forEach { put(it.key.toString(), dataToJson(it.value)) } }
    is List<*> -> JSONArray().apply { any.forEach { put(dataToJson(it)) } }
    is Array<*> -> JSONArray().apply { any.forEach { put(dataToJson(it)) } }
    else -> any
  }

  @Throws(IOException::class)
  fun writerJson(data: Map<String, Any>, output: OutputStream) {
    output.write(writerJsonAsString(data).toByteArray(Charsets.UTF_8))
  }

  fun writerJsonAsByteArray(data: Map<String, Any>): ByteArray {
    return writerJsonAsString(data).toByteArray(Charsets.UTF_8)
  }

  fun writerJsonAsString(data: Map<String, Any>): String {
    return dataToJson(data).toString()
  }

  @Throws(IOException::class)
  fun writerJson(data: Map<String, Any>, output: Writer) {
    output.write(writerJsonAsString(data))
  }

  @Throws(IOException::class)
  fun writerJson(data: Map<String, Any>, output: File) {
    // use closes the file even if writing throws, while the stream and writer overloads leave
    // their passed-in output open.
    output.outputStream().use { writerJson(data, it) }
  }
}
