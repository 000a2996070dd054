/*
 * Contract a select uses to settle on a clause. trySelect returns whether the given clause object
 * and result were accepted, installHandle attaches a DisposableHandle, and getContext exposes the
 * CoroutineContext.
 */
package app.select;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.InternalCoroutinesApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 选择实例
 */
@InternalCoroutinesApi
public interface SelectInstance<R> {
    /**
     * 试着选择这个子。
     */
    boolean trySelect(@NotNull Object clauseObject, @Nullable Object result);

    /**
     * Unlike trySelect, this takes only a nullable result, with no clause object, and returns
     * nothing.
     */
    void resumeSelect(@Nullable Object result);

    @NotNull
    CoroutineContext getContext();

    /**
     * 安装给定的 {@code handle}。
     */
    void installHandle(@NotNull DisposableHandle handle);
}
