package com.vellevik.lib_base.base

import androidx.lifecycle.ViewModel

/**
 * The base of the app's view models.
 */
abstract class BaseViewModel : ViewModel()
