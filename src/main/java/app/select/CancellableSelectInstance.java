package app.select;

import o5.V0_2;

/**
 * 可取消的选择实例
 */

public interface CancellableSelectInstance<R> extends SelectInstance<R>, V0_2 {
}
