package o5;

import kotlinx.coroutines.DisposableHandle;

/**
 * Stand-in for the obfuscated name of {@link DisposableHandle}: a handle whose {@code dispose()}
 * releases what it holds (a select clause's timer).
 */
public interface T_2 extends DisposableHandle {
}
