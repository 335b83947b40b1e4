/*
 * An open, empty base class that state values extend.
 */
package values

open class StateValue
