package com.taltator.addapptr

import com.taltator.addapptr.internal.module.ExchangeRateHelper

class PriceInfo internal constructor(
  val price: Double,
  val currency: Currency,
  val precisionType: PrecisionType,
) {
  enum class Currency {
    UNKNOWN, EUR, USD
  }

  enum class PrecisionType {
    UNKNOWN,
    ESTIMATED,
    FLOOR_PRICE,
    PUBLISHER_PROVIDED,
    EXACT
  }

  override fun toString() = "PriceInfo(price=$price, currency=$currency, precisionType=$precisionType)"

  /**
   * UNKNOWN currency passes the price through unconverted. The rate is USD per euro: 11 USD / 1.1
   * = 10 EUR.
   */
  internal fun getPriceInEuro() = when (this.currency) {
    Currency.UNKNOWN -> price
    Currency.EUR -> price
    Currency.USD -> {
      // A missing, zero or negative rate falls back to 1.1, so the division never uses zero.
      val exchangeRate = ExchangeRateHelper.getExchangeRateRules()?.get(Currency.USD)?.takeIf { it > 0 }
        ?: /* use safe default value just in case exchange rate was not fetched */ 1.1
      price / exchangeRate
    }
  }

  internal fun getPriceInUSD() = when (this.currency) {
    Currency.UNKNOWN -> price
    Currency.EUR -> {
      val exchangeRate = ExchangeRateHelper.getExchangeRateRules()?.get(Currency.USD)?.takeIf { it > 0 }
        ?: /* use safe default value just in case exchange rate was not fetched */ 1.1
      // 10 EUR * 1.1 = 11 USD.
      price * exchangeRate
    }
    Currency.USD -> price
  }
}
