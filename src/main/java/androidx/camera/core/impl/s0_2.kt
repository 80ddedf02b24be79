/*
 * Maps any upstream value to one fixed error Resource that carries the general fridge error text
 * and the out-of-service button tag. The companion gathers small stateless helpers for string
 * building, single-entry maps and arithmetic, which depend neither on each other nor on apply.
 */
package androidx.camera.core.impl

import android.media.CamcorderProfile
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import status.ButtonTag
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import resource.Resource
import io.reactivex.functions.Function
import java.util.Collections

class s0_2 : Function<Any, Any> {

    /**
     * The input is ignored, so every value maps to the same Resource, and the string is looked up
     * again on each call.
     */
    override fun apply(input: Any): Any {
        val string = InjectorUtils.getContext().getString(R.string.Error_Fridge_General_Message)
        val statusTag = ButtonTag.OutOfServiceStatus
        return Resource(Status.ERROR, statusTag, string)
    }

    /**
     * Delegates to CamcorderProfile.hasProfile, which reports whether the camera supports that
     * quality level.
     */
    fun hasCamcorderProfile(cameraId: Int, quality: Int) =
        CamcorderProfile.hasProfile(cameraId, quality)

    companion object {

        @JvmStatic
        fun f(fragment: Fragment, s: String?): ViewModelProvider.Factory {
            return fragment.requireActivity()
                .defaultViewModelProviderFactory
        }

        @JvmStatic
        fun g(s: String, i: Int, s1: String?): String {
            return StringBuilder(s).append(i).append(s1).toString()
        }

        @JvmStatic
        fun h(s: String, l: Long): String {
            return StringBuilder(s).append(l).toString()
        }

        @JvmStatic
        fun i(s: String, s1: String?, s2: String?): String {
            return StringBuilder(s).append(s1).append(s2).toString()
        }

        // The caller's builder keeps the appended int and string after this returns its full text.
        @JvmStatic
        fun j(builder: StringBuilder, i: Int, s: String?): String {
            builder.append(i)
            builder.append(s)
            return builder.toString()
        }

        @JvmStatic
        fun k(s: String?, s1: String?): StringBuilder {
            return StringBuilder().append(s).append(s1)
        }

        // A null class is accepted as the key, since HashMap allows one null key.
        @JvmStatic
        fun l(c: Class<*>?, encoder: Any?): HashMap<Any?, Any?> {
            val map = HashMap<Any?, Any?>()
            map[c] = encoder
            return map
        }

        @JvmStatic
        fun o(map: HashMap<*, *>) {
            Collections.unmodifiableMap(HashMap(map))
        }

        @JvmStatic
        fun d(f: Float, f1: Float, f2: Float, f3: Float): Float {
            // For example, d(5, 1, 2, 3) gives (5 - 1) * 2 + 3 = 11.
            return (f - f1) * f2 + f3
        }

        @JvmStatic
        fun e(s: String, i: Int, i1: Int): Int {
            // For example, e("a", 3, 31) gives (97 + 3) * 31 = 3100, and any Int overflow wraps
            // silently.
            return (s.hashCode() + i) * i1
        }

        @JvmStatic
        fun n(i: Int, i1: Int, c: Class<*>?) {
            throw NullPointerException()
        }
    }
}
