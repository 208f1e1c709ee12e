/*
 * Reports the process's heap use in whole megabytes, either as a debug log line or as a yes/no
 * check against a fixed limit; both methods compute the same figures independently and keep no
 * state.
 */
package com.Food.Tipster.presentation.utils

import android.util.Log

object MemoryDebugger {
    fun logMemoryUsage(tag: String, message: String = "") {
        val runtime = Runtime.getRuntime()
        // Used heap is the currently allocated heap minus its free part; integer division
        // truncates each step, so 1.9 MB reads as 1.
        val usedMemoryMB = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024
        val maxMemoryMB = runtime.maxMemory() / 1024 / 1024
        // Computed from the truncated megabytes, e.g. 200 used of 256 max gives 20000 / 256 = 78.
        val percentUsed = (usedMemoryMB * 100) / maxMemoryMB
        
        Log.d("MEMORY_DEBUG", 
            "$tag - Used: ${usedMemoryMB}MB / Max: ${maxMemoryMB}MB ($percentUsed%) $message")
    }
    
    fun isMemoryCritical(): Boolean {
        val runtime = Runtime.getRuntime()
        val usedMemoryMB = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024
        val maxMemoryMB = runtime.maxMemory() / 1024 / 1024
        val percentUsed = (usedMemoryMB * 100) / maxMemoryMB
        
        return percentUsed > 80 // Consider critical if using >80% memory
    }
}
