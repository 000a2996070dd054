package W4;

import kotlin.jvm.functions.Function3;

/**
 * Stand-in for the obfuscated name of {@link Function3}: a function of three arguments
 * ({@code invoke(a, b, c)}).
 */
public interface n_2<A, B, C, R> extends Function3<A, B, C, R> {
}
