/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.TextEditor, which no
 * registry serves. It has only the members HighScoreNameInput calls. It keeps
 * the text and caret, and while it has a parent, is visible and has focus it
 * takes the characters typed on the host keyboard (via AWT's
 * KeyboardFocusManager), as the phone's editor would. Like the phone's editor,
 * it shows its text itself, over the canvas: a label on the host window's layered pane.
 * Compiled with the game (javac --release 8), loaded from the host class path.
 */
package com.nokia.mid.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class TextEditor
{
	private final StringBuffer text = new StringBuffer();
	private int maxSize;
	private int caret;
	private boolean focus;
	private boolean visible;
	private Object parent;
	private KeyEventDispatcher dispatcher; // guarded by registration, never by this
	private final Object registration = new Object();
	private int x, y, width, height, foreground;
	private JLabel view; // guarded by registration

	private TextEditor(String initial, int maxSize)
	{
		this.maxSize = Math.max(0, maxSize);
		if (initial != null)
		{
			text.append(initial.length() > this.maxSize ? initial.substring(0, this.maxSize) : initial);
		}
		caret = text.length();
	}

	public static TextEditor createTextEditor(String text, int maxSize, int constraints, int width, int height)
	{
		TextEditor editor = new TextEditor(text, maxSize);
		editor.width = width;
		editor.height = height;
		return editor;
	}

	public synchronized String getContent()
	{
		return text.toString();
	}

	public synchronized int getMaxSize()
	{
		return maxSize;
	}

	public synchronized int getCaretPosition()
	{
		return caret;
	}

	public synchronized void setFocus(boolean focus)
	{
		this.focus = focus;
	}

	public synchronized int setMaxSize(int maxSize)
	{
		this.maxSize = Math.max(0, maxSize);
		if (text.length() > this.maxSize)
		{
			text.setLength(this.maxSize);
		}
		if (caret > text.length())
		{
			caret = text.length();
		}
		return this.maxSize;
	}

	public synchronized void setForegroundColor(int color)
	{
		foreground = color;
	}

	public void setBackgroundColor(int color)
	{
		// nothing to do: the game draws the box itself, the text shows over it
	}

	public synchronized void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setParent(Object parent)
	{
		synchronized (this)
		{
			this.parent = parent;
		}
		if (parent != null)
		{
			register();
		}
		else
		{
			unregister();
		}
	}

	public synchronized void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
		show();
	}

	private synchronized boolean isActive()
	{
		return parent != null && visible && focus;
	}

	private static boolean isPrintable(char c)
	{
		return c == ' ' || Character.isLetterOrDigit(c);
	}

	private static boolean isHandledKeyCode(int code)
	{
		return (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z)
				|| (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9)
				|| (code >= KeyEvent.VK_NUMPAD0 && code <= KeyEvent.VK_NUMPAD9)
				|| code == KeyEvent.VK_SPACE || code == KeyEvent.VK_BACK_SPACE;
	}

	/** Handles one host key event; returns true when the event is consumed. */
	private boolean handleKey(KeyEvent e)
	{
		if (!isActive() || e.isControlDown() || e.isAltDown() || e.isMetaDown())
		{
			return false;
		}
		if (e.getID() == KeyEvent.KEY_TYPED)
		{
			char c = e.getKeyChar();
			synchronized (this)
			{
				if (c == '\b')
				{
					if (caret > 0)
					{
						text.deleteCharAt(caret - 1);
						caret--;
					}
					show();
					return true;
				}
				if (isPrintable(c))
				{
					if (text.length() < maxSize)
					{
						text.insert(caret, c);
						caret++;
					}
					show();
					return true;
				}
			}
			return false;
		}
		if (e.getID() == KeyEvent.KEY_PRESSED || e.getID() == KeyEvent.KEY_RELEASED)
		{
			return isHandledKeyCode(e.getKeyCode());
		}
		return false;
	}

	// Puts the text over the canvas, at the editor's position in the host window that takes the keys.
	private void show()
	{
		final String content;
		final int left, top, w, h, color;
		synchronized (this)
		{
			content = text.toString();
			left = x;
			top = y;
			w = width;
			h = height;
			color = foreground;
		}
		synchronized (registration)
		{
			if (dispatcher == null)
			{
				return;
			}
			try
			{
				final Component host = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				if (host == null || SwingUtilities.getRootPane(host) == null)
				{
					return;
				}
				if (view == null)
				{
					view = new JLabel();
				}
				final JLabel label = view;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						JLayeredPane pane = SwingUtilities.getRootPane(host).getLayeredPane();
						if (label.getParent() != pane)
						{
							pane.add(label, JLayeredPane.POPUP_LAYER);
						}
						Point at = SwingUtilities.convertPoint(host, left, top, pane);
						label.setBounds(at.x, at.y, w, h);
						label.setForeground(new Color(color));
						label.setText(content);
					}
				});
			}
			catch (Throwable t)
			{
				// no usable AWT: nothing to show
			}
		}
	}

	private void register()
	{
		synchronized (registration)
		{
			if (dispatcher != null)
			{
				return;
			}
			KeyEventDispatcher d = new KeyEventDispatcher()
			{
				public boolean dispatchKeyEvent(KeyEvent e)
				{
					return handleKey(e);
				}
			};
			try
			{
				KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(d);
				dispatcher = d;
			}
			catch (Throwable t)
			{
				// no usable AWT: the editor just gets no host keys
			}
		}
	}

	private void unregister()
	{
		synchronized (registration)
		{
			if (dispatcher == null)
			{
				return;
			}
			try
			{
				KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
			}
			catch (Throwable t)
			{
				// nothing left to remove
			}
			dispatcher = null;
			final JLabel old = view;
			view = null;
			if (old != null)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (old.getParent() != null)
						{
							old.getParent().remove(old);
						}
					}
				});
			}
		}
	}
}
