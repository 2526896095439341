/*
 * Holds one player's entry in a composition as nullable fields and moves it across Android
 * Parcels. writeToParcel writes the ten fields in one fixed order, and the Parcel constructor
 * reads them back in that same order. Adding, removing or reordering a field must therefore change
 * both lists together. The CREATOR companion is what rebuilds instances and arrays from a Parcel.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.livefootball.WebServices.Models.Player

class PlayerInComposition() : Parcelable {

  var id: Int? = null
  var reason : Reason? = null
  var date : String? = null
  var player : Player? = null
  var number : Int? = null
  var position : Int? = null
  var firstTeamPlayer : Boolean? = null
  var returnDate : String? = null
  var manual : Boolean? = null
  var deletedManuallyAt : String? = null

  /**
   * Boxed values go through readValue and writeValue, which store a type tag, so a null Int or
   * Boolean comes back as null. The as? cast also turns a value of any other tagged type into null
   * instead of throwing.
   */
  constructor(parcel: Parcel) : this() {
    id = parcel.readValue(Int::class.java.classLoader) as? Int
    reason = parcel.readParcelable(Reason::class.java.classLoader)
    date = parcel.readString()
    player = parcel.readParcelable(Player::class.java.classLoader)
    number = parcel.readValue(Int::class.java.classLoader) as? Int
    position = parcel.readValue(Int::class.java.classLoader) as? Int
    firstTeamPlayer = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    returnDate = parcel.readString()
    manual = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    deletedManuallyAt = parcel.readString()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeValue(id)
    parcel.writeParcelable(reason, flags)
    parcel.writeString(date)
    parcel.writeParcelable(player, flags)
    parcel.writeValue(number)
    parcel.writeValue(position)
    parcel.writeValue(firstTeamPlayer)
    parcel.writeString(returnDate)
    parcel.writeValue(manual)
    parcel.writeString(deletedManuallyAt)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PlayerInComposition> {
    override fun createFromParcel(parcel: Parcel): PlayerInComposition {
      return PlayerInComposition(parcel)
    }

    override fun newArray(size: Int): Array<PlayerInComposition?> {
      return arrayOfNulls(size)
    }
  }


}
