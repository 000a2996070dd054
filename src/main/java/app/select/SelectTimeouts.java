/*
 * Registers timeout clauses on a SelectBuilder. Both entry points end in selectTimeout, which
 * builds a SelectTimeout and hands its SelectClause0 to registerClause together with the caller's
 * block.
 */
package app.select;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import o5.M_2;
import kotlinx.coroutines.ExperimentalCoroutinesApi;
import org.jetbrains.annotations.NotNull;

/**
 * 超时子的注册方法
 */

public final class SelectTimeouts {
    /**
     * 以给定的毫秒数创建超时子，并把 {@code block} 注册到构造函数中
     */
    @ExperimentalCoroutinesApi
    public static final <R> void selectTimeout(@NotNull SelectBuilder<? super R> builder, long timeoutMillis, @NotNull Function1<? super Continuation<? super R>, ? extends Object> block) {
        // A fresh SelectTimeout is created on every call, so each registration gets its own
        // clause.
        SelectClause0 clause = new SelectTimeout(timeoutMillis).getClause();
        builder.registerClause(clause, block);
    }

    /**
     * 先用 {@link M_2} 换算超时值，再注册超时子
     */
    @ExperimentalCoroutinesApi
    public static final <R> void selectTimeoutMillis(@NotNull SelectBuilder<? super R> builder, long timeout, @NotNull Function1<? super Continuation<? super R>, ? extends Object> block) {
        // selectTimeout receives whatever M_2.e returns for the timeout, not the raw timeout
        // itself.
        selectTimeout(builder, M_2.e(timeout), block);
    }


}
