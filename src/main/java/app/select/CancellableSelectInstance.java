package app.select;

import kotlinx.coroutines.Waiter;

/**
 * 可取消的选择实例
 */

public interface CancellableSelectInstance<R> extends SelectInstance<R>, Waiter {
}
