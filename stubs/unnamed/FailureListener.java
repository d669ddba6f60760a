// Stand-in for the HMF task library's failure listener (com.huawei.hmf.tasks.OnFailureListener).
package unnamed;

public interface FailureListener {
    void onFailure(Exception e);
}
