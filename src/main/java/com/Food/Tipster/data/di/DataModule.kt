/*
 * Hilt module installed in the singleton component that supplies a Room-backed AppDao, a Google
 * Identity SignInClient, and a Repo built from both, each created once per application. Hilt fills
 * provideRepo's parameters from the other two providers.
 */
package com.Food.Tipster.data.di

import android.content.Context
import androidx.room.Room
import com.Food.Tipster.data.repo.Repo
import com.Food.Tipster.data.repo.RepoImpl
import com.Food.Tipster.data.room.AppDao
import com.Food.Tipster.data.room.AppDatabase
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    /**
     * The database file is named app_db.db. If no migration matches a schema version change, Room
     * recreates the database and its stored rows are lost. Only the DAO is handed out.
     */
    @Provides
    @Singleton
    fun provideAppDao(
        @ApplicationContext applicationContext: Context
    ): AppDao = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "app_db.db")
        .fallbackToDestructiveMigration(true)
        .build().appDao()


    @Provides
    @Singleton
    fun provideSignInClient(
        @ApplicationContext applicationContext: Context
    ): SignInClient = Identity.getSignInClient(applicationContext)


    @Provides
    @Singleton
    fun provideRepo(
        appDao: AppDao,
        signInClient: SignInClient,
    ): Repo = RepoImpl(signInClient, appDao)

}
