package mutation

enum class MutationPriority { Default, UserInput, PreventUserInput }
