/*
 * Runs a pairs memory game as an applet or, through main, inside a plain AWT frame.
 * cargaParametros reads parametros.cfg, filling the two token lists, shuffling them into a 4 by 4
 * grid and setting colours, messages, timing and target URLs. A thread started by start calls
 * repaint every delay milliseconds. update then redraws an off-screen image through paintFrame,
 * which both draws and advances the game: the clock, the reveal animation and the end screens.
 * Clicks on the transparent panel Base go to pulsaRato, which picks cells and sets modoPantalla to
 * 1 so the next frames animate the reveal; end screens show a message for a fixed number of frames
 * and then open a configured URL through lanzaURL.
 */
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ArdoraRmemoria extends JApplet implements Runnable {

    /**
     * Tick counter, incremented by run after each sleep.
     */
    int frame = 0;
    /**
     * Milliseconds between ticks; cargaParametros and NovoXogo set it to 100, so each game step
     * below lasts a tenth of a second.
     */
    int delay;
    /**
     * Off-screen buffer the size of the applet; update draws every frame into it and paint only
     * copies it to the screen.
     */
    Image offImage;
    Graphics offGraphics;
    String Eacertos;
    String Epuntos;
    String Evolve;
    /**
     * Counts every accepted click on a cell, so one found pair adds two; pintaResumen shows it.
     */
    int intentos = 0;
    /**
     * Pairs found so far; when it equals cantos and is above zero the game is won.
     */
    int acertos = 0;
    /**
     * Number of tokens in the first group of the PanelRPalabras line, i.e. the pairs to find and
     * the rows of the solution view.
     */
    int cantos = 0;
    int profundidade;
    /**
     * Remaining time in ticks, counted down once per frame while controloTempo is on and drawn as
     * an arc of this many degrees; 360 ticks at 100 ms is 36 seconds and a full circle.
     */
    int tempo;
    /**
     * What a timeout does: 0 shows the message and ends, 1 shows the message and restarts the
     * clock, 2 shows the solution first and then ends.
     */
    int modoTempo = 1;
    int modoIntentos = 1;
    /**
     * When false, paintFrame neither counts down nor draws the clock, so the game cannot time out.
     */
    boolean controloTempo;
    /**
     * Grid column (index j) and row (index i) of the first cell of the current pair.
     */
    int celdaX;
    int celdaY;
    /**
     * Second cell of a mismatched pair, turned face down again together with the first once the
     * animation ends.
     */
    int celdaX2;
    int celdaY2;
    /**
     * 1 when the last pair chosen did not match, telling paintFrame to turn both cells face down
     * after the animation; 0 otherwise.
     */
    int acerto = 0;
    /**
     * Text shown in each of the 16 cells, indexed [column][row]; '*' marks an empty cell that is
     * never drawn or clickable.
     */
    String palabras[][];
    /**
     * Pair number of each cell as a string, '0' to '7'; the two tokens of a pair share a number,
     * and found or empty cells hold '*'.
     */
    String solucion[][];
    /**
     * Face state of each cell: 'D' when its text is shown, '*' when face down.
     */
    String dibuxa[][];
    /**
     * Second and first token groups of the PanelRPalabras line; entry i of one pairs with entry i
     * of the other, and unread slots stay empty strings.
     */
    String palabrasD[];
    String palabrasE[];
    Thread animator;
    // X posicion en coordenadas 0,0,n,n
    int animacionX = 0;
    // Y posicion en coordenadas 0,0,n,n
    int animacionY = 0;
    // indice de sobreposicion de celdas
    int indiceAnimacion = 0;
    // numero selecionado 0..n
    int elexido = 100;
    // modo de pantalla
    int modoPantalla = 0;
    private JPanel Base;
    protected static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);
    protected static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Applet size, static so main can size its frame; PantaX and PantaY in the config overwrite
     * these defaults.
     */
    static int anchoPantalla = 700;
    static int altoPantalla = 350;
    int fondoR;
    int fondoG;
    int fondoB;
    int seleccionR;
    int seleccionG;
    int seleccionB;
    int botonR;
    int botonG;
    int botonB;
    int fonteR;
    int fonteG;
    int fonteB;
    Color colorFondo;
    Color colorSeleccion;
    Color colorBoton;
    Color colorFonte;
    int tamaFonteAct;
    int tamaFonteMen;
    String EtempoKO;
    String EintentosMen;
    String Merro1;
    String urlFelicitacion;
    String urlTempo;
    String urlErro;
    String urlIntentos;
    /**
     * Window targets for the end URLs: 0 opens a new window, 1 the same frame, 2 the parent frame
     * (see lanzaURL).
     */
    int destinoFelicitacion;
    int destinoTempo;
    int destinoErro;
    int destinoIntentos;
    String Epalabras;
    String Edefinicions;
    String Eresumo;
    String Etempo;
    String Eintentos;
    String Emensaxe;
    String Eaceptar;
    String Ecorrecto;
    int rematarIntentos;
    /**
     * Time limit as read from TempoInicial, restored into tempo when a timeout lets play go on.
     */
    int tempoInicial;
    /**
     * Ticks added to tempo for each pair found.
     */
    int bonificacion;
    boolean porResumo = false;
    int ModoSolucion;
    int maxIntentos;
    /* 0- xogo actividade
     1- premio
     2- Final
     3- TempoKOouIntentosKO CONRECTACIÓN
     4- TempoKOouIntentosKO SEN rectacción e seguir xogando
     5- Mostrar solución
     */
    int modoXogo = 0;
    /**
     * Start time in milliseconds, taken when the applet object is created; at a win it is replaced
     * by the elapsed time.
     */
    double tempoInicio = System.currentTimeMillis();
    /**
     * Frame countdown for the end screens; each screen stays until it reaches zero.
     */
    int retardo = 3;
    /**
     * Frames an end message stays on screen: 30 ticks of 100 ms, three seconds.
     */
    int espera = 30;
    /**
     * Left x of the clock panel, just right of the last grid column, which ends at 3*156+155 =
     * 623.
     */
    int marxeD = 630;
    boolean pinto = true;
    int MayusMin = 0;

    public static void main(String[] args) {
        // repaint() must reach update(), where paintFrame advances the game, not Swing's paint().
        System.setProperty("swing.handleTopLevelPaint", "false");
        Frame frame = new Frame("Ardora");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        ArdoraRmemoria applet = new ArdoraRmemoria();
        // Navegador, the stand-in for the browser, gives the applet its code base and context.
        applet.setStub(new Navegador());
        // init and start are called by hand because no browser runs the applet life cycle here.
        // The applet is made displayable first, so that init can create its off-screen image.
        frame.add("Center", applet);
        frame.addNotify();
        applet.init();
        // Sizing after init means the frame takes any PantaX/PantaY values that cargaParametros
        // wrote into the static sizes.
        frame.setSize(new Dimension(anchoPantalla, altoPantalla));
        frame.show();
        applet.start();
    }

    public void init() {
        tempo = 360;
        // All grids start at '*' because cargaParametros places tokens by searching for '*' cells;
        // the lists start as empty strings so unread slots can be skipped.
        palabras = new String[4][4];
        solucion = new String[4][4];
        dibuxa = new String[4][4];
        palabrasD = new String[8];
        palabrasE = new String[8];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                palabras[i][j] = "*";
                solucion[i][j] = "*";
                dibuxa[i][j] = "*";
            }
        }
        for (int i = 0; i < 8; i++) {
            palabrasD[i] = "";
            palabrasE[i] = "";
        }
        // carga parámetros
        cargaParametros();
        // Called after cargaParametros so the configured size is used.
        resize(anchoPantalla, altoPantalla);
        Base = new JPanel();

        Base.setLayout(null);
        Base.setBackground(new Color(255, 255, 255));

        Base.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        //fonte utilizada polo creador
        Base.setForeground(new Color(0, 0, 0));
        Base.setFont(new Font("Arial", Font.PLAIN, 10));
        // Transparent and covering the whole applet, the panel only collects mouse events; the
        // picture comes from the off-screen image.
        Base.setOpaque(false);
        Base.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseReleased(MouseEvent e) {

                // A cell is chosen when the button is released, not when it is pressed.
                pulsaRato(e);
            } // Fin manejador suceso Click sobre objeto. 


        });
        Base.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                moveRato(e);
            }
        });

        getContentPane().add(Base);
        Base.setBounds(0, 0, anchoPantalla, altoPantalla);
        // Created once with the configured size; update draws every frame into it.
        offImage = createImage(anchoPantalla, altoPantalla);
        getContentPane().setLayout(null);
        NovoXogo();
    }

// lectura proveniente da lista enrxistrable de configuración
    public void cargaParametros() {
        // Reads each line of parametros.cfg from the class path and matches it against fixed key
        // prefixes; every value starts at column 26 of its line, and most drop the line's last
        // character. Keys that never appear leave their fields at their defaults, and the colours
        // are built afterwards from whatever values were read.
        int x = 0;
        int y = 0;
        // try-with-resources closes the reader and stream when reading ends or fails.
        try (InputStream is = ArdoraRmemoria.class.getResourceAsStream("parametros.cfg");
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String linea;
            while ((linea = reader.readLine()) != null) {
                linea.trim();
                // The value holds two groups of '#'-separated tokens, each group closed by '}';
                // the first group fills palabrasE, the second palabrasD.
                if (linea.startsWith("PanelRPalabras ")) {
                    int coma = '#';
                    int k2 = 26;
                    int remate = '}';
                    String s2 = "";
                    int cantida = 0;
                    // Skip from column 26 to the first '#', which opens the first group.
                    while (linea.charAt(k2) != coma) {
                        k2++;
                    }
                    k2++;
                    // Collect characters into s2 up to each '#', so every token, the last
                    // included, must be followed by '#'; e.g. '#a#b#}' yields a and b, and the '}'
                    // then ends the group.
                    while (linea.charAt(k2) != remate) {
                        while (linea.charAt(k2) != coma) {
                            s2 += linea.charAt(k2);
                            k2++;
                        }
                        // Two '#' in a row leave s2 as the empty literal, so no entry is stored.
                        if (s2 != "") {
                            palabrasE[cantida] = s2;
                            cantida++;
                            s2 = "";
                        }
                        k2++;
                    }
                    // cantos is taken from the first group alone.
                    cantos = cantida;
                    // Skip to the '#' that opens the second group.
                    while (linea.charAt(k2) != coma) {
                        k2++;
                    }
                    cantida = 0;
                    k2++;
                    while (linea.charAt(k2) != remate) {
                        while (linea.charAt(k2) != coma) {
                            s2 += linea.charAt(k2);
                            k2++;
                        }
                        if (s2 != "") {
                            palabrasD[cantida] = s2;
                            cantida++;
                            s2 = "";
                        }
                        k2++;
                    }
                    x = 0;
                    y = 0;

                    // iniciamos las coordinadas palabras con aleatoriedad
                    for (int i = 0; i < 8; i++) {
                        // Each non-empty entry gets a random start cell with column and row 0 to
                        // 2, then takes the first free cell from there.
                        if (palabrasE[i] != "") {
                            //X
                            x = (int) (Math.random() * 3);
                            y = (int) (Math.random() * 3);
                            // Scan forward along the row, wrapping column 3 to the next row and
                            // row 3 back to row 0; e.g. from (2,3) with (2,3) and (3,3) taken it
                            // goes on to (0,0).
                            while (palabras[x][y] != "*") {
                                if (x < 3) {
                                    x++;
                                } else {
                                    x = 0;
                                    if (y < 3) {
                                        y++;
                                    } else {
                                        y = 0;
                                    }
                                }
                            }
                            palabras[x][y] = palabrasE[i];
                            // The pair number, not the text, is what pulsaRato compares.
                            solucion[x][y] = String.valueOf(i);
                        }
                    }

                    // Second group placed the same way; its entry i gets pair number i, matching
                    // the first group's entry i.
                    for (int i = 0; i < 8; i++) {
                        if (palabrasD[i] != "") {
                            //X
                            x = (int) (Math.random() * 3);
                            y = (int) (Math.random() * 3);
                            while (palabras[x][y] != "*") {
                                if (x < 3) {
                                    x++;
                                } else {
                                    x = 0;
                                    if (y < 3) {
                                        y++;
                                    } else {
                                        y = 0;
                                    }
                                }
                            }
                            palabras[x][y] = palabrasD[i];
                            solucion[x][y] = String.valueOf(i);
                        }
                    }

                }
                if (linea.startsWith("FondoR ")) {
                    // Value is the text from column 26 up to, but not including, the last
                    // character of the line.
                    fondoR =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("FondoG ")) {
                    fondoG =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("FondoB ")) {
                    fondoB =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("SeleccionR ")) {
                    seleccionR =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("SeleccionG ")) {
                    seleccionG =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("SeleccionB ")) {
                    seleccionB =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("BotonR ")) {
                    botonR =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("BotonG ")) {
                    botonG =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("BotonB ")) {
                    botonB =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("FonteR ")) {
                    fonteR =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("FonteG ")) {
                    fonteG =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("FonteB ")) {
                    fonteB =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("tamaAct ")) {
                    // Only the digit at column 26 is read; the size is 10 plus twice it, so 3
                    // gives 16 points.
                    tamaFonteAct =
                            (10 + (2 * (Integer.parseInt(linea.substring(26, 27)))));
                }
                if (linea.startsWith("tamaMensaxe ")) {
                    tamaFonteMen =
                            (10 + (2 * (Integer.parseInt(linea.substring(26, 27)))));
                }
                if (linea.startsWith("MensaxeFelicitacion ")) {
                    Ecorrecto =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("MensaxeTempo ")) {
                    EtempoKO =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("MensaxeIntentos ")) {
                    EintentosMen =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("MErro_1 ")) {
                    Merro1 =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("URLFelicitacion ")) {
                    urlFelicitacion =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("URLTempo ")) {
                    urlTempo =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("URLErro ")) {
                    urlErro =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("URLIntentos ")) {
                    urlIntentos =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("ComboFelicitacion ")) {
                    destinoFelicitacion = 0;
                    // Only '1' or '2' change the target; any other character keeps 0.
                    if (linea.charAt(26) == '1') {
                        destinoFelicitacion = 1;
                    }
                    if (linea.charAt(26) == '2') {
                        destinoFelicitacion = 2;
                    }
                }
                if (linea.startsWith("ComboTempo ")) {
                    destinoTempo = 0;
                    if (linea.charAt(26) == '1') {
                        destinoTempo = 1;
                    }
                    if (linea.charAt(26) == '2') {
                        destinoTempo = 2;
                    }
                }
                if (linea.startsWith("ComboErro ")) {
                    destinoErro = 0;
                    if (linea.charAt(26) == '1') {
                        destinoErro = 1;
                    }
                    if (linea.charAt(26) == '2') {
                        destinoErro = 2;
                    }
                }
                if (linea.startsWith("ComboIntentos ")) {
                    destinoIntentos = 0;
                    if (linea.charAt(26) == '1') {
                        destinoIntentos = 1;
                    }
                    if (linea.charAt(26) == '2') {
                        destinoIntentos = 2;
                    }
                }
                if (linea.startsWith("Epalabras ")) {
                    Epalabras =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("Edefinicions ")) {
                    Edefinicions =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("Etempo ")) {
                    Etempo =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("Eacertos ")) {
                    Eacertos =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("PanelTempo ")) {
                    // Only '1' and '0' are recognised; any other character leaves the previous
                    // value.
                    if (linea.charAt(26) == '1') {
                        controloTempo = true;
                    }
                    if (linea.charAt(26) == '0') {
                        controloTempo = false;
                    }
                }
                if (linea.startsWith("Resumo ")) {
                    // Unlike the other texts, this one keeps the line's last character.
                    Eresumo =
                            linea.substring(26, linea.length());
                }
                if (linea.startsWith("PanelIntentosRematar ")) {
                    if (linea.charAt(26) == '1') {
                        rematarIntentos = 1;
                    }
                    if (linea.charAt(26) == '0') {
                        rematarIntentos = 0;
                    }
                }
                if (linea.startsWith("TempoInicial ")) {
                    tempo =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                    // Kept so a mode-4 timeout can restore the full time.
                    tempoInicial = tempo;
                }
                if (linea.startsWith("TempoBonificacion ")) {
                    bonificacion =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("PanelIntentos ")) {
                    if (linea.charAt(26) == '1') {
                        modoIntentos = 1;
                    }
                    if (linea.charAt(26) == '0') {
                        modoIntentos = 0;
                    }
                }
                if (linea.startsWith("PanelResumo ")) {
                    if (linea.charAt(26) == '1') {
                        porResumo = true;
                    }
                    if (linea.charAt(26) == '0') {
                        porResumo = false;
                    }
                }
                if (linea.startsWith("Eintentos ")) {
                    Eintentos =
                            linea.substring(26, linea.length() - 1);
                }
                if (linea.startsWith("PanelOpcionTempo ")) {
                    if (linea.charAt(26) == '0') {
                        modoTempo = 0;
                    }
                    if (linea.charAt(26) == '1') {
                        modoTempo = 1;
                    }
                    if (linea.charAt(26) == '2') {
                        modoTempo = 2;
                    }
                }
                if (linea.startsWith("maxIntentos ")) {
                    maxIntentos =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("PantaX ")) {
                    // Written to the static size, which init then uses for resize, the panel and
                    // the buffer.
                    anchoPantalla =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }
                if (linea.startsWith("PantaY ")) {
                    altoPantalla =
                            Integer.parseInt(linea.substring(26, linea.length() - 1));
                }

                if (linea.startsWith("MayusMin ")) {
                    if (linea.charAt(26) == '1') {
                        MayusMin = 1;
                    }

                    if (linea.charAt(26) == '0') {
                        MayusMin = 0;
                    }
                }
            }
        } catch (IOException e) {
            // A read error only prints a message; fields read before it keep their values.
            System.out.print(e + "Erro en carga de parámetros");
        }
        delay = 100;
        // Colours are built after the loop so they use the final value of each component; a
        // component never read is 0.
        colorFondo =
                new Color(fondoR, fondoG, fondoB);
        colorSeleccion =
                new Color(seleccionR, seleccionG, seleccionB);
        colorBoton =
                new Color(botonR, botonG, botonB);
        colorFonte =
                new Color(fonteR, fonteG, fonteB);
    }

    public void NovoXogo() {
        // Only resets the tick period; grid and tokens are set up by cargaParametros.
        delay = 100;
    }

    public void stop() {
        // Clearing the field ends run's loop, which checks that its thread is still the current
        // animator.
        animator = null;
    }

    public void start() {
        // Each start makes a new thread; an earlier one left over from stop exits on its next
        // check.
        animator = new Thread(this, "Ardora");
        animator.start();
    }

    public void run() {
        // Fixed-rate loop: tm is the planned time of the next tick, so drawing time does not add
        // up; if a tick runs late the sleep is 0 and it catches up.
        long tm = System.currentTimeMillis();
        while (Thread.currentThread() == animator) {
            // draw everything
            repaint();

            // take a nap
            try {
                tm += delay;
                Thread.sleep(Math.max(0, tm - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                // An interrupt ends the loop and the thread.
                break;
            }

            // update the frame
            frame++;

        }
    }

    public void update(Graphics g) {


        // if working with a large or complex image it would make
        // sense to just draw the changes from the last frame
        // here we just totally recreate the old image

        offGraphics = offImage.getGraphics();
        // The whole buffer is cleared to the background, so each frame is drawn from scratch by
        // paintFrame.
        offGraphics.setColor(colorFondo);
        offGraphics.fillRect(0, 0, anchoPantalla, altoPantalla);
        // paintFrame also advances the game (clock, animation, end screens), so the game moves
        // only as fast as update is called.
        paintFrame(offGraphics);

        g.drawImage(offImage, 0, 0, null);


    }

    // substituímolo para engadir double bufer para escrita
    public void paint(Graphics g) {
        // Copies the last finished frame; while no buffer exists it draws a placeholder string
        // instead.
        if (offImage != null) {
            g.drawImage(offImage, 0, 0, null);
        } else {
            g.drawString("yuju", 30, 30);
        }
    }

    public void pintaAnimacion(Graphics g) {
        // Like pintaCeldas, but the cell at animacionX/animacionY gets its cover drawn over the
        // text, narrowing from the right as indiceAnimacion grows, so the text comes into view.
        Font XBF = new Font("Arial", Font.PLAIN, 16);
        g.setColor(colorBoton);
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                if (palabras[j][i] != "*") {
                    if (dibuxa[j][i] != "*") {
                        g.setFont(XBF);
                        g.setColor(colorFonte);
                        g.drawString(palabras[j][i], 5 + (j * 156), 25 + (i * 61));
                        if (j == animacionX && i == animacionY) {
                            g.setColor(colorBoton);
                            // Cover width is 155 - indiceAnimacion: 155, 130, 105, 80, 55, 30, 5
                            // over seven frames.
                            g.fillRect(0 + (j * 156), 0 + (i * 61), 155 - indiceAnimacion, 60);
                            g.setColor(colorSeleccion);
                            g.drawRect(0 + (j * 156), 0 + (i * 61), 154 - indiceAnimacion, 59);
                        }
                    } else {
                        // Face-down cell: a button-coloured block 155 by 60 with an outline; cells
                        // sit 156 px apart across and 61 px down, leaving a 1 px gap.
                        g.setColor(colorBoton);
                        g.fillRect(0 + (j * 156), 0 + (i * 61), 155, 60);
                        g.setColor(colorSeleccion);
                        g.drawRect(0 + (j * 156), 0 + (i * 61), 154, 59);
                    }
                }
            }
        }
    }

    public void pintaCeldas(Graphics g) {
        // Draws the grid: empty cells are skipped, face-up cells show their text in the font
        // colour on the background, face-down cells are covered blocks.
        Font XBF = new Font("Arial", Font.PLAIN, 16);
        g.setColor(colorBoton);
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {

                if (palabras[j][i] != "*") {
                    if (dibuxa[j][i] != "*") {
                        g.setFont(XBF);
                        g.setColor(colorFonte);
                        g.drawString(palabras[j][i], 5 + (j * 156), 25 + (i * 61));

                    } else {
                        g.setColor(colorBoton);
                        g.fillRect(0 + (j * 156), 0 + (i * 61), 155, 60);
                        g.setColor(colorSeleccion);
                        g.drawRect(0 + (j * 156), 0 + (i * 61), 154, 59);
                    }
                }
            }
        }
    }

    public void pintaSolucion(Graphics g, int v) {
        // Full-screen list of the pairs, one row of two boxes per pair: first group on the left at
        // x 0, second group at x 160, rows 41 px apart.
        g.setColor(colorFondo);
        g.fillRect(0, 0, anchoPantalla, altoPantalla);
        Font XBF = new Font("Arial", Font.PLAIN, 16);
        g.setColor(new Color(204, 204, 255));
        // v / 10 caps the row count; paintFrame passes altoPantalla, so a 350 px screen allows 35
        // rows and, with at most 8 pairs, every pair is listed.
        int alt = v / 10;
        if (alt < cantos) {
            for (int i = 0; i < alt; i++) {
                g.setColor(colorBoton);
                // Outer box 155 by 40, then a white inner box inset by 5 px that holds the text.
                g.fillRect(0, 0 + (i * 41), 155, 40);
                g.setColor(colorSeleccion);
                g.drawRect(0, 0 + (i * 41), 154, 39);
                g.setColor(Color.white);
                g.fillRect(5, 5 + (i * 41), 145, 30);
                g.setColor(colorSeleccion);
                g.drawRect(5, 5 + (i * 41), 144, 29);
                g.setFont(XBF);
                g.setColor(colorFonte);
                g.drawString(palabrasE[i], 7, 25 + (i * 41));
                g.setColor(colorBoton);
                g.fillRect(160, 0 + (i * 41), 155, 40);
                g.setColor(colorSeleccion);
                g.drawRect(160, 0 + (i * 41), 154, 39);
                g.setColor(Color.white);
                g.fillRect(165, 5 + (i * 41), 145, 30);
                g.setColor(colorSeleccion);
                g.drawRect(165, 5 + (i * 41), 144, 29);
                g.setFont(XBF);
                g.setColor(colorFonte);
                g.drawString(palabrasD[i], 167, 25 + (i * 41));
            }
        } else {
            for (int i = 0; i < cantos; i++) {
                g.setColor(colorBoton);
                g.fillRect(0, 0 + (i * 41), 155, 40);
                g.setColor(colorSeleccion);
                g.drawRect(0, 0 + (i * 41), 154, 39);
                g.setColor(Color.white);
                g.fillRect(5, 5 + (i * 41), 145, 30);
                g.setColor(colorSeleccion);
                g.drawRect(5, 5 + (i * 41), 144, 29);
                g.setFont(XBF);
                g.setColor(colorFonte);
                g.drawString(palabrasE[i], 7, 25 + (i * 41));
                g.setColor(colorBoton);
                g.fillRect(160, 0 + (i * 41), 155, 40);
                g.setColor(colorSeleccion);
                g.drawRect(160, 0 + (i * 41), 154, 39);
                g.setColor(Color.white);
                g.fillRect(165, 5 + (i * 41), 145, 30);
                g.setColor(colorSeleccion);
                g.drawRect(165, 5 + (i * 41), 144, 29);
                g.setFont(XBF);
                g.setColor(colorFonte);
                g.drawString(palabrasD[i], 167, 25 + (i * 41));
            }
        }
    }

    public void paintFrame(Graphics g) {
        // Draws one frame and advances the state kept in modoXogo and modoPantalla; called once
        // per update.
        profundidade = 0;
        if (modoXogo == 0) {
            if (controloTempo) {
                // One tick off per frame; the clock is drawn after the decrement.
                tempo--;
                pintaTempo(g);
                // Only the exact value 0 triggers, and retardo is loaded with the frame count of
                // the chosen end screen.
                if (tempo == 0) {
                    if (modoTempo == 0) {
                        retardo = espera;
                        modoXogo = 3;
                    }
                    if (modoTempo == 1) {
                        retardo = espera;
                        modoXogo = 4;
                    }
                    // Twice espera: the first espera frames show the solution, the rest the
                    // message.
                    if (modoTempo == 2) {
                        retardo = espera * 2;
                        modoXogo = 5;
                    }
                }
            }
            if (modoPantalla == 0) {
                pintaCeldas(g);
            }
            if (modoPantalla == 1) {
                pintaAnimacion(g);
                // Seven frames of 25 take the index from 0 to 175, past 155, ending the reveal.
                indiceAnimacion += 25;
                if (indiceAnimacion >= 155) {
                    indiceAnimacion = 0;
                    // Last pair found: switch to the win screen; otherwise go back to accepting
                    // clicks.
                    if (acertos == cantos && acertos > 0) {
                        retardo = espera;
                        modoXogo = 2;
                    } else {
                        modoPantalla = 0;
                        // After a mismatch both cells turn face down again; after a first pick or
                        // a match they stay shown.
                        if (acerto == 1) {
                            dibuxa[celdaX][celdaY] = "*";
                            dibuxa[celdaX2][celdaY2] = "*";
                        }
                    }
                }
            }
        } else {
            // End screens: each shows its content while retardo counts down to 0 and then acts
            // once.
            if (modoXogo != 1) {
                if (modoXogo == 2) {
                    // Win screen; with an empty message retardo drops to 0 at once and the URL
                    // opens on this frame.
                    if (Ecorrecto.length() > 0) {
                        pintaMensaxe(offGraphics, Ecorrecto, colorBoton);
                        if (retardo == espera) {
                            repaint();
                        }
                        retardo--;
                    } else {
                        retardo = 0;
                    }
                    if (retardo == 0) {
                        lanzaURL(urlFelicitacion, destinoFelicitacion);
                        if (porResumo) {
                            // tempoInicio becomes the time from applet creation to the win, in
                            // milliseconds.
                            tempoInicio = System.currentTimeMillis() - tempoInicio;
                            pintaResumen(g);
                        }
                        // Stops the animator thread, so no further ticks call repaint and the last
                        // image stays.
                        animator.stop();
                    }

                } else {
                    if (modoXogo == 3) {
                        if (EtempoKO.length() > 0) {
                            pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                            if (retardo == espera) {
                                repaint();
                            }
                            retardo--;
                        } else {
                            retardo = 0;
                        }
                        if (retardo == 0) {
                            lanzaURL(urlTempo, destinoTempo);
                            // 9 matches none of the branches, so any later update draws only the
                            // background.
                            modoXogo = 9;
                            animator.stop();
                        }
                    } else {
                        if (modoXogo == 4) {
                            if (EtempoKO.length() > 0) {
                                pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                                if (retardo == espera) {
                                    repaint();
                                }
                                retardo--;
                            } else {
                                retardo = 0;
                            }
                            if (retardo == 0) {
                                lanzaURL(urlTempo, destinoTempo);
                                // Mode 4 returns to play with the clock reset to the configured
                                // TempoInicial.
                                modoXogo = 0;
                                tempo = tempoInicial;
                            }
                        } else if (modoXogo == 5) {
                            // Phase one, while retardo is above espera, shows the solution list;
                            // phase two shows the time-out message, then opens the URL and stops.
                            if (retardo > espera) {
                                pintaSolucion(g, altoPantalla);
                                if (retardo == espera * 2) {
                                    repaint();
                                }
                                retardo--;
                            } else {
                                if (EtempoKO.length() > 0) {
                                    pintaMensaxe(offGraphics, EtempoKO, colorSeleccion);
                                    if (retardo == espera) {
                                        repaint();
                                    }
                                    retardo--;
                                } else {
                                    retardo = 0;
                                }
                                if (retardo == 0) {
                                    lanzaURL(urlTempo, destinoTempo);
                                    modoXogo = 9;
                                    animator.stop();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    final void moveRato(MouseEvent e) {
        // Shows the hand cursor over any cell still in play (solucion not '*'), the default cursor
        // elsewhere.
        int rx = e.getX();
        int ry = e.getY();
        setCursor(CURSOR_DEFAULT);
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                // Strict bounds: a cell spans x from j*156+1 to j*156+154 and y from i*61+1 to
                // i*61+59, so edges and gaps hit nothing.
                if ((rx > (j * 156) && rx < (j * 156) + 155)
                        && (ry > (i * 61) && ry < (i * 61) + 60)
                        && solucion[j][i] != "*") {
                    setCursor(CURSOR_HAND);
                }
            }
        }
    }

    final void pulsaRato(MouseEvent e) {
        // Handles a released click: picks the first card of a pair or checks the second against
        // it, and starts the reveal animation either way.
        int rx = e.getX();
        int ry = e.getY();
        setCursor(CURSOR_DEFAULT);
        // Clicks are ignored while a reveal animation runs (modoPantalla 1).
        if (modoPantalla == 0) {
            for (int j = 0; j < 4; j++) {
                for (int i = 0; i < 4; i++) {
                    // a celda xa escollida non pode facer parella consigo mesma
                    if ((rx > (j * 156) && rx < (j * 156) + 155)
                            && (ry > (i * 61) && ry < (i * 61) + 60)
                            && solucion[j][i] != "*"
                            && !(elexido != 100 && j == celdaX && i == celdaY)) {
                        // Counted before the match test, so every accepted click adds one.
                        intentos++;
                        // elexido 100 means no card is waiting; pair numbers run 0 to 7, so 100
                        // never clashes.
                        if (elexido == 100) {
                            dibuxa[j][i] = "D";
                            elexido = Integer.valueOf(solucion[j][i]).intValue();
                            celdaX = j;
                            celdaY = i;
                            modoPantalla = 1;
                            animacionX = j;
                            animacionY = i;
                            acerto = 0;
                        } else {
                            // Second card: compares pair numbers, so a token matches only the one
                            // sharing its index.
                            if (Integer.valueOf(solucion[j][i]).intValue() == elexido) {
                                dibuxa[j][i] = "D";
                                animacionX = j;
                                animacionY = i;
                                acerto = 0;
                                // Both cells leave play: no longer clickable, but still drawn face
                                // up since dibuxa keeps 'D'.
                                solucion[j][i] = "*";
                                solucion[celdaX][celdaY] = "*";
                                acertos++;
                                // Bonus ticks go into the running clock.
                                tempo += bonificacion;
                                modoPantalla = 1;
                            } else {
                                // Mismatch: remembers this cell and sets acerto so paintFrame
                                // hides both after the animation.
                                dibuxa[j][i] = "D";
                                animacionX = j;
                                animacionY = i;
                                celdaX2 = j;
                                celdaY2 = i;
                                acerto = 1;
                                modoPantalla = 1;
                            }
                            // Either way, the next click starts a new pair.
                            elexido = 100;
                        }

                    }

                }
            }
        }
    }

    public void pintaTempo(Graphics g) {
        // Draws the clock panel at marxeD: a box, a black disc and a gradient pie whose angle in
        // degrees is the remaining tempo, with the Etempo label above.
        profundidade = 0;
        Graphics2D g2 = (Graphics2D) g;
        // Vertical gradient from the selection colour at the top of the panel to white at y 70.
        GradientPaint grad = new GradientPaint(marxeD + 40, 70, Color.white, marxeD + 40, 0, colorSeleccion);
        Font XBF = new Font("Arial", Font.PLAIN, 10);
        Font fonte = new Font("Helvetica", Font.PLAIN, 12);

        g.setColor(Color.black);
        g.drawRect(marxeD, profundidade, 80, 90);
        g.setColor(colorBoton);
        g.fill3DRect(marxeD + 2, profundidade + 2, 76, 86, true);
        g.setColor(Color.black);
        g.fillOval(marxeD + 10, profundidade + 19, 60, 60);
        g2.setColor(Color.white);
        g2.drawArc(marxeD + 10, profundidade + 19, 60, 60, 0, 360);
        g2.setPaint(grad);
        // Extent of tempo degrees counter-clockwise from 3 o'clock; values above 360 still draw a
        // full disc, and the pie shrinks by one degree per tick.
        g2.fillArc(marxeD + 14, profundidade + 23, 52, 52, 0, tempo);
        g.setColor(colorFonte);
        g.setFont(XBF);
        g.drawString(Etempo, marxeD + 4, profundidade + 14);
        g.setFont(fonte);
        // Leaves profundidade at 95, the y just under the panel.
        profundidade += 95;
    }

    public void pintaMensaxe(Graphics g, String M2Ver, Color rebote) {
        // Clears well beyond the screen, then draws the text in a framed box placed from
        // altoPantalla/2 - 50, wrapping it over several lines when it is too wide.
        g.setColor(colorFondo);
        g.fillRect(0, 0, 2000, 3000);
        g.setFont(new Font("Arial", Font.PLAIN, tamaFonteMen));
        int t = 1000;
        int p = 0;
        int espacio = ' ';
        int anchoCadro = 0;
        int y = altoPantalla / 2 - 50;
        String texto = "";
        String t2 = "";
        String fin = "";
        // Box heights below use tamaFonteAct, so it is set to the message font size.
        tamaFonteAct = tamaFonteMen;

        // Single-line case when the text is narrower than the screen less 50 px.
        if (g.getFontMetrics().stringWidth(M2Ver) < (anchoPantalla - 50)) {
            g.setColor(rebote);
            // Centres the box: on a 700 px screen a 200 px text gives x = 350 - 100 - 10 = 240 and
            // a box 220 wide, from 240 to 460.
            int x = anchoPantalla / 2 - g.getFontMetrics().stringWidth(M2Ver) / 2 - 10;
            g.fillRect(x, altoPantalla / 2 - 50, g.getFontMetrics().stringWidth(M2Ver) + 20, tamaFonteAct + 20);
            g.setColor(colorFonte);
            g.drawRect(x, altoPantalla / 2 - 50, g.getFontMetrics().stringWidth(M2Ver) + 20, tamaFonteAct + 20);
            g.setColor(colorFondo);
            g.fillRect(x + 5, altoPantalla / 2 - 50 + 5, g.getFontMetrics().stringWidth(M2Ver) + 10, tamaFonteAct + 10);
            g.setColor(colorFonte);
            g.drawRect(x + 5, altoPantalla / 2 - 50 + 5, g.getFontMetrics().stringWidth(M2Ver) + 10, tamaFonteAct + 10);
            // Baseline one font height plus 10 below the box top, inside the 5 px inner box.
            g.drawString(M2Ver, x + 8 + 5, altoPantalla / 2 - 50 + tamaFonteAct + 5 + 5);
        } else {
            // First pass fixes the box's left edge t and width anchoCadro. Words are split at the
            // espacio character. t2 grows only while words fit, so t and anchoCadro come from the
            // first line that fills.
            p = 0;
            g.setColor(colorFonte);
            while (p < M2Ver.length()) {
                texto = "";
                while ((p < M2Ver.length()) && (M2Ver.charAt(p) != espacio)) {
                    texto += M2Ver.charAt(p);
                    p++;
                }
                if (((g.getFontMetrics().stringWidth(t2)) + ((g.getFontMetrics().stringWidth(" ")) + (g.getFontMetrics().stringWidth(texto)))) > anchoPantalla - 70) {
                    if ((anchoPantalla / 2 - g.getFontMetrics().stringWidth(t2) / 2 - 10) < t) {
                        t = anchoPantalla / 2 - g.getFontMetrics().stringWidth(t2) / 2 - 10;
                    }
                    if ((g.getFontMetrics().stringWidth(t2) + 20) > anchoCadro) {
                        anchoCadro = g.getFontMetrics().stringWidth(t2) + 20;
                    }


                } else {
                    t2 += " ";
                    t2 += texto;
                }
                p++;
            }
            texto = "";
            p = 0;
            g.setColor(colorFonte);
            // Second pass breaks lines the same way; fin collects the current line and is drawn
            // when the next word would pass anchoPantalla - 70.
            while (p < M2Ver.length()) {
                texto = "";
                while ((p < M2Ver.length()) && (M2Ver.charAt(p) != espacio)) {
                    texto += M2Ver.charAt(p);
                    p++;
                }
                if (((g.getFontMetrics().stringWidth(fin)) + ((g.getFontMetrics().stringWidth(" ")) + (g.getFontMetrics().stringWidth(texto)))) > anchoPantalla - 70) {
                    // Each line sits tamaFonteAct + 10 below the previous one, starting from
                    // altoPantalla/2 - 50.
                    y = y + tamaFonteAct + 10;
                    g.drawString(fin, t + 10, y);
                    fin = texto;
                } else {
                    fin += " ";
                    fin += texto;
                }
                p++;
            }
            // Draws the last partial line, then leaves 10 px below it for the frame's bottom.
            y = y + tamaFonteAct + 10;
            g.drawString(fin, t + 10, y);
            y = y + 10;
            g.setColor(Color.LIGHT_GRAY);
            // Light grey bands offset 2 px right and down act as a shadow behind the frame.
            g.fillRect(t + 2, y - 5 + 2, anchoCadro, 5);
            g.fillRect(t + anchoCadro - 5 + 2, altoPantalla / 2 - 50 + 2, 5, y - (altoPantalla / 2 - 50));
            g.setColor(rebote);
            // Frame: 5 px bands in the rebote colour on all four sides, then two outlines 5 px
            // apart.
            g.fillRect(t, altoPantalla / 2 - 50, anchoCadro, 5);
            g.fillRect(t, altoPantalla / 2 - 50, 5, y - (altoPantalla / 2 - 50));
            g.fillRect(t, y - 5, anchoCadro, 5);
            g.fillRect(t + anchoCadro - 5, altoPantalla / 2 - 50, 5, y - (altoPantalla / 2 - 50));
            g.setColor(colorFonte);
            g.drawRect(t, altoPantalla / 2 - 50, anchoCadro, y - (altoPantalla / 2 - 50));
            g.drawRect(t + 5, altoPantalla / 2 - 50 + 5, anchoCadro - 10, y - (altoPantalla / 2 - 50) - 10);
        }
    }

    public void lanzaURL(String destinoURL, int onde) {
        // Opens destinoURL in the window chosen by onde; an empty URL does nothing.
        URL url = null;
        AppletContext ac = getAppletContext();

        if (destinoURL.length() > 0) {
            try {

                // Anything not starting with these prefixes is joined onto the applet's code base.
                if (!destinoURL.startsWith("http://") && !destinoURL.startsWith("https://")) {
                    // Relative target joined onto the code base: e.g. a code base ending in /act/
                    // plus fin.html gives .../act/fin.html.
                    url = new URL(getCodeBase() + destinoURL);
                } else {
                    url = new URL(destinoURL);
                }
            }
                /*
                This exception is thrown when
                a program attempts to create a URL
                from an incorrect specification.
                */ catch (MalformedURLException e) {
                // On a bad URL only the status line shows it; url stays null, so nothing opens.
                showStatus("URL error: " + destinoURL);
            }
            if (url != null) {
                // onde 0, 1 and 2 map to a new window, the same frame and the parent frame; any
                // other value opens nothing.
                if (onde == 0) {
                    ac.showDocument(url, "_blank");
                }
                if (onde == 1) {
                    ac.showDocument(url, "_self");
                }
                if (onde == 2) {
                    ac.showDocument(url, "_parent");
                }
            }
        }
    }

    public void pintaResumen(Graphics g2) {

        // Summary screen over the whole applet: the Eresumo title, then click count and seconds.
        g2.setColor(colorFondo);
        g2.fillRect(0, 0, anchoPantalla, altoPantalla);
        Font f2 = new Font("Arial", Font.PLAIN, 24);
        Font f11 = new Font("Arial", Font.PLAIN, 16);
        g2.setColor(colorFonte);
        g2.setFont(f2);
        g2.setColor(colorSeleccion);
        g2.drawString(Eresumo, 20, 30);
        g2.setFont(f11);
        g2.setColor(colorFonte);
        g2.drawString(Eintentos + ": " + String.valueOf(intentos), 20, 50);
        // tempoInicio holds elapsed milliseconds by now (set in paintFrame), and dividing the
        // double keeps fractions of a second.
        g2.drawString(Etempo + " " + String.valueOf((tempoInicio / 1000)) + " seg.", 20, 70);
    }
}
