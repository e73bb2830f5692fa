package com.zalmero.ui.components

/**
 * Enum representing the tabs in the options menu.
 */
enum class OptionsTab(val title: String) {
    /**
     * Title is stored separately, so renaming a constant leaves its title unchanged.
     */
    AUDIO("AUDIO"),
    EFFECTS("EFFECTS"),
    EXTRAS("EXTRAS")
}
