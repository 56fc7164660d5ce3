import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import org.junit.jupiter.api.Test;

/** The start from main, in a JVM of its own because main sets a Swing property. */
class ArrancaTest {

    @Test
    void mainShowsTheBoardAndRunsTheClock() throws Exception {
        ArdoraRmemoria.main(new String[0]);
        // This assumes main's frame is the first one, which is why the test needs a JVM of its
        // own.
        Frame frame = Frame.getFrames()[0];
        ArdoraRmemoria applet = (ArdoraRmemoria) frame.getComponent(0);
        // One second is taken to be long enough for the clock to tick at least once.
        Thread.sleep(1000);
        try {
            assertNotNull(applet.offImage);
            assertTrue(applet.tempo < applet.tempoInicial, "tempo " + applet.tempo);
        } finally {
            // Stops the clock thread even when an assertion fails.
            applet.stop();
            frame.dispose();
        }
    }
}
