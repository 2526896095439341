/*
 * Stores three probability values plus a createdAt string. It round-trips them through a Parcel in
 * the order probabilityOf1, probabilityOfX, probabilityOf2, createdAt.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class Probability1x2() : Parcelable {

  var probabilityOf1: Double? = null
  var probabilityOfX: Double? = null
  var probabilityOf2: Double? = null
  var createdAt: String? = null

  constructor(parcel: Parcel) : this() {
    // Each probability is a nullable Double read with readValue. For example, a written null for
    // probabilityOfX comes back as null, while the neighbouring values keep their numbers.
    probabilityOf1 = parcel.readValue(Double::class.java.classLoader) as? Double
    probabilityOfX = parcel.readValue(Double::class.java.classLoader) as? Double
    probabilityOf2 = parcel.readValue(Double::class.java.classLoader) as? Double
    createdAt = parcel.readString()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeValue(probabilityOf1)
    parcel.writeValue(probabilityOfX)
    parcel.writeValue(probabilityOf2)
    parcel.writeString(createdAt)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Probability1x2> {
    override fun createFromParcel(parcel: Parcel): Probability1x2 {
      return Probability1x2(parcel)
    }

    override fun newArray(size: Int): Array<Probability1x2?> {
      return arrayOfNulls(size)
    }
  }

}
