/*
 * Binds the connection_action_view layout. The public constructor collects the root LinearLayout
 * and the container and title views by id, passes the two children to the base class, then marks
 * the binding dirty and requests a rebind. No variables or observable fields are bound, so a
 * rebind only clears the dirty flags.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import at.eldavan.logiclink.app.R;

public class ConnectionActionViewBinding extends AbstractConnectionActionViewBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  /**
   * Maps each view id to its slot in the array that mapBindings returns; slot 0 is kept for the
   * root, so ids start at 1.
   */
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
  static {
    viewIdMap.put(R.id.container, 1);
    viewIdMap.put(R.id.title, 2);
  }
  private final android.widget.LinearLayout rootLayout;

  public ConnectionActionViewBinding(DataBindingComponent bindingComponent, View root) {
    // The count 3 sizes that array: the root plus the two ids in viewIdMap give slots 0 to 2,
    // which the private constructor casts by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
  }
  private ConnectionActionViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Slot 0 is the root. Its tag is cleared so the "layout/..._0" marker checked by the mapper
    // does not stay on the view, and setRootTag then attaches this binding to the root.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any earlier flags with the single bit 0x1, so hasPendingBindings reports true
        // until executeBindings clears it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The base class was given a field count of 0 and nothing is observed, so no field change ever
    // marks this binding dirty.
    return false;
  }


  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Any variable id is reported as accepted, and nothing is stored.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and clears the flags under the same lock as invalidateAll and hasPendingBindings, so
    // an invalidate racing with this either lands before the clear or stays pending.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  /**
   * Starts with all 64 bits set, so the binding counts as pending from field initialisation on;
   * the constructor's invalidateAll then narrows it to 0x1.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
