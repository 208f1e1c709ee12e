/*
 * Hosts the app's Compose UI and passes results of started activities to an activity-scoped
 * AppViewModel. onCreate reads an optional "restaurantId" string extra, which is null on a normal
 * launch. It passes that id, a new nav controller and a Hilt-provided view model to App inside
 * HKTheme. onActivityResult lets the superclass handle each result before handing it to the view
 * model.
 */
package com.Food.Tipster

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import com.Food.Tipster.presentation.navigation.App
import com.Food.Tipster.presentation.ui.theme.HKTheme
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Logs, under tag HashKey, the Base64 of a SHA digest of each signing certificate. Flag 0 is
 * Base64.DEFAULT, so each logged value ends in a newline. A null signatures array fails at !! and,
 * like any other exception, is only logged.
 */
public fun printHashKey(pContext: Context) {
    try {
        val packageInfo = pContext.packageManager.getPackageInfo(
            pContext.packageName,
            PackageManager.GET_SIGNATURES
        )
        for (signature in packageInfo.signatures!!) {
            val md = MessageDigest.getInstance("SHA")
            md.update(signature.toByteArray())
            val hashKey = String(Base64.encode(md.digest(), 0))
            Log.i("HashKey", "printHashKey() Hash Key: $hashKey")
        }
    } catch (e: NoSuchAlgorithmException) {
        Log.e("HashKey", "printHashKey()", e)
    } catch (e: Exception) {
        Log.e("HashKey", "printHashKey()", e)
    }
}

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    private val viewModel: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A tapped push notification starts this activity with the restaurant's id as an extra.
        val startRestaurantId = intent.getStringExtra("restaurantId")
        setContent {
            HKTheme {
                App(startRestaurantId, rememberNavController(), hiltViewModel())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.handleFacebookActivityResult(requestCode, resultCode, data)
    }
}
