/*
 * Holds the immutable figures for one month: payment, principal part, interest part and the loan
 * still remaining.
 */
package com.velbedor.weather.prophet.bean

data class BKMortgageMonth(val monthlyPayment: Double, val principal: Double, val interest: Double, val remainingLoan: Double)
