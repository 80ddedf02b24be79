/*
 * Static helpers for concatenating strings and making read-only map copies, plus k, which builds a
 * p0_2 from up to two Config values. The string and map helpers are independent of each other.
 * Only k works with the Config, l0_2 and p0_2 types.
 */
package androidx.camera.core.impl

import androidx.fragment.app.Fragment
import com.google.android.gms.internal.mlkit_vision_barcode.e1_2
import java.util.Collections

class s_2 {
    companion object {
        @JvmStatic
        fun a(fragment: Fragment, s: String?): androidx.lifecycle.l0_2 {
            return fragment.d0().x()
        }

        @JvmStatic
        fun b(map: HashMap<*, *>, i: Int): e1_2 {
            Collections.unmodifiableMap(HashMap(map))
            return e1_2(i)
        }

        @JvmStatic
        fun c(i: Int, s: String?, i1: Int): String {
            return StringBuilder(i).append(s).append(i1).toString()
        }

        @JvmStatic
        fun d(s: String, fragment: Fragment?, s1: String?): String {
            // The fragment is appended through its toString, and a null fragment or s1 appends the
            // text null.
            return StringBuilder(s).append(fragment).append(s1).toString()
        }

        @JvmStatic
        fun e(s: String, s1: String?): String {
            return StringBuilder(s).append(s1).toString()
        }

        @JvmStatic
        fun f(builder: StringBuilder, s: String?, s1: String?): String {
            builder.append(s)
            builder.append(s1)
            return builder.toString()
        }

        @JvmStatic
        fun g(s: String?): StringBuilder {
            return StringBuilder().append(s)
        }

        @JvmStatic
        fun h(s: String, s1: String?, s2: String?): StringBuilder {
            return StringBuilder(s).append(s1).append(s2)
        }

        @JvmStatic
        fun i(map: HashMap<*, *>): Map<*, *> {
            // The map is copied first, so later changes to the argument do not show through the
            // returned read-only view.
            return Collections.unmodifiableMap(HashMap(map))
        }

        /**
         * Merges both configs: options of [extendedConfig] are written over a copy of [baseConfig].
         */
        @JvmStatic
        fun k(extendedConfig: Config?, baseConfig: Config?): p0_2 {
            // When neither config is present, the shared p0_2.t is returned and no merged instance
            // is built.
            if (extendedConfig == null && baseConfig == null) {
                return p0_2.t
            }
            val merged: l0_2 = if (baseConfig != null) {
                l0_2.z(baseConfig)
            } else {
                l0_2.y()
            }
            // Options from extendedConfig are written after the seed from baseConfig, so for an
            // option set in both, the extended one is written last.
            if (extendedConfig != null) {
                for (option in extendedConfig.b()) {
                    merged.A(option, extendedConfig.d(option), extendedConfig.a(option))
                }
            }
            return p0_2.x(merged)
        }

        @JvmStatic
        fun j(o: Any?, i: Int, i1: Int, i2: Int) {
            throw NullPointerException()
        }
    }
}
