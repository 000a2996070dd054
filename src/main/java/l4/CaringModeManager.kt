package l4

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the caring-mode (larger text) config. Screens read it when their context is attached, so a
 * change shows on screens opened after it.
 */
object CaringModeManager {

    /** The font scale of caring mode. */
    const val CARING_FONT_SCALE = 1.3f

    private val state = MutableStateFlow(CaringModeConfig())

    fun configState(): StateFlow<CaringModeConfig> = state.asStateFlow()

    /** Turns caring mode on or off. */
    fun setEnabled(enabled: Boolean) {
        state.value = state.value.copy(enabled = enabled)
    }
}
