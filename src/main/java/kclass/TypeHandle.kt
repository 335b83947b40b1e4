/*
 * Short name for a Kotlin class reference of any type.
 */
package kclass

typealias TypeHandle = kotlin.reflect.KClass<*>
