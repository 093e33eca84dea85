// Stand-in for the TVBus P2P engine's listener: each event carries a JSON string.
package com.tvbus.engine;

public interface TVListener {
    void onInited(String info);

    void onStart(String info);

    void onPrepared(String info);

    void onInfo(String info);

    void onStop(String info);

    void onQuit(String info);
}
