package app.fontscale

import app.catalog.GradientBuilder
import java.util.Arrays

class FontScaleConverter(fromSpValues: FloatArray, toDpValues: FloatArray) :
    MediaItem2 {

    /**
     * A list of reference sp-dp pairs that represent this font converter. For any other interval
     * of sp values, the dp value may be interpolated from these points.
     **/
    val fromSpValues: FloatArray

    /**
     * A list of reference sp-dp pairs that represent this font converter. For any other interval
     * of sp values, the dp value may be interpolated from these points.
     **/
    val toDpValues: FloatArray

    init {
        // Each index pairs fromSpValues[i] with toDpValues[i], so both arrays must have the same,
        // nonzero length; otherwise this throws IllegalArgumentException.
        require(!(fromSpValues.size != toDpValues.size || fromSpValues.isEmpty())) {
            "Array lengths must match and be nonzero"
        }
        // The caller's arrays are stored by reference, so later writes to them change this
        // converter's results and equality.
        this.fromSpValues = fromSpValues
        this.toDpValues = toDpValues
    }

    /**
     * Convert a dp value to a sp equivalent using either interpolation or extrapolation.
     *
     * @return the sp equivalent to input
     */
    override fun convertDpToSp(dp: Float): Float {
        // Uses the same tables with roles swapped: toDpValues is the lookup axis and fromSpValues
        // supplies the result.
        return GradientBuilder.interpolate(dp, toDpValues, fromSpValues)
    }

    /**
     * Convert an sp value to a dp equivalent using either interpolation or extrapolation.
     *
     * @return the dp equivalent to input
     */
    override fun convertSpToDp(sp: Float): Float {
        return GradientBuilder.interpolate(sp, fromSpValues, toDpValues)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is FontScaleConverter) {
            return false
        }
        // Compares array contents, not references, so converters built from separate but equal
        // arrays are equal; hashCode hashes the same contents.
        return Arrays.equals(
            fromSpValues,
            o.fromSpValues
        ) && Arrays.equals(
            toDpValues,
            o.toDpValues
        )
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(fromSpValues)
        result = 31 * result + Arrays.hashCode(toDpValues)
        return result
    }

    override fun toString(): String {
        return "FontScaleConverter{" +
                "fromSpValues=" + Arrays.toString(fromSpValues) +
                ", toDpValues=" + Arrays.toString(toDpValues) +
                '}'
    }
}
