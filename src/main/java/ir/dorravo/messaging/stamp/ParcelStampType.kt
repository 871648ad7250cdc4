package ir.dorravo.messaging.stamp

/**
 * The stamps of a parcel, each written under its [stampName] in the parcel's metaData.
 */
enum class ParcelStampType(val stampName: String) {
    APP_ID("appId"),
    ADID("adid"),
    DEVICE_ID("deviceId"),
    USER_ID("userId"),
    HUAWEI_ADID("huaweiAdid"),
    GOOGLE_ADID("googleAdid"),
    KNOWN_USERS("knownUsers"),
    REFERRER("referrer"),
    DEVICE_INFO("deviceInfo"),
    SOGAN_ID("soganId")
}
