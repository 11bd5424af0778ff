// Stand-in for the maker's plugin kit: the constants the app layer uses.
package top.myrest.myflow.enumeration

enum class ActionKeywordScene { FUNC_PAGE }

/** NOTHING: a keyword's args are optional. */
enum class ActionArgMode { NOTHING }

enum class ActionArgType { STRING }

enum class ActionMethod { GOTO_FUNC_PAGE }

enum class HotEventType { HOTKEY }
