/*
 * Shows a splash sequence: the constructor loads and crops every image, then starts a thread that
 * repaints every 500 ms and advances clock. paint reads clock to choose between the centred logo
 * (clock below 4) and a three-phase scene chosen by clock % 3. release ends the loop through
 * running, drops every image reference and asks for garbage collection.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash/intro canvas. Shows the logo for the first ticks, then an animated
 * screen with a colour-cycling gradient background, icon and objects.
 */
public final class SplashCanvas extends Canvas implements Runnable {
    public Image logo;
    public Image logoBg;
    public Image startup;

    public Image[] objects = new Image[4];
    public Image[] tones = new Image[3];
    public Image[] templates = new Image[3];

    /**
     * Tick counter read by paint; the constructor sets it to 1 after starting the thread, and each
     * tick adds one.
     */
    public int clock;

    public Thread thread;

    /**
     * Read once per loop pass; clearing it stops the thread only after its current sleep ends.
     */
    public boolean running = true;

    public SplashCanvas() {
        setFullScreenMode(true);
        try {
            logo = Image.createImage("/images/logo.png");
            logoBg = Image.createImage("/images/3sms.png");
            startup = Image.createImage("/images/icon.png");
            // One array is rewritten before each crop, so all four values must be set before the
            // next Utils.cropImage call.
            int[] region = { 0, 0, 50, 50 };
            Image sheet = Image.createImage("/images/templates/fa1.png");
            templates[0] = Utils.cropImage(sheet, region);
            region[0] = 104;
            region[1] = 0;
            region[2] = 63;
            region[3] = 50;
            sheet = Image.createImage("/images/templates/mi6.png");
            templates[1] = Utils.cropImage(sheet, region);
            region[0] = 13;
            region[1] = 0;
            region[2] = 60;
            region[3] = 50;
            sheet = Image.createImage("/images/templates/fr2.png");
            templates[2] = Utils.cropImage(sheet, region);
            sheet = Image.createImage("/images/objects/animatedObject.png");
            region[0] = 0;
            region[1] = 0;
            region[2] = 22;
            region[3] = 22;
            objects[0] = Utils.cropImage(sheet, region);
            // Only the first value changes for the remaining frames; offsets 0, 22, 44 and 88 skip
            // the 66 cell.
            region[0] = 22;
            objects[1] = Utils.cropImage(sheet, region);
            region[0] = 44;
            objects[2] = Utils.cropImage(sheet, region);
            region[0] = 88;
            objects[3] = Utils.cropImage(sheet, region);

            // File numbers are one-based, so tone_1.png goes to tones[0] and tone_3.png to
            // tones[2].
            int i = 1, l = tones.length;
            for (; i <= l; i++) {
                tones[i - 1] = Image
                        .createImage("/images/objects/tone_" + i + ".png");
            }
        } catch (Exception exception) {
            // A failure stops loading at that point, so later slots stay null and the thread is
            // still started.
            exception.printStackTrace();
        }
        // thread is always null in a fresh instance, so this always creates one.
        if (thread == null) {
            thread = new Thread(this);
        }
        thread.start();
        clock = 1;
    }

    public final void run() {
        while (running) {
            tick();
            try {
                // At 500 ms per tick the three-phase scene repeats every 1.5 seconds.
                Thread.sleep(500);
            } catch (Exception exception) {
            }
        }
    }

    private void tick() {
        repaint();
        // serviceRepaints waits for the pending paint, so each frame is drawn with clock's value
        // before the increment.
        serviceRepaints();
        clock++;
    }

    public final void release() {
        if (thread != null) {
            // The thread is not joined; it may run one more tick after this returns.
            running = false;
            thread = null;
        }
        logo = logoBg = startup = null;
        for (int i = 0; i < objects.length; i++)
            objects[i] = null;

        for (int i = 0; i < tones.length; i++)
            tones[i] = null;

        for (int i = 0; i < templates.length; i++)
            templates[i] = null;

        System.gc();
    }

    public final void paint(Graphics g) {
        // The white fill is the only background while the logo shows.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        try {
            // The logo shows for clock 1 to 3, about 1.5 s at 500 ms per tick.
            if (clock < 4) {
                g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
            // animation phase, cycles through 0..2
            int phase = clock % 3;
            // From clock 4 onward the phases run 1, 2, 0, 1, and so on.
            int[] from = new int[3];
            int[] to = new int[3];

            // Phases 0 and 2 share the from colour and differ only in the to colour.
            if (phase == 0) {
                from[0] = 251;
                from[1] = 248;
                from[2] = 195;
                to[0] = 250;
                to[1] = 119;
                to[2] = 2;
            } else if (phase == 1) {
                from[0] = 251;
                from[1] = 255;
                from[2] = 143;
                to[0] = 252;
                to[1] = 4;
                to[2] = 254;
            } else if (phase == 2) {
                from[0] = 251;
                from[1] = 248;
                from[2] = 195;
                to[0] = 32;
                to[1] = 25;
                to[2] = 255;
            }
            Utils.fillGradient(g, from, to, 0, 0,
                    getWidth(), getHeight(), true);
            g.drawImage(logoBg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            // Each phase hides one of the three corner copies.
            if (phase != 0)
                g.drawImage(logoBg, 5, 5, Graphics.TOP | Graphics.LEFT);
            if (phase != 1)
                g.drawImage(logoBg, 5, getHeight() - 10, Graphics.BOTTOM | Graphics.LEFT);
            if (phase != 2)
                g.drawImage(logoBg, getWidth() - 5, getHeight() - 5, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(startup, getWidth() / 2 - 3, getHeight() / 2 - 2, Graphics.TOP | Graphics.LEFT);
            // BOTTOM|RIGHT anchoring makes each coordinate the image's bottom-right corner, so the
            // objects sit left of and around the centre.
            g.drawImage(objects[2], getWidth() / 2 - 40, getHeight() / 2 - 8, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(objects[3], getWidth() / 2 - 53, getHeight() / 2 + 12, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(objects[0], getWidth() / 2 - 46, getHeight() / 2 + 35, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(objects[1], getWidth() / 2 - 20, getHeight() / 2 + 46, Graphics.BOTTOM | Graphics.RIGHT);
            // Exactly one tone image is drawn per phase, each at its own offset right of centre.
            if (phase == 0)
                g.drawImage(tones[1], getWidth() / 2 + 40,
                        getHeight() / 2 - 46, Graphics.BOTTOM | Graphics.RIGHT);
            if (phase == 1)
                g.drawImage(tones[0], getWidth() / 2 + 48,
                        getHeight() / 2 - 25, Graphics.BOTTOM | Graphics.RIGHT);
            if (phase == 2)
                g.drawImage(tones[2], getWidth() / 2 + 67,
                        getHeight() / 2 - 35, Graphics.BOTTOM | Graphics.RIGHT);
            // Exactly one template is drawn per phase, each pinned to a different screen corner.
            if (phase == 0)
                g.drawImage(templates[0], -5, 0, Graphics.TOP | Graphics.LEFT);
            if (phase == 1)
                g.drawImage(templates[1], -2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            if (phase == 2)
                g.drawImage(templates[2], getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            return;
        } catch (Exception exception) {
        }
    }
}
