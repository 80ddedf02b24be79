/*
 * Starts the stub back end, then launches the app from a locations web link and checks that the
 * home activity opens directly on the locations destination.
 */
package ch.belvivo.emil

import ch.belvivo.emil.stub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkJobTest {
    @Test
    fun locationsLinkStartsTheAppOnTheLocationsScreen() {
        BackendStub.start()
        val home = AccountScreen.launchWithLink("https://app.fridge-shop.example/locations")
        assertEquals("ch.belvivo.emil.HomeActivity", home.javaClass.name)
        assertEquals(R.id.locationFragment, AccountScreen.at(home))
    }
}
