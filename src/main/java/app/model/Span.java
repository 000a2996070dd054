/*
 * Keeps start and end exactly as C_2 returns them from e() and d(). They stay strings and are not
 * parsed into numbers or times.
 */
package app.model;

import F2.C_2;

public class Span extends ModelBase {
    /**
     * 开始
     */
    public final String start;
    /**
     * 结束
     */
    public final String end;

    public Span(C_2 span) {
        this.start = span.e();
        this.end = span.d();
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

}
