// Stand-in for com.google.firebase.installations.FirebaseInstallationsRegistrar (firebase-installations), whose
// installation id and auth token come from Google's servers. It registers a FirebaseInstallationsApi that reaches
// no server: getId/getToken fail at once, so a remote-config fetch or a push-token request ends as "failed"
// locally (the app logs it and keeps the default values). Declared in src/main/AndroidManifest.xml.
package com.google.firebase.installations.local

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.installations.internal.FidListener
import com.google.firebase.installations.internal.FidListenerHandle

class LocalInstallationsRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> =
        listOf(Component.builder(FirebaseInstallationsApi::class.java).factory { LocalInstallations() }.build())
}

class LocalInstallations : FirebaseInstallationsApi {
    private fun offline() = IllegalStateException("No Firebase installation: this build reaches no Google server")
    override fun getId(): Task<String> = Tasks.forException(offline())
    override fun getToken(forceRefresh: Boolean): Task<InstallationTokenResult> = Tasks.forException(offline())
    override fun delete(): Task<Void> = Tasks.forResult(null)
    override fun registerFidListener(listener: FidListener): FidListenerHandle = FidListenerHandle { }
}
