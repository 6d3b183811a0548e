/*
 * Shows one tooltip's title and text, both read as string resource ids from the arguments that
 * newInstance sets. Inside WorkplaceSetupActivity, the third and sixth tutorial tips get a length
 * appended, computed from the stored height, in inches or centimetres according to the unit
 * setting. Everywhere else the strings are shown unchanged.
 */
package at.eldavan.logiclink.app.tooltips

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.format.LengthUnit
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import at.eldavan.logiclink.app.settings.sentinel
import at.eldavan.logiclink.app.workplace.WorkplaceSetupActivity
import kotlinx.android.synthetic.main.tool_tip_item_fragment.*

internal class ToolTipFragment : Fragment() {

    // Throws IllegalStateException on first use if logicLinkApplication is null; only the
    // tutorial branches read it.
    private val settings: SettingsRxSettings by lazy {
        (logicLinkApplication ?: throw IllegalStateException("Application not given!")).settings
    }

    companion object {
        /**
         * The ids go into arguments rather than fields because arguments survive fragment
         * re-creation, and onViewCreated reads them back from there.
         */
        fun newInstance(title: Int, text: Int): ToolTipFragment {
            val args = Bundle()
            args.putInt("title", title)
            args.putInt("text", text)
            val fragment = ToolTipFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tool_tip_item_fragment, container, false)
    }

    // Multiplies by 10 once per decimal place, rounds with Math.rint (ties go to the even
    // neighbour), then divides back; zero or negative places leave the factor at 1, so the result
    // is a whole number.
    fun roundTo(d: Double, decimalPlaces: Int): Double {
        var factor = 1.0
        for (i in 0 until decimalPlaces)
            factor *= 10.0
        return Math.rint(d * factor) / factor
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When sentinel equals the literal "Sentinel", both text views switch to smaller fixed sp
        // sizes before any text is set.
        if (sentinel == "Sentinel") {
            toolTipTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            toolTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        }
        val title = arguments!!.getInt("title")
        val text = arguments!!.getInt("text")
        if (activity is WorkplaceSetupActivity) {
            val tutorialTitle = getString(title)
            var tutorialText = getString(text)
            when {
                // Tips are matched by their resolved title text, not by resource id.
                tutorialTitle == getString(R.string.tutorial_tooltip_third_title) -> {
                    if (settings.observeUnit().value == LengthUnit.INCH) {
                        // height must be non-null here. Example: 126 gives (126 - 2) / 2.48 =
                        // 50, times 0.394 = 19.7 inch.
                        tutorialText = "$tutorialText ${roundTo((settings.height!! - 2) / 2.48 * 0.394, 1)} inch"
                        tutorialText = tutorialText + getString(R.string.tutorial_tooltip_third_tip_second)
                    } else {
                        // The value is cut with toInt, not rounded: height 126 gives 124 / 2.48 =
                        // 50 cm.
                        tutorialText = "$tutorialText ${((settings.height!! - 2) / 2.48).toInt()} cm"
                        tutorialText = tutorialText + getString(R.string.tutorial_tooltip_third_tip_second)
                    }
                }
                tutorialTitle == getString(R.string.tutorial_tooltip_sixth_title) -> {
                    if (settings.observeUnit().value == LengthUnit.INCH) {
                        // This uses the same formula with divisor 1.53: height 126 gives 81.05,
                        // times 0.394 = 31.93, shown as 31.9 inch; the cm branch truncates to 81.
                        tutorialText = "$tutorialText ${roundTo((settings.height!! - 2) / 1.53 * 0.394, 1)} inch"
                        tutorialText = tutorialText + getString(R.string.tutorial_tooltip_sixth_tip_second)
                    } else {
                        tutorialText = "$tutorialText ${((settings.height!! - 2) / 1.53).toInt()} cm"
                        tutorialText = tutorialText + getString(R.string.tutorial_tooltip_sixth_tip_second)
                    }
                }
            }

            // Titles other than the third and sixth fall through the when and keep their plain
            // text.
            toolTipTitle.text = tutorialTitle
            toolTipText.text = tutorialText
        } else {
            toolTipTitle.text = getString(title)
            toolTipText.text = getString(text)
        }

    }

}
