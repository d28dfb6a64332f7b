package com.elsanor.discover.face;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Finds and waits for the program's windows and controls from a test thread.
 */
final class Gui {

	/** Runs the call on the event dispatch thread and returns its result. */
	static <T> T onEdt(final Callable<T> call) throws Exception {
		final AtomicReference<Object> result = new AtomicReference<Object>();
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Throwable ex) {
				result.set(ex);
			}
		});
		if (result.get() instanceof Error) {
			throw (Error) result.get();
		}
		if (result.get() instanceof Exception) {
			throw (Exception) result.get();
		}
		@SuppressWarnings("unchecked")
		T value = (T) result.get();
		return value;
	}

	/**
	 * Polls the call on the event thread until it gives a value other than null or false; a call
	 * that throws is tried again, and its last failure is thrown at the time-out.
	 */
	static <T> T await(Callable<T> call) throws Exception {
		long end = System.currentTimeMillis() + 40000;
		Throwable last = null;
		while (System.currentTimeMillis() < end) {
			try {
				T value = onEdt(call);
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
			} catch (Exception | AssertionError ex) {
				last = ex;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting", last);
	}

	/** The first showing window of the given type, or null. */
	static <T extends Window> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/** The first component of the type below root whose text is the given one (any if null). */
	static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(textOf(child)))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String textOf(Component component) {
		if (component instanceof AbstractButton) {
			return ((AbstractButton) component).getText();
		}
		return component instanceof JLabel ? ((JLabel) component).getText() : null;
	}

	/** Waits for a showing message box, closes it and returns its message. */
	static String closeMessage() throws Exception {
		return await(() -> {
			for (Window window : Window.getWindows()) {
				JOptionPane pane = window instanceof JDialog && window.isShowing()
						? find((JDialog) window, JOptionPane.class, null) : null;
				if (pane != null) {
					find(pane, AbstractButton.class, null).doClick();
					return String.valueOf(pane.getMessage());
				}
			}
			return null;
		});
	}
}
