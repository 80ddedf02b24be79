/*
 * Checks that a launcher start of a returning user lands in HomeActivity on the home destination
 * with HomeFragment shown, and that the toolbar then shows the profile item only.
 */
package ch.belvivo.emil

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherLeadsToHomeShowingTheHomeScreen() {
        val home = AppStart.launchFromLauncher() as FragmentActivity
        assertEquals("ch.belvivo.emil.HomeActivity", home.javaClass.name)
        val host = home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment
        assertEquals(R.id.homeFragment, host.navController.currentDestination?.id)
        assertEquals("ch.belvivo.emil.HomeFragment", host.childFragmentManager.primaryNavigationFragment?.javaClass?.name)
        // The toolbar offers the profile only; the fridge screens' items stay hidden on home.
        val menu = home.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        // Only visible items are compared, so the menu may hold more entries as long as the
        // profile is the single one shown.
        assertEquals(listOf(R.id.toolbarProfile), (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId })
    }
}
