// Stand-in for the Baidu location SDK (com.baidu.location): listener of LocationClient results.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** Called on the main thread with each location result. */
    public abstract void onReceiveLocation(BDLocation location);
}
