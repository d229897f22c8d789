package dormerix.system;

import dormerix.canvas.GameCanvas;
import dormerix.core.GameConfig;
import dormerix.core.PointerEvent;
import dormerix.core.SkierConfig;
import dormerix.data.SaveFile;
import dormerix.effects.Effects;
import dormerix.graphics.Graphics;
import dormerix.input.Input;
import dormerix.screen.InfoScreen;
import dormerix.ui.Scene;
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The start and the platform: a 480 x 320 window, its back buffer and the game loop. Each frame
 * ticks and paints the run that is on (unless it is paused), then updates and draws the current
 * scene over it. Keys and the mouse go to the scene when there is one, else to the run.
 */
public final class Application {
	/**
	 * Everything draws into this buffer, and each pass of the loop copies it to the canvas.
	 */
	public static final BufferedImage buffer = new BufferedImage(GameConfig.screenWidth, GameConfig.screenHeight, BufferedImage.TYPE_INT_RGB);

	/**
	 * The AWT listeners run on the event thread. This queue hands their events to the loop thread,
	 * which applies them in step.
	 */
	private static final ConcurrentLinkedQueue<Object> events = new ConcurrentLinkedQueue<>();
	/** The keys down, as the window saw them: a held key's repeats are not passed on. */
	private static final HashSet<Integer> keysDown = new HashSet<>();

	public static void main(String[] args) throws Exception {
		boot();
		Frame frame = new Frame("dormerix");
		Canvas canvas = new Canvas();
		canvas.setSize(buffer.getWidth(), buffer.getHeight());
		frame.add(canvas);
		frame.setResizable(false);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		canvas.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				key(e, true);
			}

			public void keyReleased(KeyEvent e) {
				key(e, false);
			}
		});
		canvas.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				events.add(new PointerEvent(1, e.getX(), e.getY()));
			}

			public void mouseReleased(MouseEvent e) {
				events.add(new PointerEvent(0, e.getX(), e.getY()));
			}
		});
		frame.setVisible(true);
		canvas.requestFocus();
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			// The frame time is capped at 100 ms, so a long stall moves the run on by at most 100
			// ms.
			step((int) Math.min(now - last, 100));
			last = now;
			java.awt.Graphics g = canvas.getGraphics();
			// getGraphics gives null until the canvas is displayable, so that frame is not shown.
			if (g != null) {
				g.drawImage(buffer, 0, 0, null);
				g.dispose();
			}
			// Aims at about 30 frames a second: a frame that took 10 ms sleeps 23. It always
			// sleeps at least 1 ms, even when a frame runs over.
			Thread.sleep(Math.max(1, 33 - (System.currentTimeMillis() - now)));
		}
	}

	/** Arrows, Enter or space (fire), Escape or Backspace (back), F1 or M (menu / OK soft key). */
	private static void key(KeyEvent e, boolean pressed) {
		int code;
		switch (e.getKeyCode()) {
			case KeyEvent.VK_UP: code = 1; break;
			case KeyEvent.VK_LEFT: code = 2; break;
			case KeyEvent.VK_RIGHT: code = 5; break;
			case KeyEvent.VK_DOWN: code = 6; break;
			case KeyEvent.VK_ENTER: case KeyEvent.VK_SPACE: code = 8; break;
			case KeyEvent.VK_ESCAPE: case KeyEvent.VK_BACK_SPACE: code = GameConfig.backKey; break;
			case KeyEvent.VK_F1: case KeyEvent.VK_M: code = GameConfig.menuKey; break;
			default: return;
		}
		// add is false for a key already down, and remove is false for one not down. Either way
		// the repeat or stray release is dropped.
		if (pressed ? !keysDown.add(code) : !keysDown.remove(code)) {
			return;
		}
		events.add(new SkierConfig(code, pressed));
	}

	/** Loads the texts, the interface images and the save, and shows the main menu. */
	public static void boot() throws IOException {
		// The buffer must be the drawing target before anything loads or draws.
		Graphics.setTarget(buffer.createGraphics());
		GameConfig.texts.load(ResourceLoader.open("/texts.txt"));
		Resources.load();
		SaveFile.load();
		Scene.show(new InfoScreen());
	}

	/** One frame of the loop: queued input, then the run and the scene, into the buffer. */
	public static void step(int ms) {
		Object event;
		// All queued input is handled before the tick, so this frame sees it.
		while ((event = events.poll()) != null) {
			if (event instanceof SkierConfig) {
				keyEvent((SkierConfig) event);
			} else {
				pointerEvent((PointerEvent) event);
			}
		}
		GameCanvas view = GameConfig.gameView;
		// A paused run is neither ticked nor repainted, so the buffer keeps its last frame under
		// the scene.
		if (view != null && view.isRunning() && !view.isPaused()) {
			view.onTick(ms);
			view.paint();
		}
		Scene scene = Scene.getCurrent();
		if (scene != null) {
			scene.update();
			scene.draw();
		}
		Input.flush();
	}

	public static void keyEvent(SkierConfig event) {
		Input.setKey(event.keyCode, event.pressed);
		GameCanvas view = GameConfig.gameView;
		// A current scene takes the keys even while a run is on. Input records every key first.
		if (Scene.getCurrent() != null) {
			Scene.getCurrent().keyEvent(event);
		} else if (view != null && view.isRunning()) {
			view.onKey(event);
		}
	}

	public static void pointerEvent(PointerEvent event) {
		Input.setTouch(event.type == 1);
		GameCanvas view = GameConfig.gameView;
		if (Scene.getCurrent() != null) {
			Scene.getCurrent().pointerEvent(event);
		} else if (view != null && view.isRunning()) {
			view.onPointer(event);
		}
	}

	/** Stand-in for the vibration motor this machine does not have: the screen shows a shake frame. */
	public static void vibrate(int ms) {
		Effects.shake(ms);
	}

	public static void exit() {
		SaveFile.save();
		System.exit(0);
	}
}
