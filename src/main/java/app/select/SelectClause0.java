package app.select;

/**
 * 选择子
 */

public interface SelectClause0 extends SelectClauseCore {
}
