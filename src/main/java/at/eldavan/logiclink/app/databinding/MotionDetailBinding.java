/*
 * Abstract data-binding base for a motion detail row. It keeps final references to the container,
 * the duration, motion-type and time text views, and a motion-type view, so that subclasses and
 * callers can reach them without a view lookup.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

/**
 * Databinding base-class for the motion detailed overview.
 */

public abstract class MotionDetailBinding extends ViewDataBinding {
  //region Fields
  public final ConstraintLayout containerLayout;

  public final TextView durationTextView;

  public final TextView motionTypeTextView;

  public final View motionTypeView;

  public final TextView timeTextView;
  //endregion

  //region Constructor
  protected MotionDetailBinding(final DataBindingComponent component,
                                final View root,
                                final int localFieldCount,
                                final ConstraintLayout containerLayout,
                                final TextView durationTextView,
                                final TextView motionTypeTextView,
                                final View motionTypeView,
                                final TextView timeTextView) {
    // The component, root and observed-field count go to ViewDataBinding untouched. The view
    // references are then set once and never reassigned.
    super(component, root, localFieldCount);

    this.containerLayout = containerLayout;
    this.durationTextView = durationTextView;
    this.motionTypeTextView = motionTypeTextView;
    this.motionTypeView = motionTypeView;
    this.timeTextView = timeTextView;
  }
  //endregion
}
