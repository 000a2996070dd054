package o5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the obfuscated name of {@link kotlinx.coroutines.InternalCoroutinesApi}: marks the
 * select and coroutine-start internals.
 */
@Retention(RetentionPolicy.CLASS)
public @interface i0_2 {
}
