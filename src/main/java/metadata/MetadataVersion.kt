/*
 * A major.minor metadata version; INSTANCE is 2.1.
 */
package metadata

class MetadataVersion(@JvmField val major: Int, @JvmField val minor: Int) {
    companion object {
        @JvmField
        val INSTANCE = MetadataVersion(2, 1)
    }
}
