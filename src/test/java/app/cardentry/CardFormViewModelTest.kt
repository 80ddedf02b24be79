/*
 * Builds a card form from an expiry string and a CVV, submits it once, then checks which of its
 * LiveData events now hold a value: a bad month stops at the date check, a bad CVV at the CVV
 * check, and a valid pair completes the form.
 */
package app.cardentry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The card form refuses a wrong expiry before the CVV, and completes with a valid one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardFormViewModelTest {
    private fun form(date: String, cvv: String) =
        CardFormViewModel(CreditCardDateModel(date), CreditCardCVVModel(cvv, 3), true).apply { submit(true) }

    /**
     * observeForever hands an already set value to the new observer at once, so the flag tells
     * whether submit() set this event. The observer is never removed.
     */
    private fun fired(event: androidx.lifecycle.LiveData<*>): Boolean {
        var fired = false
        event.observeForever { fired = true }
        return fired
    }

    @Test
    fun wrongExpiryIsRefused() {
        val wrongMonth = form("1330", "12")
        assertTrue(fired(wrongMonth.dateInvalid))
        assertFalse(fired(wrongMonth.cvvInvalid) || fired(wrongMonth.formComplete))
        assertFalse(wrongMonth.formValid.value!!)

        val shortCvv = form("0430", "12")
        assertFalse(fired(shortCvv.dateInvalid))
        assertTrue(fired(shortCvv.cvvInvalid))

        val valid = form("0430", "123")
        assertTrue(fired(valid.formComplete))
        assertEquals(true, valid.formValid.value)
        // A partial entry counts as possible while its first two digits form a valid month: 04
        // passes, 13 does not.
        assertTrue(CardFormViewModel.isPossibleDate("043") && !CardFormViewModel.isPossibleDate("131"))
    }
}
