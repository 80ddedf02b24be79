package ch.belvivo.emil

import android.content.ContentProvider
import android.content.pm.PackageManager
import testsupport.FakeAndroidKeyStore

/**
 * Project56App as Android starts it: the manifest's content providers (ProjectCoreInitProvider, FirebaseInitProvider,
 * the lifecycle initialiser) are created before Application.onCreate. Robolectric does not create them, so every
 * test runs with this application (src/test/resources/robolectric.properties). The device's key store, which the
 * encrypted preferences need, is the in-memory one of testsupport.FakeAndroidKeyStore.
 */
class StartedApp : Project56App() {
    override fun onCreate() {
        FakeAndroidKeyStore.install()
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            val provider = Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(this, info)
        }
        super.onCreate()
    }
}
