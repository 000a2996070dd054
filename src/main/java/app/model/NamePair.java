/*
 * Holds two final strings from an s_2 source. first is read from e() and second from d(), both
 * only in the constructor.
 */
package app.model;

import F2.s_2;

public class NamePair extends ModelBase {
    /**
     * 第一个名称
     */
    public final String first;
    /**
     * 第二个名称
     */
    public final String second;

    public NamePair(s_2 namePair) {
        this.first = namePair.e();
        this.second = namePair.d();
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
