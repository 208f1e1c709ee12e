package com.Food.Tipster.presentation.viewmodel;

/**
 * Holds the class name used as the lazy map key for the binds module.
 */
public final class AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * String form of the key; it must stay equal to AppViewModel's fully qualified name.
   */
  public static String lazyClassKeyName = "com.Food.Tipster.presentation.viewmodel.AppViewModel";

  static AppViewModel keepFieldType = null;

}
