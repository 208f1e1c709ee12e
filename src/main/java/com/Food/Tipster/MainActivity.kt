package com.Food.Tipster

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

public fun printHashKey(pContext: Context) {
    try {
        val packageInfo = pContext.packageManager.getPackageInfo(
            pContext.packageName,
            PackageManager.GET_SIGNATURES
        )
        // A null signatures array throws here and is caught below, so only a log results.
        for (signature in packageInfo.signatures!!) {
            val md = MessageDigest.getInstance("SHA")
            md.update(signature.toByteArray())
            // Flag 0 is Base64.DEFAULT, which appends a trailing newline.
            val hashKey = String(Base64.encode(md.digest(), 0))
            Log.i("HashKey", "printHashKey() Hash Key: $hashKey")
        }
    } catch (e: NoSuchAlgorithmException) {
        Log.e("HashKey", "printHashKey()", e)
    } catch (e: Exception) {
        Log.e("HashKey", "printHashKey()", e)
    }
}
