package com.bralemex.health.growth.model

/**
 * 成长数据的 UI 摘要。
 */
data class GrowthSummaryUi(
    val latestHeight: String,
    val latestWeight: String,
    val latestAgeMonth: Int,
    val bmi: String,
    val heightStatus: String,
    val weightStatus: String,
    val developmentStatus: String,
)
