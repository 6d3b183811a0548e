/*
 * Checks LengthUnit conversions from millimetres and UnitFormatter output under a US locale. The
 * previous default locale is restored afterwards even if an assertion fails.
 */
package at.eldavan.logiclink.app.format

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class UnitFormatterTest {
    @Test
    fun convertsThroughMillimetersAndFormatsWithTheUnitsDigits() {
        assertEquals(1.0, LengthUnit.INCH.convert(25.4, LengthUnit.MILLIMETER), 0.001)
        assertEquals(72.0, LengthUnit.CENTIMETER.convert(720.0, LengthUnit.MILLIMETER), 0.001)
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.US)
        try {
            assertEquals("10.0 in", UnitFormatter().format(254.0, LengthUnit.MILLIMETER, LengthUnit.INCH))
            // Centimetres are shown without decimals, so 72.6 rounds to 73, while inches keep one
            // decimal.
            assertEquals("73 cm", UnitFormatter().format(72.6, LengthUnit.CENTIMETER, LengthUnit.CENTIMETER))
        } finally {
            Locale.setDefault(locale)
        }
    }
}
