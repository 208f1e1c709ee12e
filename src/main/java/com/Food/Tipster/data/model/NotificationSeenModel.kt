/*
 * Pairs a notification key with a user id and string read flag.
 */
package com.Food.Tipster.data.model

data class NotificationSeenModel(
    var NotificationKey: String? = null,
    var read: String? = null,
    var uiduser: String? = null
)
