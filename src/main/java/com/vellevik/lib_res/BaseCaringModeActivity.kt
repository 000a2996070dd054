/*
 * Gives activities a base context wrapped by CaringModeContextWrapper and serves resources from
 * that wrapper. Subclasses can override wrapContext to change the wrapping.
 */
package com.vellevik.lib_res

import android.content.Context
import android.content.res.Resources

import androidx.appcompat.app.AppCompatActivity

import l4.CaringModeContextWrapper
import l4.CaringModeManager

/**
 * 关怀模式基类Activity
 */
abstract class BaseCaringModeActivity : AppCompatActivity() {

    private var wrappedContext: Context? = null

    override fun attachBaseContext(newBase: Context) {
        // The config is read once, at attach time, and the wrapper must be built before super so
        // that it becomes the activity's base.
        wrappedContext = wrapContext(newBase)
        super.attachBaseContext(wrappedContext)
    }

    /**
     * This falls back to super before attach and after onDestroy has cleared the field.
     */
    override fun getResources(): Resources = wrappedContext?.resources ?: super.getResources()


    /**
     * 包装Context
     */
    open fun wrapContext(newBase: Context): Context {
        val config = CaringModeManager.configState().value
        return CaringModeContextWrapper(newBase, config)
    }

    override fun onDestroy() {
        // With the field cleared, getResources goes back to super after destruction.
        wrappedContext = null
        super.onDestroy()
    }
}
