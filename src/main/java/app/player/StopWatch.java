/*
 * Accumulates wall-clock milliseconds across start/pause cycles: pause adds the interval since the
 * last start, and reset clears everything.
 */
package app.player;

public class StopWatch {
    public long startMillis = 0;
    public long elapsedMillis = 0;
    public boolean running;

    public void start() {
        running = true;
        startMillis = System.currentTimeMillis();
    }

    public void pause() {
        // A startMillis of 0 marks no open interval, so a second pause adds nothing; running stays
        // true after pause.
        if (startMillis != 0) {
            long now = System.currentTimeMillis();
            elapsedMillis += (now - startMillis);
        }
        startMillis = 0;
    }

    public void reset() {
        running = false;
        startMillis = 0;
        elapsedMillis = 0;
    }

    public long getElapsed() {
        return elapsedMillis;
    }

    public boolean isRunning() {
        return running;
    }
}
