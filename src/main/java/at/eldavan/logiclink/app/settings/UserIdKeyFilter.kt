/*
 * Accepts only the userId preference key, so SettingsPreferences relays react to that key alone.
 */
package at.eldavan.logiclink.app.settings

import io.reactivex.functions.Predicate

object UserIdKeyFilter : Predicate<String> {
    override fun test(t: String): Boolean = t.matchesKey()
    private fun String.matchesKey() = this == "userId"
}
