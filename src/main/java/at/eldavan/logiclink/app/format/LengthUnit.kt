/*
 * Length units, each with a factor giving its amount per millimeter and a stable index for lookup.
 */
package at.eldavan.logiclink.app.format

enum class LengthUnit(val index: Int, private val factor: Double) {
	MILLIMETER(0, 1.0),
	CENTIMETER(1, 0.1),
	INCH(2, 0.0393701);

	/**
	 * Divides by the source factor to get millimeters, then scales, so 10 cm gives 100 mm and then
	 * 3.937 in.
	 */
	fun convert(source: Double, sourceUnit: LengthUnit) = (source / sourceUnit.factor) * factor

	companion object {
		fun fromIndex(index: Int): LengthUnit = when (index) {
			MILLIMETER.index -> MILLIMETER
			CENTIMETER.index -> CENTIMETER
			INCH.index -> INCH
			else -> throw IllegalArgumentException("Unknown value $index!")
		}
	}
}
