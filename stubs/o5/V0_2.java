package o5;

/**
 * Stand-in for the obfuscated name of kotlinx.coroutines.Waiter: a marker for something that waits
 * in a select (the cancellable select instance).
 */
public interface V0_2 {
}
