/*
 * Describes how a select collects its clauses. Each register method pairs a clause with a block
 * that takes a Continuation producing R. For SelectClause1 and SelectClause2 the block also
 * receives the clause's Q value first. SelectClause0 blocks take only the continuation. The nested
 * helper class covers two cases: it routes two-type clauses that need no argument into the
 * with-argument form, and it sends the deprecated millisecond timeout through SelectTimeouts,
 * which turns it into a clause registered through registerClause.
 */
package app.select;

import kotlin.DeprecationLevel;
import kotlin.ReplaceWith;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.internal.LowPriorityInOverloadResolution;

import kotlinx.coroutines.ExperimentalCoroutinesApi;
import org.jetbrains.annotations.NotNull;

/**
 * 子选择构造函数
 */
public interface SelectBuilder<R> {
    /**
     * 将给定的{@code block} 函数注册为此选择构造函数中的子。
     */
    void registerClause(@NotNull SelectClause0 clause, @NotNull Function1<? super Continuation<? super R>, ? extends Object> block);

    /**
     * 注册超时子（已弃用，改用同名扩展函数）
     */
    @kotlin.Deprecated(message = "Replaced with the same extension function", replaceWith = @ReplaceWith(expression = "onTimeout", imports = {"kotlinx.coroutines.selects.onTimeout"}), level = DeprecationLevel.ERROR)
    @LowPriorityInOverloadResolution
    @ExperimentalCoroutinesApi
    void onTimeout(long timeoutMillis, @NotNull Function1<? super Continuation<? super R>, ? extends Object> block);

    /**
     * 注册给定的 {@link SelectClause2} 子，不带参数
     */
    <P, Q> void registerDualClause(@NotNull SelectClause2<? super P, ? extends Q> clause, @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block);
       /**
     * 注册给定的 {@link SelectClause1} 子
     */
    <Q> void registerSingleClause(@NotNull SelectClause1<? extends Q> clause, @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block);

    /**
     * 注册给定的 {@link SelectClause2} 子及其参数
     */
    <P, Q> void registerDualClauseWithArg(@NotNull SelectClause2<? super P, ? extends Q> clause, P param, @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block);


    /**
     * 接口方法的默认实现
     */
    final class SelectBuilderHelpers {
        /**
         * Registers a SelectClause2 without a caller-supplied argument. It forwards to
         * registerDualClauseWithArg with null as the param, so the builder implementation sees
         * null in that position.
         */
        public static <R, P, Q> void registerDualClauseNullArg(@NotNull SelectBuilder<? super R> builder, @NotNull SelectClause2<? super P, ? extends Q> clause, @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block) {
            builder.registerDualClauseWithArg(clause, null, block);
        }
           /**
         * 以给定的毫秒数注册超时子（已弃用）
         */
        @kotlin.Deprecated(message = "Replaced with the same extension function", replaceWith = @ReplaceWith(expression = "onTimeout", imports = {"kotlinx.coroutines.selects.onTimeout"}), level = DeprecationLevel.ERROR)
        @LowPriorityInOverloadResolution
        @ExperimentalCoroutinesApi
        public static <R> void onTimeoutMillis(@NotNull SelectBuilder<? super R> builder, long timeoutMillis, @NotNull Function1<? super Continuation<? super R>, ? extends Object> block) {
            // Delegates to SelectTimeouts.selectTimeout, which wraps timeoutMillis in a
            // SelectTimeout clause and calls builder.registerClause with the same block. The value
            // is used as given here, whereas selectTimeoutMillis first passes it through M_2.e.
            SelectTimeouts.selectTimeout(builder, timeoutMillis, block);
        }

    }


}
