package unnamed;

import com.facebook.react.module.model.ReactModuleInfo;

import java.util.Map;

/**
 * Supplies ReactModuleInfo entries keyed by module name.
 */
public interface ModuleInfoProvider {
  /**
   * Mapping between module names and module information.
   */
  Map<String, ReactModuleInfo> getModuleInfos();
}
