/*
 * Reports the fridge session held by FridgeSessionTokenManager as a Resource each time it is
 * called.
 */
package ch.belvivo.emil.usecase

import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.user.OpenFridgeSessionResponse
import ch.belvivo.emil.repository.ErrorMessages
import ch.belvivo.emil.util.FridgeSessionTokenManager
import resource.Resource
import java.util.concurrent.Callable

class OpenFridgeSessionCallable(val useCase: FridgeUseCase) : Callable<Resource<OpenFridgeSessionResponse>> {
    override fun call(): Resource<OpenFridgeSessionResponse> {
        // The session is read on every call, not at construction; if present, it is returned with
        // SUCCESS and no message.
        return FridgeSessionTokenManager.fridgeSession?.let {
            Resource(Status.SUCCESS, it, null)
        } ?: run {
            // With no session, the ERROR Resource carries an empty OpenFridgeSessionResponse
            // rather than null, plus the message for code "101".
            Resource(
                Status.ERROR,
                OpenFridgeSessionResponse(),
                ErrorMessages.getErrorMessage("101")
            )
        }
    }

}
