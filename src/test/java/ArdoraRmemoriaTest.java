import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ArdoraRmemoriaTest {

    /** The shipped settings, key to the text from column 26 on. */
    static Map<String, String> parametros() throws Exception {
        Map<String, String> valores = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ArdoraRmemoria.class.getResourceAsStream("parametros.cfg")))) {
            for (String linea; (linea = reader.readLine()) != null; ) {
                valores.put(linea.substring(0, 26).trim(), linea.substring(26));
            }
        }
        return valores;
    }

    /** The applet set up as main sets it up, without showing the frame or starting the clock. */
    static ArdoraRmemoria xogo() {
        Frame frame = new Frame("Ardora");
        ArdoraRmemoria applet = new ArdoraRmemoria();
        frame.add("Center", applet);
        frame.addNotify();
        applet.init();
        return applet;
    }

    /** Releases the mouse over cell (j, i) of the Base panel that init registers. */
    static void preme(ArdoraRmemoria applet, int j, int i) {
        Component base = applet.getContentPane().getComponent(0);
        base.dispatchEvent(new MouseEvent(base, MouseEvent.MOUSE_RELEASED, 0, 0,
                j * 156 + 77, i * 61 + 30, 1, false, MouseEvent.BUTTON1));
    }

    /** The cells of each pair index, as {j, i}. */
    static Map<String, List<int[]>> celdas(ArdoraRmemoria applet) {
        Map<String, List<int[]>> celdas = new HashMap<>();
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                celdas.computeIfAbsent(applet.solucion[j][i], k -> new ArrayList<>())
                        .add(new int[] {j, i});
            }
        }
        return celdas;
    }

    static final Graphics PANTALLA = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB).getGraphics();

    /** Steps frames until the cell animation ends. */
    static void remataAnimacion(ArdoraRmemoria applet) {
        while (applet.modoPantalla == 1) {
            applet.update(PANTALLA);
        }
    }

    @Test
    void initLoadsTheBoardAndTheSettingsFromTheShippedFile() throws Exception {
        Map<String, String> valores = parametros();
        String[] listas = valores.get("PanelRPalabras").split("\\}");
        List<String> palabras = Arrays.asList(listas[0].replaceFirst("\\{#", "").split("#"));
        List<String> parellas = Arrays.asList(listas[1].replaceFirst("\\{#", "").split("#"));
        ArdoraRmemoria applet = xogo();

        List<String> taboleiro = new ArrayList<>();
        Map<String, String> indices = new HashMap<>();
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                if (!applet.palabras[j][i].equals("*")) {
                    taboleiro.add(applet.palabras[j][i]);
                    indices.put(applet.palabras[j][i], applet.solucion[j][i]);
                }
            }
        }
        List<String> esperado = new ArrayList<>(palabras);
        esperado.addAll(parellas);
        taboleiro.sort(null);
        esperado.sort(null);
        assertEquals(esperado, taboleiro);
        for (int n = 0; n < palabras.size(); n++) {
            assertEquals(String.valueOf(n), indices.get(palabras.get(n)));
            assertEquals(String.valueOf(n), indices.get(parellas.get(n)));
        }
        assertEquals(palabras.size(), applet.cantos);
        assertEquals(new Color(numero(valores, "FondoR"), numero(valores, "FondoG"),
                numero(valores, "FondoB")), applet.colorFondo);
        assertEquals(valores.get("Resumo"), applet.Eresumo);
    }

    static int numero(Map<String, String> valores, String clave) {
        String valor = valores.get(clave);
        return Integer.parseInt(valor.substring(0, valor.length() - 1));
    }

    @Test
    void aTurnUncoversCellsCoversAWrongPartnerAndKeepsAPair() {
        ArdoraRmemoria applet = xogo();
        Map<String, List<int[]>> celdas = celdas(applet);
        int[] a = celdas.get("0").get(0);
        int[] parella = celdas.get("0").get(1);
        int[] b = celdas.get("1").get(0);

        preme(applet, a[0], a[1]);
        assertEquals("D", applet.dibuxa[a[0]][a[1]]);
        assertEquals(1, applet.modoPantalla);
        preme(applet, b[0], b[1]);
        assertEquals("*", applet.dibuxa[b[0]][b[1]], "a click during the animation is ignored");
        remataAnimacion(applet);
        preme(applet, a[0], a[1]);
        assertEquals(0, applet.modoPantalla, "the chosen cell cannot pair with itself");
        assertEquals(1, applet.intentos);

        preme(applet, b[0], b[1]);
        remataAnimacion(applet);
        assertEquals("*", applet.dibuxa[a[0]][a[1]]);
        assertEquals("*", applet.dibuxa[b[0]][b[1]]);
        assertEquals(0, applet.acertos);

        preme(applet, a[0], a[1]);
        remataAnimacion(applet);
        int tempo = applet.tempo;
        preme(applet, parella[0], parella[1]);
        assertEquals(tempo + applet.bonificacion, applet.tempo);
        remataAnimacion(applet);
        assertEquals("D", applet.dibuxa[a[0]][a[1]]);
        assertEquals("D", applet.dibuxa[parella[0]][parella[1]]);
        assertEquals("*", applet.solucion[a[0]][a[1]]);
        assertEquals("*", applet.solucion[parella[0]][parella[1]]);
        assertEquals(1, applet.acertos);
        assertEquals(4, applet.intentos);
        assertEquals(0, applet.modoXogo);
    }
}
