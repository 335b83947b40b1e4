/*
 * Priority levels for scroll mutations, of which user input is the only one.
 */
package mutation

enum class MutationPriority { UserInput }
