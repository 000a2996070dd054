package o5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the obfuscated name of {@link kotlinx.coroutines.ExperimentalCoroutinesApi}: marks the
 * timeout registrations as experimental API.
 */
@Retention(RetentionPolicy.CLASS)
public @interface c0_2 {
}
