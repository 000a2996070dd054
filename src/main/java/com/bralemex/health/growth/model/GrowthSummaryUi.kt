package com.bralemex.health.growth.model

/**
 * 成长数据的 UI 摘要。
 */
data class GrowthSummaryUi(
    val height: String,
    val weight: String,
    val ageInMonths: Int,
    val bmi: String,
    val heightEvaluation: String,
    val weightEvaluation: String,
    val scoreEvaluation: String,
)
