package com.Food.Tipster.data.di;

import android.content.Context;

import com.google.android.gms.auth.api.identity.SignInClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * A {@link Factory} for creating {@link SignInClient} instances from
 * {@link DataModule#provideSignInClient(Context)}.
 */
public final class DataModule_ProvideSignInClientFactory implements Factory<SignInClient> {
  private final Provider<Context> applicationContextProvider;

  public DataModule_ProvideSignInClientFactory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public SignInClient get() {
    // No instance is kept between calls, so each get() runs provideSignInClient again.
    return provideSignInClient(applicationContextProvider.get());
  }

  public static DataModule_ProvideSignInClientFactory create(
      Provider<Context> applicationContextProvider) {
    return new DataModule_ProvideSignInClientFactory(applicationContextProvider);
  }

  public static SignInClient provideSignInClient(Context applicationContext) {
    // A null from provideSignInClient becomes an exception here rather than a null injected
    // client.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideSignInClient(applicationContext));
  }
}
