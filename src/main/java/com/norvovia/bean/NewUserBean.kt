package com.norvovia.bean

/**
 * Whether the user is signing in for the first time.
 */
data class NewUserBean(
    val isNewUser: Boolean
)
