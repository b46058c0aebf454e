package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The heartbeat: beats once a second on the main thread while started and not paused. Every
 * interval seconds, and once the play time left (heartTimeout) is used up, it asks its listeners
 * to re-check with the session token. A tip shows when the play time left reaches its time; shown
 * tips are dropped, the others stay until shown, even across stop and start.
 */
public class HeartManager {

    public interface HeartListener {
        void onAntiInfo(AntiInfo antiInfo);

        void onCheckAlive(int token);
    }

    private static final class SingletonHolder {
        private static final HeartManager instance = new HeartManager();
    }

    public static HeartManager getInstance() {
        return SingletonHolder.instance;
    }

    public int token;
    public int heartTimeout;
    public final ArrayList<AntiInfo> tips = new ArrayList<>();
    /** The last check's result code, or 200 while the heartbeat goes on without the server. */
    int status;
    private final ArrayList<HeartListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval;
    private int elapsed;
    private boolean running;
    private boolean paused;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            // The next beat is posted first, so a listener that stops or restarts the heart
            // takes it back.
            handler.postDelayed(this, 1000);
            elapsed++;
            for (AntiInfo tip : new ArrayList<>(tips)) {
                if (heartTimeout - elapsed == tip.time) {
                    tips.remove(tip);
                    for (HeartListener l : listeners) l.onAntiInfo(tip);
                }
            }
            if ((interval > 0 && elapsed % interval == 0) || elapsed == heartTimeout) {
                for (HeartListener l : listeners) l.onCheckAlive(token);
            }
        }
    };

    public void addListener(HeartListener listener) {
        listeners.add(listener);
    }

    public void start(int interval) {
        this.interval = interval;
        elapsed = 0;
        running = true;
        handler.removeCallbacks(beat);
        if (!paused) handler.postDelayed(beat, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(beat);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        handler.removeCallbacks(beat);
        if (running && !paused) handler.postDelayed(beat, 1000);
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
