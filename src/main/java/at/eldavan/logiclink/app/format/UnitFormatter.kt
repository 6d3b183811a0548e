/*
 * Converts a length into a target unit and renders it with that unit's number of decimal places
 * and its symbol.
 */
package at.eldavan.logiclink.app.format

class UnitFormatter(private val fractionDigits: Map<LengthUnit, Int> = mapOf(
		LengthUnit.MILLIMETER to 0,
		LengthUnit.CENTIMETER to 0,
		LengthUnit.INCH to 1
), private val unitSymbols: Map<LengthUnit, String> = mapOf(
		LengthUnit.MILLIMETER to "mm",
		LengthUnit.CENTIMETER to "cm",
		LengthUnit.INCH to "in"
)) {

	fun format(value: Double, sourceUnit: LengthUnit, targetUnit: LengthUnit): String {
		val targetValue = targetUnit.convert(value, sourceUnit)
		// Units missing from the maps fall back to zero decimals and the symbol "N/A"; 25.4 mm
		// converted to INCH formats as 1.0 in.
		val digits = fractionDigits[targetUnit] ?: 0
		val unit = unitSymbols[targetUnit] ?: "N/A"
		return String.format("%.${digits}f %s", targetValue, unit)
	}
}
