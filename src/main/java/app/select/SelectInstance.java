package app.select;

import kotlin.coroutines.CoroutineContext;

import o5.T_2;
import o5.i0_2;

/**
 * 选择实例
 */
@i0_2
public interface SelectInstance<R> {
    /**
     * 试着选择这个子。
     */
    boolean trySelect(@p6.l_2 Object clauseObject, @p6.m_2 Object result);

    /**
     * Takes the result as an untyped Object. Matching it to R is left to the caller.
     */
    void resumeSelect(@p6.m_2 Object result);

    @p6.l_2
    CoroutineContext getContext();

    /**
     * 安装给定的 {@code handle}。
     */
    void installHandle(@p6.l_2 T_2 handle);
}
