/*
 * Immutable key/value string pair read from a B_2 source. The key comes from e() and the value
 * from d().
 */
package app.model;

import F2.B_2;

public class KeyValuePair extends ModelBase {
    /**
     * 键
     */
    public final String key;
    /**
     * 值
     */
    public final String value;

    public KeyValuePair(B_2 keyValuePair) {
        this.key = keyValuePair.e();
        this.value = keyValuePair.d();
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
