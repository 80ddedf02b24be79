package ch.belvivo.emil

import androidx.navigation.ui.AppBarConfiguration

/**
 * Wraps a no-arg function as a navigate-up listener. Equality and hash code follow the wrapped
 * [supplier].
 */
class ConfigurationSupplierWrapper(
    private val supplier: () -> Boolean,
) : AppBarConfiguration.OnNavigateUpListener, kotlin.jvm.internal.FunctionAdapter {

    override fun onNavigateUp(): Boolean = supplier()
    /**
     * Exposes the wrapped function so equals can compare it.
     */
    override fun getFunctionDelegate(): Function0<Boolean> = supplier

    /**
     * Two wrappers are equal when they wrap the same function, which keeps equals consistent with
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AppBarConfiguration.OnNavigateUpListener && other is kotlin.jvm.internal.FunctionAdapter) {
            supplier == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int = supplier.hashCode()
}
