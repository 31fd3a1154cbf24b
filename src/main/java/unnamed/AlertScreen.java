package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen alert drawn over the owner's canvas. It is closed by a key or, with a nonzero
 * timeout, by a timer thread.
 */
public final class AlertScreen extends Canvas implements Runnable {
	public MainCanvas	owner;
	public String		title;
	public String		text;
	public Thread		thread;
	public boolean		active		= false;
	public int			counter		= 0;
	public static int	noTimeout	= 0;
	public int			timeout		= 0;
	public int			delay;

	public AlertScreen(String title, String text, MainCanvas owner) {
		setFullScreenMode(true);
		this.title = title;
		this.text = text;
		this.owner = owner;
	}

	public final void paint(Graphics g) {
		// The owner is painted first so the alert box sits on top of the current screen.
		owner.paint(g);

		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(255, 120, 00);
		g.fillRect(8, 8, getWidth() - 15, getHeight()- 76);
		System.out.println("in alert fill rect");
		int from[] = { 251, 248, 195 };
		int to[] = { 250, 119, 2 };
		Utils.fillGradient(g, from, to, 10, 10, getWidth()- 20, getHeight()- 80 , true);

		// title
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM));
		g.setColor(0, 0, 0);
		g.drawString(title, 24, 24, Graphics.LEFT | Graphics.TOP);

		// text
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM));
		if (text != null) {
			owner.drawWrappedText(text+"", 24, 42, 20, g, 20, true);
		}
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(255, 120, 00);
		g.fillRect(0, getHeight()-27, getWidth(), 27);
		Utils.fillGradient(g, from, to, 2, getHeight()-26, getWidth()-6, 25, false);
		
		// prompt
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_SMALL));
		owner.drawText("OK", 4, getHeight() - 20, true, g);

		g.setClip(0, 0, getWidth(), getHeight());
	}

	/**
	 * A timeout equal to noTimeout means no timer. Otherwise the thread is only created here and
	 * started in showNotify, so the wait begins when the alert becomes visible.
	 */
	public final void startAlert(int t) {
		this.timeout = t;
		active = true;
		if (this.timeout != noTimeout) {
			thread = new Thread(this);
			delay = t;
		}
	}

	public final void showNotify() {
		// Shown again while its timer still runs, the alert keeps that thread; a thread can be
		// started only once, so a new one runs otherwise.
		if (this.timeout != noTimeout && !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * counter is 0 on the first pass, so the alert closes after one sleep of delay milliseconds.
	 */
	public final void run() {
		if (active) {
			while (active) {
				try {
					if (counter > 0) {
						dismiss();
					}
					Thread.sleep(delay);
					counter++;
				} catch (Exception e) {
				}
			}
		}
	}

	private void dismiss() {
		System.out
		.println("aleeeeeeeeeeeeeeeeerrrrrrrrrrrrrrrrrrrrtttttttttttttt oooooooooooouuuuuuuuuut mmmmmmmmmeeeeeeethod");
		active = false;
		owner.showDisplay(owner);
	}

	public final void keyPressed(int c) {
		if (c == -6 || c == 6 || c == -5 || c == 5) {
			System.out.println("alert oooooooooooooooooooooout");
			active = false;
			owner.showDisplay(owner);
		}
	}

}
