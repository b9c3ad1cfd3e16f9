package com.priverel.slushatelonline.core.data

/** The packs of minutes on offer. Buying is not available in the app. */
object MinutesShop {

    data class Pack(val title: String, val priceRub: Int, val perMinuteRub: Double, val savingsLabel: String?)

    val packs = listOf(
        Pack("30 минут", 450, 15.0, null),
        Pack("60 минут", 810, 13.5, "Выгода 10%"),
        Pack("120 минут", 1440, 12.0, "Выгода 20%")
    )
}
