package app.select;

/**
 * 选择子
 */
public interface SelectClause1<Q> extends SelectClauseCore {
}
