package com.obbetia.scene;

public interface DistanceListener {
    /**
     * For update the phone location to scene,
     * When phone status change(some situation not all change status),
     * will refresh distance.
     * @param type
     */
    void onDistanceClose(int type);
    /**
     * Counterpart of onDistanceClose; it receives the same kind of int type.
     */
    void onDistanceFar(int type);
}
