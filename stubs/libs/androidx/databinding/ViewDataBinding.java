/*
 * Stand-in for the data binding runtime's ViewDataBinding (the runtime is not served on Maven
 * Central). Base of the app's binding classes: maps the inflated views into the binding's slots
 * (root and "binding_N" tags, the ids a binding lists, included layouts), keeps the root's
 * binding, schedules executeBindings on the main thread after a change, runs pending bindings on
 * demand or when the lifecycle owner starts, and listens to observable fields.
 */
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
  /**
   * Key of the view tag that holds a root view's binding. View.setTag(int, Object) accepts any key
   * outside the framework packages; 0x7e lies outside the app's own resource package 0x7f.
   */
  private static final int BINDING_TAG_KEY = 0x7e0000db;

  private static final String BINDING_TAG_PREFIX = "binding_";

  private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

  private final View mRoot;

  private final Observable[] mLocalFieldObservables;

  private final Observable.OnPropertyChangedCallback[] mLocalFieldCallbacks;

  private boolean mPendingRebind = false;

  private boolean mIsExecutingPendingBindings;

  private List<OnRebindCallback> mRebindCallbacks;

  private ViewDataBinding mContainingBinding;

  private LifecycleOwner mLifecycleOwner;

  private LifecycleEventObserver mOnStartListener;

  private final Runnable mRebindRunnable = new Runnable() {
    @Override
    public void run() {
      synchronized (ViewDataBinding.this) {
        mPendingRebind = false;
      }
      if (!mRoot.isAttachedToWindow()) {
        // Runs once the root view is attached.
        mRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
          @Override
          public void onViewAttachedToWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            executePendingBindings();
          }

          @Override
          public void onViewDetachedFromWindow(View v) {
          }
        });
        return;
      }
      executePendingBindings();
    }
  };

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
    mLocalFieldObservables = new Observable[localFieldCount];
    mLocalFieldCallbacks = new Observable.OnPropertyChangedCallback[localFieldCount];
  }

  protected void setRootTag(View view) {
    view.setTag(BINDING_TAG_KEY, this);
  }

  static ViewDataBinding getBinding(View view) {
    if (view != null) {
      Object binding = view.getTag(BINDING_TAG_KEY);
      if (binding instanceof ViewDataBinding) {
        return (ViewDataBinding) binding;
      }
    }
    return null;
  }

  @Override
  public View getRoot() {
    return mRoot;
  }

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  public abstract boolean setVariable(int variableId, Object value);

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  protected abstract void executeBindings();

  public LifecycleOwner getLifecycleOwner() {
    return mLifecycleOwner;
  }

  /** Pending bindings wait while the owner is not started and run when it starts. */
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    if (mLifecycleOwner == lifecycleOwner) {
      return;
    }
    if (mLifecycleOwner != null && mOnStartListener != null) {
      mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
    }
    mLifecycleOwner = lifecycleOwner;
    if (lifecycleOwner != null) {
      if (mOnStartListener == null) {
        mOnStartListener = (source, event) -> {
          if (event == Lifecycle.Event.ON_START) {
            executePendingBindings();
          }
        };
      }
      lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
    }
  }

  public void addOnRebindCallback(OnRebindCallback listener) {
    if (mRebindCallbacks == null) {
      mRebindCallbacks = new ArrayList<>();
    }
    mRebindCallbacks.add(listener);
  }

  public void removeOnRebindCallback(OnRebindCallback listener) {
    if (mRebindCallbacks != null) {
      mRebindCallbacks.remove(listener);
    }
  }

  /** Runs the bindings now if any are pending; a contained binding defers to its container. */
  public void executePendingBindings() {
    if (mContainingBinding == null) {
      executeBindingsInternal();
    } else {
      mContainingBinding.executePendingBindings();
    }
  }

  @SuppressWarnings("unchecked")
  private void executeBindingsInternal() {
    if (mIsExecutingPendingBindings) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) {
      return;
    }
    mIsExecutingPendingBindings = true;
    boolean halted = false;
    if (mRebindCallbacks != null) {
      List<OnRebindCallback> callbacks = new ArrayList<>(mRebindCallbacks);
      for (OnRebindCallback callback : callbacks) {
        if (!callback.onPreBind(this)) {
          halted = true;
        }
      }
      if (halted) {
        for (OnRebindCallback callback : callbacks) {
          callback.onCanceled(this);
        }
      }
    }
    if (!halted) {
      executeBindings();
      if (mRebindCallbacks != null) {
        for (OnRebindCallback callback : new ArrayList<>(mRebindCallbacks)) {
          callback.onBound(this);
        }
      }
    }
    mIsExecutingPendingBindings = false;
  }

  protected static void executeBindingsOn(ViewDataBinding other) {
    other.executeBindingsInternal();
  }

  /** Schedules executePendingBindings on the main thread, once per change burst. */
  protected void requestRebind() {
    if (mContainingBinding != null) {
      mContainingBinding.requestRebind();
      return;
    }
    if (mLifecycleOwner != null
        && !mLifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      return;
    }
    synchronized (this) {
      if (mPendingRebind) {
        return;
      }
      mPendingRebind = true;
    }
    sMainHandler.post(mRebindRunnable);
  }

  protected void setContainedBinding(ViewDataBinding containedBinding) {
    if (containedBinding != null) {
      containedBinding.mContainingBinding = this;
    }
  }

  /**
   * Observes an observable field as local field localFieldId; its changes reach onFieldChange, and
   * a true answer schedules a rebind. Returns whether the registration changed.
   */
  protected boolean updateRegistration(int localFieldId, Observable observable) {
    Observable current = mLocalFieldObservables[localFieldId];
    if (current == observable) {
      return false;
    }
    if (current != null) {
      current.removeOnPropertyChangedCallback(mLocalFieldCallbacks[localFieldId]);
      mLocalFieldObservables[localFieldId] = null;
      mLocalFieldCallbacks[localFieldId] = null;
    }
    if (observable != null) {
      Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
          if (mLocalFieldObservables[localFieldId] == sender
              && onFieldChange(localFieldId, sender, propertyId)) {
            requestRebind();
          }
        }
      };
      mLocalFieldObservables[localFieldId] = observable;
      mLocalFieldCallbacks[localFieldId] = callback;
      observable.addOnPropertyChangedCallback(callback);
    }
    return true;
  }

  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
      int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
  }

  protected static int getBuildSdkInt() {
    return Build.VERSION.SDK_INT;
  }

  protected static int getColorFromResource(View view, int resourceId) {
    return view.getContext().getColor(resourceId);
  }

  public static boolean safeUnbox(Boolean boxed) {
    return boxed == null ? false : boxed;
  }

  /**
   * Walks the inflated tree and fills one slot per bound view: the root through its
   * "layout/name_N" tag, other views through a "binding_N" tag or an id listed in viewsWithIds,
   * and each included layout's root through the binding of that layout.
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(DataBindingComponent bindingComponent, View view,
      Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
    if (getBinding(view) != null) {
      return;
    }
    Object objTag = view.getTag();
    String tag = (objTag instanceof String) ? (String) objTag : null;
    int indexInIncludes = -1;
    if (isRoot && tag != null && tag.startsWith("layout")) {
      int underscoreIndex = tag.lastIndexOf('_');
      if (underscoreIndex > 0 && isNumeric(tag, underscoreIndex + 1)) {
        int index = Integer.parseInt(tag.substring(underscoreIndex + 1));
        if (bindings[index] == null) {
          bindings[index] = view;
        }
        indexInIncludes = includes == null ? -1 : index;
      }
    } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)
        && isNumeric(tag, BINDING_TAG_PREFIX.length())) {
      int index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
      if (bindings[index] == null) {
        bindings[index] = view;
      }
      indexInIncludes = includes == null ? -1 : index;
    }
    // A tagged view that is also listed by id fills both slots.
    int id = view.getId();
    if (id > 0 && viewsWithIds != null) {
      int index = viewsWithIds.get(id, -1);
      if (index >= 0 && bindings[index] == null) {
        bindings[index] = view;
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      int minInclude = 0;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        View child = viewGroup.getChildAt(i);
        boolean isInclude = false;
        if (indexInIncludes >= 0 && includes.layouts[indexInIncludes] != null
            && child.getTag() instanceof String) {
          String childTag = (String) child.getTag();
          if (childTag.startsWith("layout/") && childTag.endsWith("_0")) {
            String layoutName = childTag.substring("layout/".length(), childTag.length() - 2);
            String[] layouts = includes.layouts[indexInIncludes];
            for (int j = minInclude; j < layouts.length; j++) {
              if (layouts[j].equals(layoutName)) {
                isInclude = true;
                minInclude = j + 1;
                int index = includes.indexes[indexInIncludes][j];
                int layoutId = includes.layoutIds[indexInIncludes][j];
                bindings[index] = DataBindingUtil.bind(bindingComponent, child, layoutId);
                break;
              }
            }
          }
        }
        if (!isInclude) {
          mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
        }
      }
    }
  }

  private static boolean isNumeric(String tag, int start) {
    if (start >= tag.length()) {
      return false;
    }
    for (int i = start; i < tag.length(); i++) {
      if (!Character.isDigit(tag.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /** Which included layouts sit under which slot, as the binding classes declare them. */
  protected static class IncludedLayouts {
    public final String[][] layouts;

    public final int[][] indexes;

    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }
}
