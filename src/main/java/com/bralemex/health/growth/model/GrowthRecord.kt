package com.bralemex.health.growth.model

/**
 * 单次成长记录。
 */
data class GrowthRecord(
    val id: String,
    val date: String,
    val heightCm: Float,
    val weightKg: Float,
    val developmentScore: Int,
    val note: String = "",
)
