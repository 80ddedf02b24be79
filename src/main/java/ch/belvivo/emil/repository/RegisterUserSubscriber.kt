/*
 * Adapts registration to Rx subscription. Each subscribe builds a new RegistrationCall from the
 * fields held here and that subscriber's emitter, so subscribing twice starts two registrations.
 */
package ch.belvivo.emil.repository

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import resource.Resource
import api.request.RegistrationResponse

class RegisterUserSubscriber(
    private val email: String,
    private val password: String,
    private val firstName: String,
    private val lastName: String,
    private val countryIso: String,
    private val newsletter: String
): SingleOnSubscribe<Resource<RegistrationResponse>> {
    // Creating the call starts the registration request and reports to the emitter
    override fun subscribe(observer: SingleEmitter<Resource<RegistrationResponse>>) {
        RegistrationCall(observer, email, password, firstName, lastName, countryIso, newsletter)
    }
}
