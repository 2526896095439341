/*
 * Keeps three nullable probabilities named probabilityOf1X, probabilityOf12 and probabilityOfX2,
 * and passes them through a Parcel as tagged values in that order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class ProbabilityDouble() : Parcelable {

  var probabilityOf1X: Double? = null
  var probabilityOf12: Double? = null
  var probabilityOfX2: Double? = null

  constructor(parcel: Parcel) : this() {
    probabilityOf1X = parcel.readValue(Double::class.java.classLoader) as? Double
    probabilityOf12 = parcel.readValue(Double::class.java.classLoader) as? Double
    probabilityOfX2 = parcel.readValue(Double::class.java.classLoader) as? Double
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeValue(probabilityOf1X)
    parcel.writeValue(probabilityOf12)
    parcel.writeValue(probabilityOfX2)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * The platform finds this companion by the name CREATOR. createFromParcel delegates to the
   * Parcel constructor, and newArray returns an array of nulls of the requested size.
   */
  companion object CREATOR : Parcelable.Creator<ProbabilityDouble> {
    override fun createFromParcel(parcel: Parcel): ProbabilityDouble {
      return ProbabilityDouble(parcel)
    }

    override fun newArray(size: Int): Array<ProbabilityDouble?> {
      return arrayOfNulls(size)
    }
  }

}
