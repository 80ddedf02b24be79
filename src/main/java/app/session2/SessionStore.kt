package app.session2

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.session.Session
import logging.Logger2

object SessionStore {

    @JvmField
    var session: Session

    init {
        val json = InjectorUtils.secureKeyValueDataSource.value.get("{}", "persist_key_session") as String
        // This runs on first access to SessionStore; malformed stored JSON throws here and the
        // object fails to initialize.
        session = InjectorUtils.gson.fromJson(json, Session::class.java).also {
            Logger2.log("Restore session")
        }
    }

    fun persistSession(session: Session) {
        // The in-memory session is replaced before the write, so readers see it even if persisting
        // fails.
        this.session = session
        InjectorUtils.secureKeyValueDataSource.value.put(InjectorUtils.gson.toJson(session) ?: "", "persist_key_session")
        Logger2.log("Persist session")
    }

    fun getSession(): Session = session.copy()

    /**
     * Returns true, if the session has valid user set and returns false in other case
     */
    fun isSessionValid(): Boolean {
        return getSession().userId.isNotBlank() && getSession().user.hasUserId()
    }

    /**
     * Returns true, if the session contains some value for the userId field
     */
    fun hasAccessToken(): Boolean {
        return getSession().userId.isNotBlank()
    }
}
