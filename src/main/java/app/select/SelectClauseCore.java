/*
 * Common contract behind every select clause kind. A clause supplies four things: a register
 * function whose second argument is the SelectInstance, an optional cancel function that builds a
 * Throwable handler from an instance and two further values, a result-processing function, and a
 * result object.
 */
package app.select;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.InternalCoroutinesApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The cancel function is nullable, so code invoking it must check for null first.
 */
@InternalCoroutinesApi
public interface SelectClauseCore {
    /**
     * 获取注册功能
     *
     * @return 返回注册方法
     */
    @NotNull
    Function3<Object, SelectInstance<?>, Object, Unit> getRegisterFunction();

    /**
     * 获取取消函数
     *
     * @return 取消方法
     */
    @Nullable
    Function3<SelectInstance<?>, Object, Object, Function1<Throwable, Unit>> getCancelFunction();

    /**
     * Takes three Object arguments and returns an Object. The interface itself fixes no meaning
     * for them.
     */
    @NotNull
    Function3<Object, Object, Object, Object> getProcessResultFunction();

    /**
     * 获取执行结果
     *
     * @return 返回结果
     */
    @NotNull
    Object getResult();
}
