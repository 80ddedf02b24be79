package ch.belvivo.emil.repository

import ca.m_2
import ca.o_2
import resource.Resource
import okhttp3.ResponseBody

/**
 * Each call to a() builds a new RegistrationCall, so every call sends its own registration with
 * these same fields.
 */
class RegisterUserSubscriber(
    private val email: String,
    private val password: String,
    private val firstName: String,
    private val lastName: String,
    private val countryIso: String,
    private val newsletter: String
): o_2<Resource<ResponseBody>> {
    // Creating the call starts the registration request and reports to the emitter
    override fun a(observer: m_2<Resource<ResponseBody>>) {
        RegistrationCall(observer, email, password, firstName, lastName, countryIso, newsletter)
    }
}
