package components

import com.google.firebase.inject.Provider

/** Values that are created lazily: [providers] wait until [values] exists. */
class LazyHolder {
    @JvmField
    var values: MutableSet<Any?>? = null

    @JvmField
    val providers: MutableSet<Provider<*>> = HashSet()
}
