/*
 * Passes each mouse-move event unchanged to moveRato on the ArdoraRmemoria given at construction;
 * drag events fall to the adapter's empty default and are ignored.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Forwards mouse movement to the memory panel. */
class ArdoraRmemoriaMoveRato extends MouseMotionAdapter {

    private final ArdoraRmemoria rmemoria;

    ArdoraRmemoriaMoveRato(final ArdoraRmemoria rmemoria) {
        this.rmemoria = rmemoria;
    }

    /** {@inheritDoc} */
    @Override
    public void mouseMoved(final MouseEvent event) {
        rmemoria.moveRato(event);
    }
}
