package app.select;

/**
 * 选择子
 * <p>
 * 类型 {@code P} 代表子的参数类型
 * 类型 {@code Q} 代表子的结果类型
 */
public interface SelectClause2<P, Q> extends SelectClauseCore {
}
