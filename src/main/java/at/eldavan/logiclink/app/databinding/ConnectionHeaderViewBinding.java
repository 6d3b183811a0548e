/*
 * Binds the connection_header_view layout, a RelativeLayout root with a single TextView title. The
 * constructor finds the title by id, gives it to the base class, and marks the binding dirty with
 * a rebind requested. No data is bound, so the rebind only clears the flag.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import at.eldavan.logiclink.app.R;

public class ConnectionHeaderViewBinding extends AbstractConnectionHeaderViewBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  /**
   * The title id maps to slot 1, leaving slot 0 for the root.
   */
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
  static {
    viewIdMap.put(R.id.title, 1);
  }
  private final android.widget.RelativeLayout rootLayout;

  public ConnectionHeaderViewBinding(DataBindingComponent bindingComponent, View root) {
    // The size 2 holds the root at index 0 and the title at index 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
  }
  private ConnectionHeaderViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        );
    // The root is a RelativeLayout here. Clearing its tag removes the layout marker, and
    // setRootTag stores the binding on the view.
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Forces the flags to the single bit 0x1 before requesting a rebind.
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
    // This binding observes no fields (count 0), so there is never a change to report.
    return false;
  }


  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Any variable id is accepted; the value is not kept.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Clearing the flags under the lock makes hasPendingBindings return false once this has run.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  /**
   * Begins with all bits set and is cut down to 0x1 by invalidateAll during construction.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
