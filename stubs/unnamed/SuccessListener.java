// Stand-in for the HMF task library's success listener (com.huawei.hmf.tasks.OnSuccessListener).
package unnamed;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
