/*
 * Describes a payment method with separate deposit and withdrawal settings, each made of an
 * availability flag, a charge string, minimum and maximum amounts and a delay string. All thirteen
 * nullable fields travel through a Parcel, and the constructor and writeToParcel walk them in the
 * same order, deposit group first and withdrawal group second.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class PaymentMethod() : Parcelable {
    var typeId: Int? = null
    var translatedMethodName: String? = null
    var icon: String? = null
    var depositAvailable: Boolean? = null
    var depositCharge: String? = null
    /**
     * Both bounds are independent nullable Doubles, and the class enforces no relation between
     * them. A null bound comes back as null after parcelling.
     */
    var minimumDeposit: Double? = null
    var maximumDeposit: Double? = null
    var depositDelay: String? = null
    var withdrawalAvailable: Boolean? = null
    var withdrawalCharge: String? = null
    var minimumWithdrawal: Double? = null
    var maximumWithdrawal: Double? = null
    var withdrawalDelay: String? = null

    constructor(parcel: Parcel) : this() {
        typeId = parcel.readValue(Int::class.java.classLoader) as? Int
        translatedMethodName = parcel.readString()
        icon = parcel.readString()
        depositAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // readString returns null where writeString was given null, so charge and delay text
        // round-trip unchanged, including when it is absent.
        depositCharge = parcel.readString()
        minimumDeposit = parcel.readValue(Double::class.java.classLoader) as? Double
        maximumDeposit = parcel.readValue(Double::class.java.classLoader) as? Double
        depositDelay = parcel.readString()
        withdrawalAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        withdrawalCharge = parcel.readString()
        minimumWithdrawal = parcel.readValue(Double::class.java.classLoader) as? Double
        maximumWithdrawal = parcel.readValue(Double::class.java.classLoader) as? Double
        withdrawalDelay = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order is the wire format, so adding a field means adding its write and its read at
        // the same position in both methods.
        parcel.writeValue(typeId)
        parcel.writeString(translatedMethodName)
        parcel.writeString(icon)
        parcel.writeValue(depositAvailable)
        parcel.writeString(depositCharge)
        parcel.writeValue(minimumDeposit)
        parcel.writeValue(maximumDeposit)
        parcel.writeString(depositDelay)
        parcel.writeValue(withdrawalAvailable)
        parcel.writeString(withdrawalCharge)
        parcel.writeValue(minimumWithdrawal)
        parcel.writeValue(maximumWithdrawal)
        parcel.writeString(withdrawalDelay)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            return PaymentMethod(parcel)
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
