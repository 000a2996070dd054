/*
 * Wraps one final name string, read from o_2.d() at construction.
 */
package app.model;

import F2.o_2;

/**
 * 标签
 */
public class Label extends ModelBase {
    /**
     * 名称
     */
    public final String name;

    public Label(o_2 label) {
        this.name = label.d();
    }

    public String getName() {
        return name;
    }
}
