package ch.belvivo.emil.core

import barcode.BarcodeObservableFactory
import ch.belvivo.emil.R
import ch.belvivo.emil.core.api.ApiClient
import ch.belvivo.emil.core.api.EmilApi as ApiInterface
import ch.belvivo.emil.repository.FridgeRepository
import ch.belvivo.emil.repository.LocationLiveDataHolder
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.storage.SecureSharedPrefsWrapper
import ch.belvivo.emil.storage.SharedPrefsWrapper
import ch.belvivo.emil.util.ProjectCoreInitProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import android.content.Context
import preferences.PreferenceStore

object InjectorUtils {

    val scannerInterface by lazy {
        if ("MlKit" == "MlKit") BarcodeObservableFactory() else BarcodeObservableFactory()
    }

    /**
     * Dates use a numeric zone offset, as in +0100, not a literal Z.
     */
    @get:JvmName("gsonInstance")
    val gson: Gson by lazy { GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create() }
    @get:JvmName("apiInterfaceInstance")
    val apiInterface: ApiInterface by lazy { ApiClient.retrofit.create(ApiInterface::class.java) }

    /**
     * Requires ProjectCoreInitProvider to have stored the application context; a null appContext
     * throws here.
     */
    @get:JvmName("contextInstance")
    val context by lazy { ProjectCoreInitProvider.appContext!! }

    // pass locale language code to backend
    val languageCode: String
        get() = context.resources.getString(R.string.Language_Code)

    /**
     * Not lazy, unlike the rest: it is read when InjectorUtils is first touched, so appContext
     * must already be set by then or the !! on context throws.
     */
    val appVersionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    val appVersionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName.toString()

    @get:JvmName("fridgeRepositoryInstance")
    val fridgeRepository by lazy { FridgeRepository }
    @get:JvmName("userRepositoryInstance")
    val userRepository by lazy { UserRepository }
    @JvmField
    val locationRepository = lazy { LocationLiveDataHolder.instance }

    @get:JvmName("keyValueDataSourceInstance")
    val keyValueDataSource: PreferenceStore by lazy { SharedPrefsWrapper }
    @JvmField
    val secureKeyValueDataSource = lazy { SecureSharedPrefsWrapper }

    // The names the callers use for the members above.
    @JvmStatic fun getGson(): Gson = gson
    @JvmStatic fun getContext(): Context = context
    @JvmStatic fun getAppContext(): Context = context
    @JvmStatic fun getApiInterface(): ApiInterface = apiInterface
    @JvmStatic fun api(): ApiInterface = apiInterface
    @JvmStatic fun getUserRepository(): UserRepository = userRepository
    @JvmStatic fun getFridgeRepository(): FridgeRepository = fridgeRepository
    @JvmStatic fun provideFridgeRepository(): FridgeRepository = fridgeRepository
    @JvmStatic fun getLocationRepository(): LocationLiveDataHolder = locationRepository.value
    @JvmStatic fun getKeyValueDataSource(): PreferenceStore = keyValueDataSource
    @JvmStatic fun getPreferenceStore(): PreferenceStore = keyValueDataSource
    @JvmStatic fun getPreferences(): PreferenceStore = keyValueDataSource
    @JvmStatic fun preferences(): PreferenceStore = keyValueDataSource
    val persistenceManager: PreferenceStore get() = keyValueDataSource
    val applicationLanguage: String get() = languageCode
    @JvmStatic fun getLanguage(): String = languageCode
    val versionName: String get() = appVersionName

    /** JSON in and out with the app's Gson (class first, then text). */
    object jsonConverter {
        fun <T> fromJson(type: Class<T>, json: String): T = gson.fromJson(json, type)
        fun toJson(value: Any): String = gson.toJson(value)
    }
}
