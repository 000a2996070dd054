package com.norvovia.bean

/**
 * A page of projects.
 */
data class JdtProjectListBean(
    val total: Int,
    val list: List<Project>?
) {
    data class Project(val id: String?, val name: String?)
}
