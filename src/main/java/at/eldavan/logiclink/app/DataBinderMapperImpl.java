/*
 * Turns a layout resource id plus the tag on its inflated root view into the matching binding
 * object, and turns such a tag back into a layout id. getDataBinder first maps the resource id to
 * a small local code through viewTypeCodes. It then checks that the root tag is exactly
 * "layout/<name>_0" for that layout before constructing the binding. getLayoutId does the reverse
 * lookup through LayoutIdLookup, convertBrIdToString reads BrIdLookup, and collectDependencies
 * returns two further mappers built fresh on each call. Every table is static and filled once,
 * when its class is first initialised.
 */
package at.eldavan.logiclink.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import at.eldavan.logiclink.app.databinding.ConnectionActionViewBinding;
import at.eldavan.logiclink.app.databinding.ConnectionDeviceViewBinding;
import at.eldavan.logiclink.app.databinding.ConnectionFooterViewBinding;
import at.eldavan.logiclink.app.databinding.ConnectionHeaderViewBinding;
import at.eldavan.logiclink.app.databinding.ConnectionLoadingViewBinding;
import at.eldavan.logiclink.app.databinding.ConnectionSpacerViewBinding;
import at.eldavan.logiclink.app.databinding.ReminderItemViewBinding;
import at.eldavan.logiclink.app.databinding.TimelineBalanceViewItemBinding;
import at.eldavan.logiclink.app.databinding.MotionDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * stay free to mean "not one of these layouts".
   */
  private static final int LAYOUT_CONNECTIONACTIONVIEW = 1;

  private static final int LAYOUT_CONNECTIONDEVICEVIEW = 2;

  private static final int LAYOUT_CONNECTIONFOOTERVIEW = 3;

  private static final int LAYOUT_CONNECTIONHEADERVIEW = 4;

  private static final int LAYOUT_CONNECTIONLOADINGVIEW = 5;

  private static final int LAYOUT_CONNECTIONSPACERVIEW = 6;

  private static final int LAYOUT_REMINDERITEMVIEW = 7;

  private static final int LAYOUT_TIMELINEBALANCEVIEWITEM = 8;

  private static final int LAYOUT_TIMELINEMOTIONTYPEVIEWITEM = 9;

  /**
   * Maps each R.layout id to one of the nine local codes below; the initial capacity of 9 matches
   * the nine puts in the static block.
   */
  private static final SparseIntArray viewTypeCodes = new SparseIntArray(9);

  static {
    viewTypeCodes.put(R.layout.connection_action_view, LAYOUT_CONNECTIONACTIONVIEW);
    viewTypeCodes.put(R.layout.connection_device_view, LAYOUT_CONNECTIONDEVICEVIEW);
    viewTypeCodes.put(R.layout.connection_footer_view, LAYOUT_CONNECTIONFOOTERVIEW);
    viewTypeCodes.put(R.layout.connection_header_view, LAYOUT_CONNECTIONHEADERVIEW);
    viewTypeCodes.put(R.layout.connection_loading_view, LAYOUT_CONNECTIONLOADINGVIEW);
    viewTypeCodes.put(R.layout.connection_spacer_view, LAYOUT_CONNECTIONSPACERVIEW);
    viewTypeCodes.put(R.layout.reminder_item_view, LAYOUT_REMINDERITEMVIEW);
    viewTypeCodes.put(R.layout.timeline_balance_view_item, LAYOUT_TIMELINEBALANCEVIEWITEM);
    viewTypeCodes.put(R.layout.timeline_motion_type_view_item, LAYOUT_TIMELINEMOTIONTYPEVIEWITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id absent from the table comes back as 0, which skips the whole branch and ends
    // in the null return at the bottom.
    int localizedLayoutId = viewTypeCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch so that every known layout fails the same way, with a
      // RuntimeException, when its root carries no tag at all.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its own layout. For example, a
      // reminder_item_view id maps to code 7; if its root is tagged
      // "layout/connection_action_view_0", case 7 throws IllegalArgumentException instead of
      // building a binding.
      switch(localizedLayoutId) {
        case  LAYOUT_CONNECTIONACTIONVIEW: {
          if("layout/connection_action_view_0".equals(tag)) {
            return new ConnectionActionViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for connection_action_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTIONDEVICEVIEW: {
          if("layout/connection_device_view_0".equals(tag)) {
            return new ConnectionDeviceViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for connection_device_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTIONFOOTERVIEW: {
          if("layout/connection_footer_view_0".equals(tag)) {
            return new ConnectionFooterViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for connection_footer_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTIONHEADERVIEW: {
          if("layout/connection_header_view_0".equals(tag)) {
            return new ConnectionHeaderViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for connection_header_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTIONLOADINGVIEW: {
          if("layout/connection_loading_view_0".equals(tag)) {
            return new ConnectionLoadingViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for connection_loading_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTIONSPACERVIEW: {
          if("layout/connection_spacer_view_0".equals(tag)) {
            return new ConnectionSpacerViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for connection_spacer_view is invalid. Received: " + tag);
        }
        case  LAYOUT_REMINDERITEMVIEW: {
          if("layout/reminder_item_view_0".equals(tag)) {
            return new ReminderItemViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for reminder_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMELINEBALANCEVIEWITEM: {
          if("layout/timeline_balance_view_item_0".equals(tag)) {
            return new TimelineBalanceViewItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for timeline_balance_view_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMELINEMOTIONTYPEVIEWITEM: {
          if("layout/timeline_motion_type_view_item_0".equals(tag)) {
            return new MotionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for timeline_motion_type_view_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id that has no local code; a known code always either returns a
    // binding or throws inside the switch.
    return null;
  }

  /**
   * Variant for several root views. A null or empty array gives null straight away. For a known
   * layout only the first view's tag is checked, and a missing tag throws. Every path that does
   * not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = viewTypeCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns the resource id for a root-view tag, or 0 when the tag is null or not in
   * LayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get gives null for an unknown key, and unboxing that null would throw, so the miss
    // is mapped to 0 before the int is returned.
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BrIdLookup.brNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, holding two mappers in a fixed order; the capacity of 2
    // matches the two adds.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.brisatec.android.rxrecycleradapter.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder for the id-to-name table; as a static nested class it is initialised on first
   * use, not together with the outer class.
   */
  private static class BrIdLookup {
    private static final SparseArray<String> brNames;
    static {
      brNames = new SparseArray<>(2);
      brNames.put(0, "_all");
    }
  }

  /**
   * Tag-to-layout table, the inverse of the tags tested in getDataBinder: each key
   * "layout/<name>_0" maps to that layout's R.layout id.
   */
  private static class LayoutIdLookup {
    private static final HashMap<String, Integer> layoutIds;
    static {
      // Holds nine entries, one per layout in viewTypeCodes. A tag added here but not there would
      // be resolved by getLayoutId, yet getDataBinder would return null for its layout.
      layoutIds = new HashMap<>(9);
      layoutIds.put("layout/connection_action_view_0", R.layout.connection_action_view);
      layoutIds.put("layout/connection_device_view_0", R.layout.connection_device_view);
      layoutIds.put("layout/connection_footer_view_0", R.layout.connection_footer_view);
      layoutIds.put("layout/connection_header_view_0", R.layout.connection_header_view);
      layoutIds.put("layout/connection_loading_view_0", R.layout.connection_loading_view);
      layoutIds.put("layout/connection_spacer_view_0", R.layout.connection_spacer_view);
      layoutIds.put("layout/reminder_item_view_0", R.layout.reminder_item_view);
      layoutIds.put("layout/timeline_balance_view_item_0", R.layout.timeline_balance_view_item);
      layoutIds.put("layout/timeline_motion_type_view_item_0", R.layout.timeline_motion_type_view_item);
    }
  }
}
