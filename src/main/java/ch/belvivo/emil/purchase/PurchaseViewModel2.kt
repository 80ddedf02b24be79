package ch.belvivo.emil.purchase

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import api.request.ProductRatingRequest
import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import resource.Resource
import java.util.Date

/**
 * Passes the Application to AndroidViewModel and sends product ratings.
 */
class PurchaseViewModel2 (application: Application) : AndroidViewModel(application) {

    /**
     * Sends the stars and comment of [rating] for its item: SUCCESS with true when the server took
     * it (false when it answered with an error status), ERROR when the request failed.
     * [postingDate] is the purchase's date.
     */
    suspend fun rateItem(rating: Rating, postingDate: Date?): Resource<Boolean> = withContext(Dispatchers.IO) {
        try {
            val response = InjectorUtils.getApiInterface().rateProduct(
                SessionStore.session.userId, rating.itemId, ProductRatingRequest(rating.comment, rating.rating)
            ).blockingGet()
            Resource(Status.SUCCESS, response.isSuccessful, null)
        } catch (e: Exception) {
            Resource(Status.ERROR, null, e.message)
        }
    }
}
