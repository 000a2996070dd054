package p6;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the obfuscated name of {@link org.jetbrains.annotations.NotNull}: the value, field or
 * return it marks is never null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface l_2 {
}
