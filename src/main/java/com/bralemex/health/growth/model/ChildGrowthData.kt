package com.bralemex.health.growth.model

import java.util.ArrayList

/**
 * 孩子成长档案数据。
 */
data class ChildGrowthData(
    val childName: String = "宝宝",
    val gender: String = "男",
    val birthday: String = "",
    val records: MutableList<GrowthRecord> = ArrayList(),
)
