/*
 * Closed set of UI states; none of them holds fields, so no state stores a T value.
 */
package co.qualator.shared_resources.viewStates

sealed class ViewState<out T> {
    class Loading<out T> : ViewState<T>()
    class Success<out T> : ViewState<T>()
    class Cancelled<out T> : ViewState<T>()
    class Result<out T> : ViewState<T>()
    class Terminate<out T> : ViewState<T>()
    class SnackError<out T> : ViewState<T>()
    class Error<out T> : ViewState<T>()

}
