package com.Food.Tipster.data.di;

import com.Food.Tipster.data.repo.Repo;
import com.Food.Tipster.data.room.AppDao;
import com.google.android.gms.auth.api.identity.SignInClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * A {@link Factory} for creating {@link Repo} instances from
 * {@link DataModule#provideRepo(AppDao, SignInClient)}.
 */
public final class DataModule_ProvideRepoFactory implements Factory<Repo> {
  private final Provider<AppDao> appDaoProvider;

  private final Provider<SignInClient> signInClientProvider;

  public DataModule_ProvideRepoFactory(Provider<AppDao> appDaoProvider,
      Provider<SignInClient> signInClientProvider) {
    this.appDaoProvider = appDaoProvider;
    this.signInClientProvider = signInClientProvider;
  }

  @Override
  public Repo get() {
    // The DAO is fetched before the sign-in client, and both are fetched again on every call, so
    // nothing is reused by this factory.
    return provideRepo(appDaoProvider.get(), signInClientProvider.get());
  }

  public static DataModule_ProvideRepoFactory create(Provider<AppDao> appDaoProvider,
      Provider<SignInClient> signInClientProvider) {
    return new DataModule_ProvideRepoFactory(appDaoProvider, signInClientProvider);
  }

  public static Repo provideRepo(AppDao appDao, SignInClient signInClient) {
    // A null from provideRepo is rejected here with an exception, so callers never receive a null
    // Repo.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideRepo(appDao, signInClient));
  }
}
