package com.Food.Tipster.data.di;

import android.content.Context;

import com.Food.Tipster.data.room.AppDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * A {@link Factory} for creating {@link AppDao} instances from
 * {@link DataModule#provideAppDao(Context)}.
 */
public final class DataModule_ProvideAppDaoFactory implements Factory<AppDao> {
  private final Provider<Context> applicationContextProvider;

  public DataModule_ProvideAppDaoFactory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public AppDao get() {
    // Each call fetches the context again and calls the module anew; this factory keeps no
    // instance between calls.
    return provideAppDao(applicationContextProvider.get());
  }

  public static DataModule_ProvideAppDaoFactory create(
      Provider<Context> applicationContextProvider) {
    return new DataModule_ProvideAppDaoFactory(applicationContextProvider);
  }

  public static AppDao provideAppDao(Context applicationContext) {
    // A null from provideAppDao is turned into an exception here instead of reaching injection
    // sites.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideAppDao(applicationContext));
  }
}
