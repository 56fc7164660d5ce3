/*
 * Passes each mouse-press event unchanged to pulsaRato on the ArdoraRmemoria given at
 * construction; clicks, releases and other mouse events fall to the adapter's empty defaults.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards mouse presses to the memory panel. */
class ArdoraRmemoriaPulsaRato extends MouseAdapter {

    private final ArdoraRmemoria rmemoria;

    ArdoraRmemoriaPulsaRato(final ArdoraRmemoria rmemoria) {
        this.rmemoria = rmemoria;
    }

    /** {@inheritDoc} */
    @Override
    public void mousePressed(final MouseEvent event) {
        rmemoria.pulsaRato(event);
    }
}
