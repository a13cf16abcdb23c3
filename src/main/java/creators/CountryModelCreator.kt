package creators

import android.os.Parcel
import android.os.Parcelable
import com.talladex.shared.features.countries.data.CountryModel

/** Reads a CountryModel the way CountryModel.writeToParcel writes it; [id] numbers the creator (0). */
class CountryModelCreator(val id: Int) : Parcelable.Creator<CountryModel> {
    override fun createFromParcel(source: Parcel) =
        CountryModel(source.readString()!!, source.readInt(), source.readInt(), source.readInt() != 0)

    override fun newArray(size: Int): Array<CountryModel?> = arrayOfNulls(size)
}
