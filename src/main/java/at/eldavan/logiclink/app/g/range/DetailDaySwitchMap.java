/*
 * Maps each Aggregation level, from DAY_DETAIL through YEAR, to case numbers 1 to 5. The table is
 * sized from Aggregation.values(), so any unlisted constant reads as 0.
 */
package at.eldavan.logiclink.app.g.range;

import at.eldavan.logiclink.app.timeline2.Aggregation;

/**
 * SwitchMap for the aggregation.
 */

final public class DetailDaySwitchMap {
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation = new int[Aggregation.values().length];

  static {
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.YEAR.ordinal()] = 5;
  }
}
