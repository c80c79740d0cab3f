/*
 * Stand-in for the class the data binding compiler writes into an app as
 * androidx.databinding.DataBinderMapperImpl (no compiler runs here). DataBindingUtil creates it;
 * it holds the app's mapper, which brings the base adapters mapper as its dependency.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.evretro.mobile.DataBinderMapperImpl());
  }
}
