/*
 * Builds a MotionDetailBinding from an inflated view. mapBindings fills a six-slot array from the
 * view tree, with slot 0 for the root LinearLayout and slots 1 to 5 for the ids in viewIdMap. The
 * private constructor casts each slot to the type the base class expects. A long of dirty flags,
 * guarded by the binding's own lock, records whether a rebind is pending. executeBindings only
 * clears those flags.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.eldavan.logiclink.app.R;

/**
 * Databinding implementation for the motion detailed overview.
 */

public class MotionDetailBindingImpl extends MotionDetailBinding {
  //region Fields
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  private static final SparseIntArray viewIdMap;

  private final LinearLayout rootLayout;

  /**
   * Starts at -1, with all bits set, so that hasPendingBindings is true even before the
   * constructor's invalidateAll sets it to 1.
   */
  private long dirtyFlags = -1;
  //endregion

  //region Constructor
  static {
    includedLayouts = null;

    // Each id's value is its slot in the bindings array. For example, R.id.durationTextView maps
    // to 5, and bindings[5] becomes durationTextView.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.containerView, 1);
    viewIdMap.put(R.id.timeTextView, 2);
    viewIdMap.put(R.id.motionTypeView, 3);
    viewIdMap.put(R.id.motionTypeTextView, 4);
    viewIdMap.put(R.id.durationTextView, 5);
  }

  public MotionDetailBindingImpl(final DataBindingComponent component, final View view) {
    this(component,
         view,
         mapBindings(component, view, 6, includedLayouts, viewIdMap));
  }

  private MotionDetailBindingImpl(final DataBindingComponent component,
                                  final View view,
                                  final Object[] bindings) {
    super(component,
          view,
          0,
          (ConstraintLayout) bindings[1],
          (TextView) bindings[5],
          (TextView) bindings[4],
          (View) bindings[3],
          (TextView) bindings[2]);
    // Slot 0 is the root, which has no id entry. Clearing its tag and calling setRootTag tie the
    // view to this binding. invalidateAll then marks the binding dirty and requests the first
    // rebind.
    rootLayout = (LinearLayout) bindings[0];
    rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }
  //endregion

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts any variable id and reports it as handled without storing anything.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and reset inside the lock, so a concurrent invalidateAll is either
    // picked up now or left pending for the next pass.
    final long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
  }
}
