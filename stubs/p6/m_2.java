package p6;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the obfuscated name of {@link org.jetbrains.annotations.Nullable}: the value, field or
 * return it marks may be null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface m_2 {
}
