package l4

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources

/**
 * A context whose resources carry the caring-mode config: with caring mode on, the base
 * configuration with the caring font scale; otherwise the base context's own resources.
 */
class CaringModeContextWrapper(base: Context, private val config: CaringModeConfig) : ContextWrapper(base) {

    private val caringResources: Resources by lazy {
        if (!config.enabled) {
            baseContext.resources
        } else {
            val overrides = Configuration(baseContext.resources.configuration)
            overrides.fontScale = config.fontScale
            baseContext.createConfigurationContext(overrides).resources
        }
    }

    override fun getResources(): Resources = caringResources
}
