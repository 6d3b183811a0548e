/*
 * Holds four separate tables over Aggregation. Each one numbers DAY_DETAIL, DAY, WEEK, MONTH and
 * YEAR as 1 to 5, the same order as the day-detail table. The first table is created by its field
 * initializer, while the three others are blank finals that the static block allocates and fills
 * in turn. Each table is its own array, so writing into one leaves the others unchanged.
 */
package at.eldavan.logiclink.app.g.range;

import at.eldavan.logiclink.app.timeline2.Aggregation;

/**
 * SwitchMaps for the aggregation.
 */

final public class DetailPeriodSwitchMap {
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation = new int[Aggregation.values().length];
  /**
   * Blank final fields like this must be assigned exactly once in the static block. Reading them
   * before that block completes would give null.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$;
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$;
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$$;

  static {
    // The first table is filled completely before any of the later tables is allocated.
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.YEAR.ordinal()] = 5;
    // Sized from values() like the first table, so adding an Aggregation never overflows it. The new
    // constant simply reads as 0.
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$ = new int[Aggregation.values().length];
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$[Aggregation.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$[Aggregation.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$[Aggregation.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$[Aggregation.YEAR.ordinal()] = 5;
    // Same numbering as the tables above. For example, WEEK's ordinal slot holds 3 in all four
    // arrays.
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$ = new int[Aggregation.values().length];
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$[Aggregation.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$[Aggregation.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$[Aggregation.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$[Aggregation.YEAR.ordinal()] = 5;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$$ = new int[Aggregation.values().length];
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$$[Aggregation.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$$[Aggregation.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$$[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$$[Aggregation.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation$$$[Aggregation.YEAR.ordinal()] = 5;
  }
}
