/*
 * Holds two nullable probabilities, probabilityOfNo and probabilityOfYes, and copies them to and
 * from a Parcel in that order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class ProbabilityBtts() : Parcelable {

  var probabilityOfNo: Double? = null
  var probabilityOfYes: Double? = null

  constructor(parcel: Parcel) : this() {
    // Reading No before Yes mirrors writeToParcel. Reversing only one side would give each value
    // the other's slot without raising any error.
    probabilityOfNo = parcel.readValue(Double::class.java.classLoader) as? Double
    probabilityOfYes = parcel.readValue(Double::class.java.classLoader) as? Double
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeValue(probabilityOfNo)
    parcel.writeValue(probabilityOfYes)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<ProbabilityBtts> {
    override fun createFromParcel(parcel: Parcel): ProbabilityBtts {
      return ProbabilityBtts(parcel)
    }

    override fun newArray(size: Int): Array<ProbabilityBtts?> {
      return arrayOfNulls(size)
    }
  }

}
