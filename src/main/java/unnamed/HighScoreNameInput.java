/*
 * Runs the screen where the player types a name after a game, and shows the saved local score
 * table or the online leaderboard. The constructor loads the saved table from record 1. enter must
 * run before a name is submitted, because addEntry uses the scene switcher it creates.
 * drawNameScreen creates a platform TextEditor on its first paint and reads the typed text on
 * later paints. handlePointerPressed turns a tap on the top-right submit image into addEntry,
 * which places the score, sorts the table, switches scene and calls saveEntries, whose byte layout
 * must match loadEntries.
 */
package unnamed;

import com.nokia.mid.ui.TextEditor;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class HighScoreNameInput {
	private GameSession gameSession;
	/**
	 * Read once at construction to size the table and again in drawResults to reserve one text
	 * line per slot; changing it later does not resize entries.
	 */
	public static int maxEntries = 5;
	/**
	 * One table (first index always 0) of maxEntries slots, kept sorted highest score first; a
	 * null slot is unused.
	 */
	private ScoreEntry entries[][];
	private MainCanvas owner;
	public static String nameText = "";
	private BaseScene sceneSwitcher;
	private TextEditor textEditor;
	private int boxWidth;
	private int boxHeight;
	private int boxX;
	private int boxY;
	private String playerName = "";
	private int fillColor = 0xff6306;
	private int borderColor = 0xff0000;
	private Image titleImage;
	/**
	 * Static flag set by every path through addEntry.
	 */
	private static boolean submitted;
	private Image submitImage;
	private int submitImageHeight = 0;
	/**
	 * Counts paints: the caret is drawn while the value is 8 to 16 and hidden from 1 to 7, so it
	 * shows for 9 frames and hides for 7.
	 */
	private int caretBlink = 10;

	public HighScoreNameInput(MainCanvas owner, GameSession gameSession) {
		this.owner = owner;
		entries = new ScoreEntry[1][maxEntries];
		this.gameSession = gameSession;
		loadEntries();
	}

	/**
	 * Loads the title image and creates the scene switcher that addEntry needs; the argument is
	 * overwritten and not used.
	 */
	public final void enter(long l) {
		l = System.currentTimeMillis();
		playerName = "";
		titleImage = ResourceLoader.loadImage(28674);
		sceneSwitcher = new BaseScene();
	}

	public final void drawNameScreen(Graphics g) {
		fillColor = 0xffa500;
		borderColor = 0xffff00;
		// boxX works out to 10 on any width, e.g. width 240 gives a 220-wide box at x 10.
		boxWidth = GameSession.screenWidth - 20;
		boxHeight = 30;
		boxX = (GameSession.screenWidth - boxWidth) >> 1;
		boxY = 50;
		// The submit image is loaded on first paint, and its height becomes the tap area checked
		// in handlePointerPressed; until then that height is 0 and no tap can match.
		if (submitImage == null) {
			submitImage = ResourceLoader.loadImage(27650);
			submitImageHeight = submitImage.getHeight();
		}

		int border = borderColor;

		int imageX = GameSession.screenWidth - 5;
		// Anchor 24 is TOP|RIGHT, so the image's right edge sits 5 pixels from the screen edge.
		BaseCanvas.drawImage(g, submitImage, imageX, 1, 24);
		g.setColor(11119017);

		BaseCanvas.drawImage(g, titleImage, 10, 15, 20);
		g.setColor(borderColor);

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		String title = "name input";
		g.drawString(title, 40, (40 - Font.getDefaultFont().getHeight()) >> 1, 20);

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		if (textEditor == null)
			border |= 0xff000000;
		g.drawLine(0, 40, GameSession.screenWidth, 40);
		g.drawString("score", boxX + 1, boxY, 20);
		// boxY walks down the screen: score label at 50, score box at 80, name label at 140 minus
		// the font height, name editor 30 below that.
		boxY = boxY + 30;
		g.setColor(fillColor);
		g.fillRect(boxX, boxY, boxWidth, boxHeight);

		g.setColor(borderColor);
		g.drawRoundRect(boxX - 1, boxY - 1, boxWidth + 1, boxHeight + 1, 10, 10);
		System.out.println(GameScene.score + "entered interface name input" + GameSession.startTime);
		g.drawString(GameScene.score+"", boxX + 2, boxY + ((boxHeight - Font.getDefaultFont().getHeight()) >> 1), 20);
		boxY = boxY + boxHeight + 30;
		boxY = boxY - Font.getDefaultFont().getHeight();

		g.drawString("your name", boxX, boxY, 20);
		boxY = boxY + 30;

		if (textEditor != null) {
			// playerName is refreshed only here, so a tap submits the text as of the last paint.
			playerName = textEditor.getContent();
			g.setColor(0xffffff);
			g.fillRect(boxX, boxY, boxWidth, boxHeight);

			g.setColor(border);
			g.drawRoundRect(boxX - 1, boxY - 1, boxWidth + 1, boxHeight + 1, 10, 10);
			g.setColor(0);
			// blinking caret after the text before the cursor
			if (playerName.length() < textEditor.getMaxSize()) {
				if (caretBlink / 8 > 0) {
					String beforeCaret = playerName;
					// When the caret is at or past the end, the whole name sits before it.
					if (playerName.length() > textEditor.getCaretPosition())
						beforeCaret = playerName.substring(0, textEditor.getCaretPosition());
					g.fillRect(boxX + Font.getDefaultFont().stringWidth(beforeCaret) + 3, boxY + 3, 2, boxHeight - 10);
					if (caretBlink >= 16)
						caretBlink = 0;
				}
				caretBlink++;
			}
		} else {
			// On the first paint the editor is built with a 10-character limit, attached to the
			// canvas and placed just inside the white box that later paints draw.
			textEditor = TextEditor.createTextEditor(playerName, 6, 0, boxWidth, boxHeight);
			textEditor.setFocus(true);
			textEditor.setMaxSize(10);
			textEditor.setForegroundColor(0);
			textEditor.setBackgroundColor(0xffffff);
			textEditor.setVisible(true);
			textEditor.setParent(MainCanvas.instance);
			textEditor.setPosition(boxX + 1, boxY + 4);
			System.out.println(" txtEd " + textEditor.getCaretPosition());
			textEditor.setFocus(true);
		}
	}

	/**
	 * The first null slot takes the new score. If every slot is full, only the last and lowest
	 * slot is compared: for scores 900,700,500,300,100, a new 200 replaces 100 and sorting gives
	 * 900,700,500,300,200, while a new 50 changes nothing. Every path still switches to scene 1
	 * with screenId 6 and sets submitted.
	 */
	private void addEntry(String name, long score, int table) {
		boolean flag = false;
		for (int k = 0; k < entries[table].length; k++)
			if (entries[table][k] == null) {
				entries[table][k] = new ScoreEntry();
				entries[table][k].name = name;
				entries[table][k].score = score;
				if (GameMIDlet.leaderboardEnable.equals("true") && GameMIDlet.leaderboardUrl != null
						&& !GameMIDlet.leaderboardUrl.equals("")) {
					MenuScene.screenId = 6;
					GameSession.focusIndex = 0;
					sceneSwitcher.setScene(1, true);
					flag = true;
					submitted = true;
				} else {

					MenuScene.screenId = 6;
					GameSession.focusIndex = 0;
					sceneSwitcher.setScene(1, true);
					flag = true;
					submitted = true;
				}
				break;
			} else if (k != entries[table].length - 1)
				continue;
			// table is full: the last entry is replaced when beaten
			else if (entries[table][k].score < score) {
				entries[table][k].name = name;
				entries[table][k].score = score;
				MenuScene.screenId = 6;
				GameSession.focusIndex = 0;
				sceneSwitcher.setScene(1, true);
				flag = true;
				submitted = true;
				break;
			} else {
				MenuScene.screenId = 6;
				GameSession.focusIndex = 0;
				sceneSwitcher.setScene(1, true);
				flag = true;
				submitted = true;

				break;
			} 

		// sort by score, highest first
		for (int first = 0; first < entries[table].length; first++) {
			// Swap sort that skips any pair with a null, so the empty slots left at the end stay
			// where they are.
			for (int second = first + 1; second < entries[table].length; second++)
				if (entries[table][first] != null && entries[table][second] != null
						&& entries[table][first].score < entries[table][second].score) {
					ScoreEntry swap = entries[table][first];
					entries[table][first] = entries[table][second];
					entries[table][second] = swap;
				}

		}

		// flag stays false only when the table has no slots, and then nothing is saved.
		if (flag)
			saveEntries();
	}

	public final void drawResults(Graphics g, int i) {
		int centerX = GameSession.screenWidth >> 1, centerY = GameSession.screenHeight >> 1;
		MainCanvas.renderer.setFont(MainCanvas.textFont);
		int titleGap = MainCanvas.renderer.getHeight() >> 2;
			MainCanvas.renderer.setFont(MainCanvas.textFont);
			int lineHeight = MainCanvas.renderer.getHeight();
			// Column widths are measured from sample strings, so very long names or scores can
			// overflow their column.
			int gapWidth = MainCanvas.renderer.stringWidth("               ");
			int nameColumnWidth = MainCanvas.renderer.stringWidth("delia");
			int scoreColumnWidth = MainCanvas.renderer.stringWidth("99999");
			int totalWidth = gapWidth+nameColumnWidth+ scoreColumnWidth;
			int titleY;
			int listY = (titleY = ((GameSession.screenHeight - GameSession.textFontHeight) - (titleGap + (lineHeight << 1) + lineHeight * maxEntries)) >> 1) +  titleGap + (lineHeight << 1);
			int tableX = (GameSession.screenWidth - totalWidth) >> 1;
			String title = null;

			if (i == 6 && owner.sceneManager.getCurrentScene() == 1 || i == 8 && owner.sceneManager.getCurrentScene() == 2) {
				if (i == 6 && owner.sceneManager.getCurrentScene() == 1) {
					title = owner.getText(46);
				} else {
					title = owner.getText(46);
				}
			} else if (i == 7 && owner.sceneManager.getCurrentScene() == 1 || i == 9 && owner.sceneManager.getCurrentScene() == 2) {
				title = owner.getText(49);
			}
			MainCanvas.renderer.setFont(MainCanvas.textFont);
			MainCanvas.renderer.drawString(g, title, GameSession.screenWidth >> 1, titleY, 17);
			MainCanvas.renderer.setFont(MainCanvas.textFont);
			String nameHeader =  owner.getText(36);

			int nameHeaderWidth = MainCanvas.renderer.stringWidth(nameHeader);
			String scoreHeader =  owner.getText(43);
			int scoreHeaderWidth = MainCanvas.renderer.stringWidth(scoreHeader);
			int nameHeaderX = tableX + ((nameColumnWidth - nameHeaderWidth) >> 1);
			int scoreHeaderX = tableX + nameColumnWidth + gapWidth + ((scoreColumnWidth - scoreHeaderWidth) >> 1);
			MainCanvas.renderer.drawString(g, nameHeader, nameHeaderX, (titleY + titleGap) + lineHeight, 20);
			MainCanvas.renderer.drawString(g, scoreHeader, scoreHeaderX, (titleY + titleGap) + lineHeight, 20);

			// Rows are drawn only if the local view has a first entry or the online view has a
			// non-zero count; otherwise the empty or status branches below run.
			if ((i != 6 && i != 8 || entries[0][0] != null) && (i != 7 && i != 9 || gameSession.leaderboard.count != 0)) {
				int rowY = listY;
				if (i == 6 && owner.sceneManager.getCurrentScene() == 1 || i == 8 && owner.sceneManager.getCurrentScene() == 2) {
					for (int row = 0; row < entries[0].length; row++)
						if (entries[0][row] != null) {
							MainCanvas.renderer.setFont(MainCanvas.textFont);
							MainCanvas.renderer.drawString(g, entries[0][row].name, nameHeaderX + (nameHeaderWidth >> 1), rowY + lineHeight * row, 17);
							// Scores are right-aligned to the table's right edge, while local
							// names are centered under the name header.
							int scoreX = tableX + totalWidth - MainCanvas.renderer.stringWidth((new StringBuffer()).append(entries[0][row].score).toString());
							MainCanvas.renderer.drawString(g, (new StringBuffer()).append(entries[0][row].score).toString(), scoreX, rowY + lineHeight * row, 20);
						}

					if (i == 8)
						gameSession.drawSoftKeyLabels(-1, 1,g);
					else if (i == 6)
						if (submitted)
							gameSession.drawSoftKeyLabels(-1, 1,g);
						else

							gameSession.drawSoftKeyLabels(-1, 1,g);
					return;
				}
				if ((i == 7 && owner.sceneManager.getCurrentScene() == 1 || i == 9 && owner.sceneManager.getCurrentScene() == 2) )  {
					// Online rows are drawn only when the status reads "YES", and only up to
					// count; any other status clears the screen and shows that status text
					// centered.
					if (Leaderboard.statusMessage.equals("YES")) {
						for (int row = 0; row < gameSession.leaderboard.entries.length; row++)
							if (gameSession.leaderboard.entries[row] != null && row < gameSession.leaderboard.count) {

								MainCanvas.renderer.setFont(MainCanvas.textFont);
								MainCanvas.renderer.drawString(g, gameSession.leaderboard.entries[row].name, tableX, rowY + lineHeight * row, 20);
								int scoreX = tableX + totalWidth
										- MainCanvas.renderer.stringWidth((new StringBuffer())
												.append(gameSession.leaderboard.entries[row].score).toString());
								MainCanvas.renderer.drawString(g, (new StringBuffer())
										.append(gameSession.leaderboard.entries[row].score).toString(), scoreX, rowY + lineHeight * row, 20);
							}

						if (i == 9)
							gameSession.drawSoftKeyLabels(-1, 1,g);
						else if (i == 7)
							gameSession.drawSoftKeyLabels(-1, 1,g);
						return;
					}
					g.setColor(0);
					g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
					MainCanvas.renderer.setFont(MainCanvas.textFont);
					MainCanvas.renderer.drawString(g, Leaderboard.statusMessage, GameSession.screenWidth >> 1, GameSession.screenHeight >> 1, 17);

					if (i == 9)
						gameSession.drawSoftKeyLabels(-1, 1,g);
					else if (i == 7)
						gameSession.drawSoftKeyLabels(-1, 1,g);
				}
			} else if (Leaderboard.statusMessage.equals("YES") && (i == 7 || i == 9) || i == 6 || i == 8) {

				MainCanvas.renderer.setFont(MainCanvas.textFont);
				int messageY = centerY - MainCanvas.renderer.getHeight();
				MainCanvas.renderer.drawString(g, MainCanvas.textTable.getText(41), centerX, messageY, 17);
					if (i == 6 || i == 7) {
					if (submitted)
						gameSession.drawSoftKeyLabels(-1, 1,g);
					else
						gameSession.drawSoftKeyLabels(-1, 1,g);
				} else
					gameSession.drawSoftKeyLabels( 7, -1,g);
			} else {
				g.setColor(0);
				g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
				MainCanvas.renderer.setFont(MainCanvas.textFont);
				// Wraps the status text to the screen width and centers the wrapped block on both
				// axes.
				MainCanvas.paragraph.wrap(MainCanvas.renderer, Leaderboard.statusMessage, GameSession.screenWidth);
				MainCanvas.paragraph.draw(g, (GameSession.screenWidth - MainCanvas.paragraph.getWidth()) >> 1, (GameSession.screenHeight - MainCanvas.paragraph.getLineCount() * MainCanvas.paragraph.getLineHeight()) >> 1, 17);
				if (i == 6 || i == 7) {
					gameSession.drawSoftKeyLabels( -1, 1, g);
				} else
					gameSession.drawSoftKeyLabels( -1, 1, g);
			}
		}

	public final void handlePointerPressed(int i, int j) {
		System.out.println(" in pointer Pressed x,y " + i + " " + j);
		// The hit area is the right half of the screen above the submit image's height, matching
		// where drawNameScreen anchors that image.
		if (i > GameSession.screenWidth >> 1 && i < GameSession.screenWidth && j > 0 && j < submitImageHeight) {
			System.out.println(" In Pressed");
			// A name needs at least two characters before it is saved.
			if (playerName.length() > 1) {
				addEntry(playerName, GameScene.score, 0);
				if (textEditor != null) {
					playerName = textEditor.getContent();
					// Detaching removes the editor from the canvas; nulling it means the next
					// name-screen paint builds a fresh one.
					textEditor.setParent(null);
					textEditor = null;
					MainCanvas.instance.repaint();
				}
			}
		}
	}

	/**
	 * Record 1 layout: four bytes, two longs, then one name string and one long score per slot. A
	 * slot is filled only if its saved name is not "" (the value saveEntries writes for empty
	 * slots) and the slot is still null. If no record is returned, existing slots keep their
	 * objects but lose their name and score.
	 */
	public final void loadEntries() {
		// Resets the read position before parsing the new buffer.
		BaseCanvas.offset = 0;

		if ((BaseCanvas.buffer = BaseCanvas.loadRecord(1)) != null) {
			GameSession.pendingState = BaseCanvas.readByte();
			GameSession.animState = BaseCanvas.readByte();
			GameSession.dirtyFlag = BaseCanvas.readByte();
			GameSession.retryCount = BaseCanvas.readByte();
			GameSession.startTime = BaseCanvas.readLong();
			GameSession.lastTime = BaseCanvas.readLong();
			for (int i = 0; i <= 0; i++) {
				for (int k = 0; k < entries[i].length; k++) {
					String s = BaseCanvas.readString();
					long l = BaseCanvas.readLong();
					if (!s.equals("") && entries[i][k] == null) {
						entries[i][k] = new ScoreEntry();
						entries[i][k].name = s;
						entries[i][k].score = l;
					}
				}

			}

		} else {
			System.out.println("Unable to load");
			for (int j = 0; j <= 0; j++) {
				for (int l = 0; l < entries[j].length; l++)

					if (entries[j][l] != null) {
						entries[j][l].name = null;
						entries[j][l].score = 0L;
					}

			}

		}
	}

	/**
	 * Zeroes four session values but not pendingState or startTime, and writes nothing;
	 * saveEntries must run for this to persist.
	 */
	public static void clearSession() {
		GameSession.lastTime = 0;
		GameSession.animState = 0;
		GameSession.dirtyFlag = 0;
		GameSession.retryCount = 0;
	}

	/**
	 * Writes the same fields in the same order loadEntries reads them, writing "" and 0 for null
	 * slots so every slot takes a fixed pair of fields.
	 */
	public final void saveEntries() {
		BaseCanvas.writePos = 0;
		BaseCanvas.writeBuffer = new byte[512];
		for (int i = 0; i <= 0; i++) {
				BaseCanvas.writeValue(GameSession.pendingState);
				BaseCanvas.writeValue(GameSession.animState);
				BaseCanvas.writeValue(GameSession.dirtyFlag);
				BaseCanvas.writeValue(GameSession.retryCount);
				BaseCanvas.writeLong(GameSession.startTime);
				BaseCanvas.writeLong(GameSession.lastTime);

			for (int k = 0; k < entries[i].length; k++) {
				if (entries[i][k] != null) {
					BaseCanvas.writeString(entries[i][k].name);
					BaseCanvas.writeLong(entries[i][k].score);
					System.out.println("loadgame.level..." + i + " " + k + " " + entries[i][k].name + " " + entries[i][k].score);
				} else {
					BaseCanvas.writeString("");
					BaseCanvas.writeLong(0L);
				}
			}

		}

		BaseCanvas.saveRecord(1, BaseCanvas.writeBuffer);
	}
}
