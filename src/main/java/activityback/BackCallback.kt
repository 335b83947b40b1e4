package activityback

/** The back callback that a back handler serves; its handler starts only while it is enabled. */
class BackCallback(@JvmField var isEnabled: Boolean)
