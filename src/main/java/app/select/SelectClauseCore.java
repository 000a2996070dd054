package app.select;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import o5.i0_2;

@i0_2
public interface SelectClauseCore {
    /**
     * 获取注册功能
     *
     * @return 返回注册方法
     */
    @p6.l_2
    W4.n_2<Object, SelectInstance<?>, Object, Unit> getRegisterFunction();

    /**
     * 获取取消函数
     *
     * @return 取消方法
     */
    @p6.m_2
    W4.n_2<SelectInstance<?>, Object, Object, Function1<Throwable, Unit>> getCancelFunction();

    /**
     * Takes three Object arguments and returns Object, so callers must cast the outcome to the
     * clause's result type.
     */
    @p6.l_2
    W4.n_2<Object, Object, Object, Object> getProcessResultFunction();

    /**
     * 获取执行结果
     *
     * @return 返回结果
     */
    @p6.l_2
    Object getResult();
}
