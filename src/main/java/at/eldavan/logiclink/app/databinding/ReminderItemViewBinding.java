/*
 * Binds the reminder_item_view layout. It finds seven child views by id under a LinearLayout root,
 * passes them to the base class in its parameter order, swaps the root's tag for the binding, and
 * marks it dirty. No variables or observed fields are bound, so executing bindings only clears the
 * dirty state.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import at.eldavan.logiclink.app.R;

public class ReminderItemViewBinding extends AbstractReminderItemViewBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  /**
   * Slots follow the order of the puts: container 1, balanceView 2, textLayout 3, titleText 4,
   * descriptionText 5, valueText 6, radioView 7, with slot 0 kept for the root.
   */
  private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
  static {
    viewIdMap.put(R.id.container, 1);
    viewIdMap.put(R.id.balanceView, 2);
    viewIdMap.put(R.id.textLayout, 3);
    viewIdMap.put(R.id.titleText, 4);
    viewIdMap.put(R.id.descriptionText, 5);
    viewIdMap.put(R.id.valueText, 6);
    viewIdMap.put(R.id.radioView, 7);
  }
  private final android.widget.LinearLayout rootLayout;

  public ReminderItemViewBinding(DataBindingComponent bindingComponent, View root) {
    // The count 8 covers the root plus the seven mapped ids, giving slots 0 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
  }
  private ReminderItemViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not slot order. For example
    // descriptionText is third but comes from slot 5, and radioView is fourth from slot 7, so each
    // cast must pair the right slot with the right type.
    super(bindingComponent, root, 0
        , (at.eldavan.logiclink.app.views.BalanceView) bindings[2]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.support.v7.widget.AppCompatRadioButton) bindings[7]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        );
    // The root LinearLayout from slot 0 has its layout tag cleared, and setRootTag then stores
    // this binding on the root.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the flags to the single bit 0x1, dropping earlier ones, before requesting a rebind.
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
    // The field count given to the base is 0, so no observed field exists to change.
    return false;
  }


  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Every variable id is answered with true, and the value is not kept.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are read and zeroed under the same lock that invalidateAll uses, so no pending
      // bind remains after this.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  /**
   * Starts fully set so the binding is pending from initialisation on; invalidateAll in the
   * constructor reduces it to 0x1.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
