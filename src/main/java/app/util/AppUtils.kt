/*
 * Logs the outcome of a boolean config fetch task. The companion holds unrelated stateless helpers
 * for string building, single-entry maps, view model creation and integer scaling.
 */
package app.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ch.belvivo.emil.Project56App
import io.card.payment.i18n.StringKey
import logging.Logger2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.Collections

class AppUtils : OnCompleteListener<Boolean> {
    /**
     * A successful task logs its Boolean result, which prints null when there is none. A failed
     * task logs a fixed message without the exception.
     */
    override fun onComplete(configJob: Task<Boolean>) {
        val defaultValue = Project56App.DEFAULT_VALUE
        if (configJob.isSuccessful()) {
            Logger2.log("Config params updated: " + (configJob.getResult() as Boolean?))
        } else {
            Logger2.log("Config params: Fetch failed")
        }
    }

    companion object {
        @JvmStatic
        fun appendKeyAndTexts(key: StringKey, builder: StringBuilder, s: String?, s1: String?): String {
            builder.append(key.toString())
            builder.append(s)
            builder.append(s1)
            return builder.toString()
        }

        @JvmStatic
        fun concatInt(s: String, i: Int): String {
            return StringBuilder(s).append(i).toString()
        }

        @JvmStatic
        fun concatIntPair(s: String, i: Int, s1: String?, i1: Int): String {
            return StringBuilder(s).append(i).append(s1).append(i1).toString()
        }

        @JvmStatic
        fun concat(s: String?, s1: String?): String {
            // Kotlin's nullable plus turns a null side into the text null, so concat(null, "a")
            // gives "nulla".
            return s + s1
        }

        @JvmStatic
        fun appendTextAndChar(builder: StringBuilder, s: String?, c: Char): String {
            builder.append(s)
            builder.append(c)
            return builder.toString()
        }

        @JvmStatic
        fun appendFlagAndChar(builder: StringBuilder, z: Boolean, c: Char): String {
            // The Boolean appends as true or false before the char.
            builder.append(z)
            builder.append(c)
            return builder.toString()
        }

        @JvmStatic
        fun builderWithInt(s: String, i: Int, s1: String?): StringBuilder {
            return StringBuilder(s).append(i).append(s1)
        }

        @JvmStatic
        fun mapOfBarcodeEncoder(c: Class<*>?, encoder: Any?): HashMap<Any?, Any?> {
            // The class becomes the key and the encoder the value, and a null class is a valid
            // HashMap key.
            val map = HashMap<Any?, Any?>()
            map[c] = encoder
            return map
        }

        @JvmStatic
        fun mapOfProtoEncoder(c: Class<*>?, encoder: Any?): HashMap<Any?, Any?> {
            val map = HashMap<Any?, Any?>()
            map[c] = encoder
            return map
        }

        @JvmStatic
        fun <T : ViewModel> createViewModel(factory: ViewModelProvider.Factory, modelClass: Class<T>, extras: Any?): T {
            // Calls factory.create with the class alone, so the factory decides how the model is
            // built.
            return factory.create(modelClass)
        }

        @JvmStatic
        fun scaleAndOffset(i: Int, i1: Int, i2: Int, i3: Int): Int {
            // Integer math runs left to right and the division truncates before the offset is
            // added: scaleAndOffset(7, 3, 2, 1) gives 21 / 2 = 10, plus 1 is 11. An i2 of zero
            // throws ArithmeticException.
            return i * i1 / i2 + i3
        }

        @JvmStatic
        fun throwNullPointer(o: Any?) {
            throw NullPointerException()
        }
    }
}
