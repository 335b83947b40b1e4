/*
 * Looks strings up by index; an index out of range throws IndexOutOfBoundsException.
 */
package naming

class NameTable(private val strings: List<String>) {
    fun getString(index: Int): String = strings[index]
}
