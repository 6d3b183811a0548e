/*
 * Row for one timeline period, with preformatted standing and sitting durations and the standing
 * ratio; negative is set when that ratio is below zero.
 */
package at.eldavan.logiclink.app.timeline.entries

import at.eldavan.logiclink.app.timeline2.Timeline

class SummaryItem(override val title: String,
                  override val onClick: (() -> Unit)?,
                  private val timeline: Timeline,
                  val subtitle: String?,
                  val leftValue: String,
                  val rightValue: String,
                  val value: Double,
                  val negative: Boolean
) : TimelineItem
