/*
 * Serializes a Retrofit request value to JSON. The TypeAdapter writes it through a Gson-configured
 * JsonWriter into an in-memory Okio buffer as UTF-8, and the buffered bytes become a RequestBody
 * with a JSON media type.
 */
package app.network.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset

class GsonRequestBodyConverter<T> constructor(
  val gson: Gson,
  val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {
  @Throws(IOException::class)
  override fun convert(value: T): RequestBody {
    val buffer = Buffer()
    val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
    val jsonWriter = gson.newJsonWriter(writer)
    adapter.write(jsonWriter, value)
    // Closing the JsonWriter flushes the OutputStreamWriter's pending characters into the buffer,
    // so it must come before the buffer is read.
    jsonWriter.close()
    return buffer.readByteString().toRequestBody(MEDIA_TYPE)
  }

  companion object {
    val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
    val UTF_8: Charset = Charset.forName("UTF-8")
  }
}
