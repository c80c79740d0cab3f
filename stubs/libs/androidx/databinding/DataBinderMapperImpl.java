/*
 * Stand-in for the class the data binding compiler writes into an app as
 * androidx.databinding.DataBinderMapperImpl (no compiler runs here). DataBindingUtil creates it;
 * it holds the app's mapper (com.evretro.mobile.DataBinderMapperImpl, added by its package name so
 * that this runtime compiles on its own), which brings the base adapters mapper as its dependency.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.evretro.mobile");
  }
}
