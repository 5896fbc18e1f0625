package app.ui

/**
 * Marks a detail fragment that contributes its own options menu items. The master-detail activity
 * leaves refreshing and resetting such fragments to them.
 */
interface OptionsMenuHost
