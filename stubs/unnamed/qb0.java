// Stand-in for the HMF task (com.huawei.hmf.tasks.Task) under its obfuscated name: an AuthResult.
package unnamed;

public class qb0<T> extends AuthResult<T> {
}
