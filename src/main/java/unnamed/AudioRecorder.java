/*
 * Records audio on a background thread in repeated fixed-length cycles and passes the newest
 * FFT-sized window of samples to a listener on a separate worker thread. start launches one
 * recorder thread that runs run; stop clears that thread field, interrupts the thread and joins
 * it, and the loop in run watches the field to know when to end. Each cycle points the
 * RecordControl at an AudioOutputStream, records for the configured sleep time and commits. It
 * then copies the latest samples into one reused buffer. startProcessing and processFrame share
 * processingThread under the object lock, so a new frame starts a SpectrumWorker only when no
 * earlier one is still in flight.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

/**
 * The Class AudioRecorder.
 */
public final class AudioRecorder implements Runnable {

    /**
     * The recorder thread.
     */
    private Thread recorderThread;

    /**
     * The processing thread.
     */
    private Thread processingThread;

    /**
     * The record stream.
     */
    private AudioOutputStream recordStream;

    /**
     * The player.
     */
    private Player player;

    /**
     * The record control.
     */
    private RecordControl recordControl;

    /**
     * The settings.
     */
    private Settings settings;

    /**
     * The listener.
     */
    private ErrorListener listener;

    /**
     * The logger.
     */
    private Logger logger;

    /**
     * Instantiates a new audio recorder.
     *
     * @param listener the listener
     */
    public AudioRecorder(final ErrorListener listener) {
        // The Settings singleton supplies the FFT size and the length of each recording cycle read
        // in run.
        settings = Settings.getInstance();
        logger = LogFactory.getLogger(getClass());
        this.listener = listener;
    }

    /**
     * Start.
     */
    public final void start() {
        // A second start while a recorder thread is running does nothing.
        if (this.recorderThread == null) {
            this.recorderThread = new Thread(this, "RecorderThread");
            this.recorderThread.start();
        }
    }

    /**
     * Stop.
     */
    public final void stop() {
        if (this.recorderThread != null) {
            // Detach thread from the object to terminate the main
            // loop
            final Thread zombie = this.recorderThread;
            // The field is cleared before the interrupt so the while condition in run fails even
            // if the interrupt arrives outside the sleep.
            this.recorderThread = null;
            try { // Wait for the thread to die completely
                zombie.interrupt();
                // Blocks the caller until run's finally has closed the player; if this join is
                // interrupted, the exception is swallowed and stop may return early.
                zombie.join();
            } catch (final InterruptedException inex) {
            }
        }
    }

    /**
     * Run.
     */
    @Override
    public final void run() {
        this.dispatchEvent("recorder started");
        // A new stream is made for each run and sized to the FFT length, so readLatest later fills
        // exactly one frame.
        this.recordStream = new AudioOutputStream(this.settings.getFftSize());
        this.recordStream.setErrorListener(this.listener);

        // This single row is reused every cycle, and the same array is handed to each worker.
        final int[][] oneSampleBuffer = new int[1][this.settings.getFftSize()];

        try {
            try {
                try {
                    // Asks first for 16 kHz, 16-bit mono PCM, which matches the default sampleRate
                    // of 16000 in Settings.
                    this.player = Manager
                            .createPlayer("capture://audio?encoding=pcm&rate=16000&bits=16&channels=1");
                } catch (final MediaException e) {
                    // Fall back to the default PCM capture parameters
                    this.player = Manager.createPlayer("capture://audio?encoding=pcm");
                }
                // The player must be realized before getControl can return its RecordControl.
                this.player.realize();
                this.recordControl = (RecordControl) this.player
                        .getControl("RecordControl");
                // With this flag false, stopRecord commits the recording but keeps the player
                // allocated between cycles.
                this.settings.setDeallocateOnStop(false);
            } catch (final MediaException e) {
                // This return skips the "recorder stopped" event, though the outer finally still
                // releases the player.
                dispatchError(new RecorderException("Sorry, Your phone doesn't support PCM encoding."));
                return;
            }

            while (this.recorderThread != null) {
                if (this.logger.isDebugEnabled()) {
                    this.logger.debug("FreeMem: " + Runtime.getRuntime().freeMemory());
                }
                try {
                    recordControl.setRecordStream(recordStream);
                    recordControl.startRecord();
                    player.start();
                    try {
                        // Each cycle records for 600 ms by default, which is about 9600 samples at
                        // 16000 Hz, while only the last 1024 are read.
                        Thread.sleep(settings.getSleepMs());
                    } catch (final InterruptedException e) {
                        // Interrupted: leave the recording loop
                        break;
                    }
                } catch (final Exception e) {
                    // Any other failure during a cycle is reported and ends the loop.
                    dispatchError(e);
                    logger.debug("loop1", e);
                    break;
                } finally {
                    // This runs on every exit from the cycle, including break, so the recording is
                    // stopped and committed before the loop ends.
                    this.stopRecord();

                    recordStream.commit();
                }

                // This is reached only when the cycle did not break.
                recordStream.readLatest(oneSampleBuffer[0]);
                // The frame is dropped if the previous worker is still busy.
                startProcessing(oneSampleBuffer);
            }
        } catch (final Exception e) {
            dispatchError(e);
            logger.debug("loop2", e);
        } finally {
            // Clearing recorderThread here lets start launch a new thread after the loop has ended
            // on its own.
            this.releasePlayer();
            this.recorderThread = null;
            this.recordStream = null;
        }
        this.dispatchEvent("recorder stopped");
    }

    /**
     * Release player.
     */
    private void releasePlayer() {
        // The player is null when createPlayer failed.
        if (this.player != null) {
            this.player.close(); // ready for garbage
        }
        this.player = null;
        this.recordControl = null;

    }

    /**
     * Stop record.
     */
    private void stopRecord() {
        logger.debug("stopRecord: ENTER");
        if (recordControl != null) {
            try {
                this.recordControl.commit();
            } catch (final Exception ex) {
                // Log and dispatch error
                logger.debug("stopRecord", ex);
                dispatchError(ex);
            }
        }
        // run sets this flag to false after setup, so deallocate is skipped there.
        if (this.settings.getDeallocateOnStop()) {
            this.player.deallocate();
        }
        logger.debug("stopRecord: EXIT");
    }

    /**
     * Dispatch event.
     *
     * @param eventDescription the event
     */
    private void dispatchEvent(final String eventDescription) {
        // With no listener, events are dropped.
        if (this.listener != null) {
            this.listener.notifyEvent(eventDescription);
        }
    }

    /**
     * Dispatch error.
     *
     * @param e the e
     */
    private void dispatchError(final Exception e) {
        if (this.listener != null) {
            this.listener.notifyError(e);
        }

    }

    /**
     * Start processing.
     *
     * @param sampleBuffer the sample buffer
     */
    private synchronized void startProcessing(final int[][] sampleBuffer) {
        // Frames are not queued: with no listener, or while a worker is in flight, this frame is
        // discarded.
        if ((this.listener == null) || (this.processingThread != null)) {
            return;
        }
        this.processingThread = new SpectrumWorker(this, sampleBuffer);
        this.processingThread.start();
    }

    /**
     * Hands a frame to the listener, then frees the processing slot for the next frame.
     *
     * @param frame the frame
     */
    final void processFrame(final int[][] frame) {
        try {
            this.listener.notifyData(frame);
        } finally {
            // The slot is cleared in finally so that an exception from notifyData does not block
            // all later frames, and the lock pairs with startProcessing.
            synchronized (this) {
                this.processingThread = null;
            }
        }
    }

}
