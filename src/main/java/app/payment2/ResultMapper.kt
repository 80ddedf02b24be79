package app.payment2

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.Fridge

/**
 * Kind 8: a fridge's inventory (its header and categories) from the fridge repository.
 */
class ResultMapper(val kind: Int, val owner: Any) : Function<Fridge, LiveData<List<Any>>> {
    override fun apply(fridge: Fridge): LiveData<List<Any>> =
        InjectorUtils.fridgeRepository.getFridgeCategoryItems(fridge.id ?: "")
}
