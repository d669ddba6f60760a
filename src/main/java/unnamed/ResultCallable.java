package unnamed;

import java.util.concurrent.Callable;

/**
 * 有返回值的任务
 * @param <R>   返回类型
 */
public interface ResultCallable<R> extends Cancelable, Callable<R> {

    /**
     * 获取结果
     * @return  任务执行结果
     */
    @Override
    R call();
}
