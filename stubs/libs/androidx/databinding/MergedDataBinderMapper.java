/*
 * Stand-in for the data binding runtime's MergedDataBinderMapper (the runtime is not served on
 * Maven Central). Asks each added mapper in turn; a mapper's dependencies are added with it, each
 * mapper class once.
 */
package androidx.databinding;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Returns the first non-null or non-zero answer among the added mappers; on a miss it loads the
 * mappers named by package and asks again.
 */
public class MergedDataBinderMapper extends DataBinderMapper {
  private final Set<Class<? extends DataBinderMapper>> mExistingMappers = new HashSet<>();

  private final List<DataBinderMapper> mMappers = new CopyOnWriteArrayList<>();

  private final List<String> mFeatureBindingMappers = new CopyOnWriteArrayList<>();

  public void addMapper(DataBinderMapper mapper) {
    if (mExistingMappers.add(mapper.getClass())) {
      mMappers.add(mapper);
      for (DataBinderMapper dependency : mapper.collectDependencies()) {
        addMapper(dependency);
      }
    }
  }

  /** Adds the mapper {@code <packageName>.DataBinderMapperImpl}, loaded when first needed. */
  protected void addMapper(String packageName) {
    mFeatureBindingMappers.add(packageName + ".DataBinderMapperImpl");
  }

  /** Loads the mappers added by name; true when one was loaded. */
  private boolean loadFeatures() {
    boolean found = false;
    for (String name : mFeatureBindingMappers) {
      try {
        Class<?> cls = Class.forName(name);
        if (DataBinderMapper.class.isAssignableFrom(cls)) {
          addMapper((DataBinderMapper) cls.getDeclaredConstructor().newInstance());
          mFeatureBindingMappers.remove(name);
          found = true;
        }
      } catch (ClassNotFoundException e) {
        // not in this app
      } catch (ReflectiveOperationException e) {
        // A mapper class that is found but cannot be created throws here; the library's
        // MergedDataBinderMapper logs the error and goes on.
        throw new IllegalStateException("unable to add data binding mapper " + name, e);
      }
    }
    return found;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    for (DataBinderMapper mapper : mMappers) {
      ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
      if (result != null) {
        return result;
      }
    }
    if (loadFeatures()) {
      return getDataBinder(bindingComponent, view, layoutId);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    for (DataBinderMapper mapper : mMappers) {
      ViewDataBinding result = mapper.getDataBinder(bindingComponent, views, layoutId);
      if (result != null) {
        return result;
      }
    }
    if (loadFeatures()) {
      return getDataBinder(bindingComponent, views, layoutId);
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    for (DataBinderMapper mapper : mMappers) {
      int result = mapper.getLayoutId(tag);
      if (result != 0) {
        return result;
      }
    }
    if (loadFeatures()) {
      return getLayoutId(tag);
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    for (DataBinderMapper mapper : mMappers) {
      String result = mapper.convertBrIdToString(id);
      if (result != null) {
        return result;
      }
    }
    if (loadFeatures()) {
      return convertBrIdToString(id);
    }
    return null;
  }
}
