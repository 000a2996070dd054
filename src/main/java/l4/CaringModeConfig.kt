package l4

/**
 * The caring-mode config: whether caring mode is on, and the font scale its screens use then.
 */
data class CaringModeConfig(
    val enabled: Boolean = false,
    val fontScale: Float = CaringModeManager.CARING_FONT_SCALE,
)
