/*
 * Binds the connection_spacer_view layout, whose only collected view is its FrameLayout root. The
 * root's tag is replaced by the binding, the binding is marked dirty, and a rebind is requested;
 * that rebind only clears the flag because nothing is bound.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public class ConnectionSpacerViewBinding extends AbstractConnectionSpacerViewBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  /**
   * There are no child views to find by id, so the table stays null and only the root is mapped.
   */
  private static final android.util.SparseIntArray viewIdMap = null;
  private final android.widget.FrameLayout rootLayout;

  public ConnectionSpacerViewBinding(DataBindingComponent bindingComponent, View root) {
    // A size of 1 leaves room for the root at slot 0 only.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, viewIdMap));
  }
  private ConnectionSpacerViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    // The root is a FrameLayout in this layout. Its layout tag is cleared before setRootTag
    // attaches the binding.
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Resets the flags to exactly 0x1, so a rebind is pending.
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
    // No fields are observed (count 0), so this always returns false.
    return false;
  }


  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Any variable id is accepted and its value discarded.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Clears the flags inside the lock, so hasPendingBindings reports false after a bind pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  /**
   * All 64 bits are set at first, and the constructor's invalidateAll then leaves only 0x1.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
