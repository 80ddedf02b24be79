/*
 * Acts as the scan step for UserProfileViewModel's status stream and as an observer that makes the
 * view model recompute hasChanges on any change.
 */
package ch.belvivo.emil.viewmodel

import androidx.lifecycle.Observer
import ch.belvivo.emil.model.Status
import io.reactivex.functions.BiFunction
import resource.Resource
import status.ButtonTag

class SubscriptionStatusCombiner(private val viewModel: UserProfileViewModel) :
    BiFunction<Resource<ButtonTag>, Resource<ButtonTag>, Resource<ButtonTag>>, Observer<Any> {

    // Saving is enabled only right after the status went from opened to closed
    override fun apply(prevVal: Resource<ButtonTag>, newVal: Resource<ButtonTag>): Resource<ButtonTag> {
        viewModel.saveEnabled.value =
            (newVal == Resource(Status.SUCCESS, ButtonTag.ClosedStatus, null) && prevVal == Resource(
                Status.SUCCESS, ButtonTag.OpenedStatus, null))
        // scan emits this value, so the stream passes on the latest status as it came, while
        // saveEnabled holds the comparison.
        return newVal
    }

    override fun onChanged(newVal: Any?) {
        viewModel.computeHasChanges()
    }

}
