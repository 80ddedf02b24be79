/*
 * Collects the contact form of ChangeContactDataFragment into an UpdateBody and sends it through
 * the user repository for validation and update. First name, last name, email and password come
 * from the form's input fields. The push and newsletter settings are copied unchanged from the
 * current user. The overlay is shown before the request, and the subscription is tied to the
 * fragment's lifecycle so that it is disposed on destroy.
 */
package ch.belvivo.emil.profile

import android.view.View
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.user.NewsLetterSubscriptionState
import ch.belvivo.emil.model.user.UpdateBody
import ch.belvivo.emil.model.user.User
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.util.LifecycleDisposables

class ContactDataSaveListener(private val fragment: ChangeContactDataFragment,
                              val user: User) :
        View.OnClickListener {
    override fun onClick(view: View?) {
        val binding = fragment.binding

        val firstName = binding.firstNameInputLayout.editText?.text.toString()
        val lastName = binding.lastNameInputLayout.editText?.text.toString()
        val email = binding.emailInputLayout.editText?.text.toString()
        val password = binding.passwordInputLayout.editText?.text.toString()
        // Unset push flags default to false and a missing newsletter state to UNSUBSCRIBED, so
        // these fields of the body are never null.
        val pushmail = user.promotionPushes ?: false
        val productPush = user.productPushes ?: false
        val newsLetterState = user.newsletter?.value
            ?: NewsLetterSubscriptionState.UNSUBSCRIBED.value

        val data = UpdateBody(firstName, lastName, email, password, pushmail,
                              productPush, newsLetterState)

        fragment.binding.overlay.visibility = View.VISIBLE
        
        // The overlay is not hidden here. The success result goes to
        // ChangeContactDataFragmentOnViewCreated11, which is built on this fragment, and any error
        // goes to ChangeContactDataFragmentOnViewCreated12.
        val disposable = InjectorUtils.userRepository.validateAndUpdateUser(data)
            .subscribe({
                           ChangeContactDataFragmentOnViewCreated11(fragment).invoke(it)
                       }, ChangeContactDataFragmentOnViewCreated12::invoke)
        LifecycleDisposables.disposeOnDestroy(disposable, fragment)

    }
}
