import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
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

    static ArdoraRmemoria xogo() {
        ArdoraRmemoria applet = new ArdoraRmemoria();
        applet.init();
        return applet;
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
}
