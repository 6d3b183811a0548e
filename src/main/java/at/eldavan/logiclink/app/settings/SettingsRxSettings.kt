/*
 * Joins SettingsProvider and SettingsStore into one type with no members of its own.
 */
package at.eldavan.logiclink.app.settings

import at.eldavan.logiclink.app.settings.contract.SettingsStore

interface SettingsRxSettings : SettingsProvider, SettingsStore {
}
