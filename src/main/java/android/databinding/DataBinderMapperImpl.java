package android.databinding;

/**
 * What the data binding compiler generates for the app: the mapper that DataBindingUtil loads,
 * merging the app's mapper and, through its dependencies, the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new at.eldavan.logiclink.app.DataBinderMapperImpl());
  }
}
