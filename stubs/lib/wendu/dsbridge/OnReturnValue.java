// Stand-in for DSBridge-Android 3.x (wendu.dsbridge): receives the value a JavaScript handler returns.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
