package com.Food.Tipster.data.repo;

import com.Food.Tipster.data.room.AppDao;
import com.google.android.gms.auth.api.identity.SignInClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * A {@link Factory} for creating {@link RepoImpl} instances.
 */
public final class RepoImpl_Factory implements Factory<RepoImpl> {
  private final Provider<SignInClient> clientProvider;

  private final Provider<AppDao> appDaoProvider;

  public RepoImpl_Factory(Provider<SignInClient> clientProvider, Provider<AppDao> appDaoProvider) {
    this.clientProvider = clientProvider;
    this.appDaoProvider = appDaoProvider;
  }

  @Override
  public RepoImpl get() {
    // Arguments go client first, then DAO, the reverse of provideRepo's parameters; changing the
    // RepoImpl constructor order means updating newInstance.
    return newInstance(clientProvider.get(), appDaoProvider.get());
  }

  public static RepoImpl_Factory create(Provider<SignInClient> clientProvider,
      Provider<AppDao> appDaoProvider) {
    return new RepoImpl_Factory(clientProvider, appDaoProvider);
  }

  public static RepoImpl newInstance(SignInClient client, AppDao appDao) {
    return new RepoImpl(client, appDao);
  }
}
