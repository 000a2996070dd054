package O4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for an obfuscated kotlin annotation (kotlin.internal.LowPriorityInOverloadResolution) that
 * marks the deprecated timeout registrations. It carries no behaviour.
 */
@Retention(RetentionPolicy.CLASS)
public @interface i_2 {
}
