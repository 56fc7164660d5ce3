/*
 * Drives the memory game headlessly through its own fields and frame-by-frame rendering, checking
 * the board, turns, clock and page opening. xogo builds the game as main would, preme sends mouse
 * releases to the board panel, and update draws each frame into one shared image whose sampled
 * pixels tela reduces to a letter. xoga and remataAnimacion step frames until output appears or
 * the animation ends. System.out is swapped per test so that the lines Navegador prints can be
 * compared with the pages named in parametros.cfg.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArdoraRmemoriaTest {

    /** The shipped settings, key to the text from column 26 on. */
    static Map<String, String> parametros() throws Exception {
        Map<String, String> valores = new HashMap<>();
        // The resource is looked up beside the ArdoraRmemoria class; if it is missing, the null
        // stream makes the reader constructor throw.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ArdoraRmemoria.class.getResourceAsStream("parametros.cfg")))) {
            for (String linea; (linea = reader.readLine()) != null; ) {
                // The first 26 characters form the padded key and the rest is the raw value, so
                // any line shorter than 26 characters throws.
                valores.put(linea.substring(0, 26).trim(), linea.substring(26));
            }
        }
        return valores;
    }

    /** The applet set up as main sets it up, without showing the frame or starting the clock. */
    static ArdoraRmemoria xogo() {
        Frame frame = new Frame("Ardora");
        ArdoraRmemoria applet = new ArdoraRmemoria();
        // The stub is set before init, so code base and context queries during init are answered
        // by Navegador.
        applet.setStub(new Navegador());
        frame.add("Center", applet);
        // addNotify makes the frame and the applet displayable without setVisible, so no window
        // appears.
        frame.addNotify();
        applet.init();
        return applet;
    }

    /** Releases the mouse over cell (j, i) of the Base panel that init registers. */
    static void preme(ArdoraRmemoria applet, int j, int i) {
        // The first content-pane component is taken to be the board panel that receives the
        // clicks.
        Component base = applet.getContentPane().getComponent(0);
        // Cells are 156 by 61 pixels, and the point is offset to the middle of the cell, so j=2,
        // i=3 releases at (389, 213).
        base.dispatchEvent(new MouseEvent(base, MouseEvent.MOUSE_RELEASED, 0, 0,
                j * 156 + 77, i * 61 + 30, 1, false, MouseEvent.BUTTON1));
    }

    /** The cells of each pair index, as {j, i}. */
    static Map<String, List<int[]>> celdas(ArdoraRmemoria applet) {
        Map<String, List<int[]>> celdas = new HashMap<>();
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                // Cells are grouped by their solucion entry, so a matched or empty cell holding
                // "*" falls into one shared "*" group beside the two-cell pairs.
                celdas.computeIfAbsent(applet.solucion[j][i], k -> new ArrayList<>())
                        .add(new int[] {j, i});
            }
        }
        return celdas;
    }

    /**
     * Every frame in every test is drawn into this one image, and tela samples only the most
     * recent frame.
     */
    static final BufferedImage IMAXE = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
    static final Graphics PANTALLA = IMAXE.getGraphics();

    /** Steps frames until the cell animation ends or the game leaves play. */
    static void remataAnimacion(ArdoraRmemoria applet) {
        // The loop only ends when the animation mode leaves 1 or the game leaves mode 0; if
        // neither ever changes, it spins forever.
        while (applet.modoPantalla == 1 && applet.modoXogo == 0) {
            applet.update(PANTALLA);
        }
    }

    /** What a frame shows: S the solution, T the board with its clock, M a message, R the rest. */
    static char tela(ArdoraRmemoria applet) {
        // A white pixel at (148, 8) is taken as the solution view, and it is checked first.
        if (IMAXE.getRGB(148, 8) == Color.white.getRGB()) {
            return 'S';
        }
        // The button colour just right of marxeD, 50 pixels down, marks the board with its clock.
        if (IMAXE.getRGB(applet.marxeD + 4, 50) == applet.colorBoton.getRGB()) {
            return 'T';
        }
        int ancho = ArdoraRmemoria.anchoPantalla;
        int alto = ArdoraRmemoria.altoPantalla;
        // Any colour other than the background, 48 pixels above the centre, counts as a message.
        return IMAXE.getRGB(ancho / 2, alto / 2 - 48) != applet.colorFondo.getRGB() ? 'M' : 'R';
    }

    /** Steps frames, at most 200, until the browser stand-in prints; one letter a frame. */
    String xoga(ArdoraRmemoria applet) {
        StringBuilder telas = new StringBuilder();
        // Output is autoflushed, so the first println ends the loop; the 200-frame cap stops a run
        // that never prints.
        while (saida.size() == 0 && telas.length() < 200) {
            applet.update(PANTALLA);
            telas.append(tela(applet));
        }
        return telas.toString();
    }

    final ByteArrayOutputStream saida = new ByteArrayOutputStream();
    PrintStream consola;

    @BeforeEach
    void capturaSaida() {
        consola = System.out;
        // Autoflush sends each println into saida straight away, which xoga relies on.
        System.setOut(new PrintStream(saida, true));
    }

    @AfterEach
    void restauraSaida() {
        System.setOut(consola);
    }

    String leSaida() {
        String texto = saida.toString();
        // Resetting means the next read holds only output printed after this call.
        saida.reset();
        return texto;
    }

    static void paraAnimador(ArdoraRmemoria applet) throws InterruptedException {
        // Waits up to one second for the animation thread and then requires it to have ended.
        applet.animator.join(1000);
        assertFalse(applet.animator.isAlive());
    }

    @Test
    void initLoadsTheBoardAndTheSettingsFromTheShippedFile() throws Exception {
        Map<String, String> valores = parametros();
        // The value holds two lists, each opened by "{#" and closed by "}", with items joined by
        // "#"; "{#a#b}{#c#d}" gives words [a, b] and partners [c, d].
        String[] listas = valores.get("PanelRPalabras").split("\\}");
        List<String> palabras = Arrays.asList(listas[0].replaceFirst("\\{#", "").split("#"));
        List<String> parellas = Arrays.asList(listas[1].replaceFirst("\\{#", "").split("#"));
        ArdoraRmemoria applet = xogo();

        List<String> taboleiro = new ArrayList<>();
        Map<String, String> indices = new HashMap<>();
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                // "*" marks a cell with no word, and such cells are skipped.
                if (!applet.palabras[j][i].equals("*")) {
                    taboleiro.add(applet.palabras[j][i]);
                    indices.put(applet.palabras[j][i], applet.solucion[j][i]);
                }
            }
        }
        List<String> esperado = new ArrayList<>(palabras);
        esperado.addAll(parellas);
        // Both lists are sorted so the shuffled board is compared as a multiset.
        taboleiro.sort(null);
        esperado.sort(null);
        assertEquals(esperado, taboleiro);
        for (int n = 0; n < palabras.size(); n++) {
            // The n-th word and its n-th partner must both carry the pair index n as text.
            assertEquals(String.valueOf(n), indices.get(palabras.get(n)));
            assertEquals(String.valueOf(n), indices.get(parellas.get(n)));
        }
        assertEquals(palabras.size(), applet.cantos);
        assertEquals(new Color(numero(valores, "FondoR"), numero(valores, "FondoG"),
                numero(valores, "FondoB")), applet.colorFondo);
        assertEquals(valores.get("Resumo"), applet.Eresumo);
    }

    /** The stand-in's line for the page that a settings key names, joined onto the code base. */
    static String abre(String clave) throws Exception {
        // Semicolons are removed and the relative path resolves against the working folder, which
        // is also Navegador's code base.
        String paxina = parametros().get(clave).replace(";", "");
        return "Navegador: abre " + new File(paxina).toURI().toURL() + " en _blank"
                + System.lineSeparator();
    }

    static int numero(Map<String, String> valores, String clave) {
        String valor = valores.get(clave);
        // The last character is dropped before parsing, so "200;" yields 200.
        return Integer.parseInt(valor.substring(0, valor.length() - 1));
    }

    @Test
    void aTurnUncoversCellsCoversAWrongPartnerAndKeepsAPair() {
        ArdoraRmemoria applet = xogo();
        Map<String, List<int[]>> celdas = celdas(applet);
        // a and parella share pair 0, while b comes from pair 1, so a with b is always a wrong
        // match.
        int[] a = celdas.get("0").get(0);
        int[] parella = celdas.get("0").get(1);
        int[] b = celdas.get("1").get(0);

        preme(applet, a[0], a[1]);
        // "D" marks an uncovered cell, and modoPantalla stays 1 until its animation ends.
        assertEquals("D", applet.dibuxa[a[0]][a[1]]);
        assertEquals(1, applet.modoPantalla);
        preme(applet, b[0], b[1]);
        assertEquals("*", applet.dibuxa[b[0]][b[1]], "a click during the animation is ignored");
        remataAnimacion(applet);
        // Releasing the uncovered cell again is refused: no animation starts and intentos keeps
        // counting only the first accepted click.
        preme(applet, a[0], a[1]);
        assertEquals(0, applet.modoPantalla, "the chosen cell cannot pair with itself");
        assertEquals(1, applet.intentos);

        preme(applet, b[0], b[1]);
        remataAnimacion(applet);
        // After a wrong partner, the closing animation covers both cells again.
        assertEquals("*", applet.dibuxa[a[0]][a[1]]);
        assertEquals("*", applet.dibuxa[b[0]][b[1]]);
        assertEquals(0, applet.acertos);

        preme(applet, a[0], a[1]);
        remataAnimacion(applet);
        int tempo = applet.tempo;
        preme(applet, parella[0], parella[1]);
        // The bonus is added on the matching click itself, before the animation runs.
        assertEquals(tempo + applet.bonificacion, applet.tempo);
        remataAnimacion(applet);
        assertEquals("D", applet.dibuxa[a[0]][a[1]]);
        assertEquals("D", applet.dibuxa[parella[0]][parella[1]]);
        assertEquals("*", applet.solucion[a[0]][a[1]]);
        assertEquals("*", applet.solucion[parella[0]][parella[1]]);
        assertEquals(1, applet.acertos);
        // Four clicks were accepted (a, b, a, parella); the ignored and the self clicks are not
        // counted.
        assertEquals(4, applet.intentos);
        assertEquals(0, applet.modoXogo);
    }

    @Test
    void lanzaURLOpensThroughTheBrowserStandIn() throws Exception {
        ArdoraRmemoria applet = xogo();
        String n = System.lineSeparator();
        // A target of 0 opens in _blank, 1 in _self and 2 in _parent; target 3 and an empty
        // address print nothing, and an address that cannot be parsed prints "URL error:".
        applet.lanzaURL("paxina.html", 0);
        assertEquals("Navegador: abre " + new File("paxina.html").toURI().toURL() + " en _blank" + n,
                leSaida());
        applet.lanzaURL("http://example.org/a.html", 1);
        applet.lanzaURL("http://example.org/b.html", 2);
        applet.lanzaURL("http://example.org/c.html", 3);
        applet.lanzaURL("", 0);
        assertEquals("Navegador: abre http://example.org/a.html en _self" + n
                + "Navegador: abre http://example.org/b.html en _parent" + n, leSaida());
        applet.lanzaURL("http://[x", 0);
        assertEquals("URL error: http://[x" + n, leSaida());
    }

    @Test
    void theClockRunningOutFollowsPanelOpcionTempo() throws Exception {
        for (int modo = 0; modo < 3; modo++) {
            ArdoraRmemoria applet = xogo();
            applet.modoTempo = modo;
            // With one unit left, the first frames after start run the clock out.
            applet.tempo = 1;
            applet.start();
            applet.update(PANTALLA);
            String telas = xoga(applet);
            assertEquals(abre("URLTempo"), leSaida());
            int espera = applet.espera;
            // Mode 1 shows the message for espera frames, then refills the clock and returns to
            // the board; modes 0 and 2 end in mode 9, mode 2 showing the solution first.
            if (modo == 1) {
                assertEquals("M".repeat(espera), telas);
                assertEquals(0, applet.modoXogo);
                assertEquals(applet.tempoInicial, applet.tempo);
                applet.update(PANTALLA);
                assertEquals('T', tela(applet));
                applet.stop();
            } else {
                String solucion = modo == 2 ? "S".repeat(espera) : "";
                assertEquals(solucion + "M".repeat(espera), telas);
                assertEquals(9, applet.modoXogo);
                paraAnimador(applet);
            }
        }
    }

    @Test
    void aWonGameShowsTheMessageThenOpensItsPageAndTheSummaryAlsoAfterARefill() throws Exception {
        for (boolean recarga : new boolean[] {false, true}) {
            ArdoraRmemoria applet = xogo();
            applet.start();
            // The refill pass runs the clock out once in mode 1, and its printed line is
            // discarded.
            if (recarga) {
                applet.modoTempo = 1;
                applet.tempo = 1;
                xoga(applet);
                leSaida();
            }
            for (List<int[]> parella : celdas(applet).values()) {
                // Only two-cell groups are real pairs, which skips the "*" group of empty cells.
                if (parella.size() == 2) {
                    preme(applet, parella.get(0)[0], parella.get(0)[1]);
                    remataAnimacion(applet);
                    preme(applet, parella.get(1)[0], parella.get(1)[1]);
                    remataAnimacion(applet);
                }
            }
            assertEquals(2, applet.modoXogo);
            // A won game shows espera minus one message frames and then one other frame before
            // printing.
            assertEquals("M".repeat(applet.espera - 1) + "R", xoga(applet));
            assertEquals(abre("URLFelicitacion"), leSaida());
            assertTrue(applet.tempoInicio >= 0 && applet.tempoInicio < 60000, "" + applet.tempoInicio);
            paraAnimador(applet);
        }
    }
}
