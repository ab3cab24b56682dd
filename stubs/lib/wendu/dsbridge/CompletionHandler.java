// Stand-in for DSBridge-Android 3.x (wendu.dsbridge): lets an asynchronous Java API answer the
// JavaScript caller later.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /**
     * Unlike DSBridge, this stub has no no-argument complete() and no setProgressData.
     */
    void complete(T retValue);
}
