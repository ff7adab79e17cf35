/*
 * Full-screen main menu: it loads its images, draws the menu with a selector over seven entries,
 * shows help or about screens over it, and turns key and touch input into GameMIDlet calls. When
 * the screen is 320 wide it sets the shared GameMIDlet.wrongOrientation flag, paints only a rotate
 * prompt and ignores input. Entries 1 to 3 set busy and force a repaint that shows "Please
 * wait..." before calling midlet.next with a screen name. Entry 6 quits and entry 7 opens a web
 * page.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MainMenuCanvas extends Canvas
{
    Image menuImage;
    Image aboutImage;
    Image backImage;
    Image placeholderImage;
    Image spareImage;
    Image backgroundImage;
    Image helpImage;
    Image selectorImage;
    private boolean initialized;
    /**
     * Set before switching to another screen; while true, paint adds "Please wait..." and taps are
     * ignored.
     */
    private boolean busy = false;
    /**
     * While either flag is true, paint draws that screen over the menu, and select clears the flag
     * instead of acting on the entry.
     */
    private boolean aboutShown;
    private boolean helpShown;
    /**
     * Highlighted entry, 1 to 7, wrapping at both ends: 1 start, 2 score, 3 options, 4 help, 5
     * about, 6 quit, 7 web page.
     */
    private int selectedIndex;
    private GameMIDlet midlet;
    
    public MainMenuCanvas(final GameMIDlet midlet) {
		// A width of exactly 320 counts as landscape; the flag is static on GameMIDlet, so
		// OptionsCanvas writes and reads the same one.
		if (this.getWidth()==320) GameMIDlet.wrongOrientation = true;
		else GameMIDlet.wrongOrientation = false;
        this.selectedIndex = 1;
        this.initialized = false;
        this.midlet = midlet;
        try {
            this.menuImage = Image.createImage(this.getClass().getResourceAsStream("/menu.png"));
            this.aboutImage = Image.createImage(this.getClass().getResourceAsStream("/aboutScreen.png"));
            this.helpImage = Image.createImage(this.getClass().getResourceAsStream("/helpScreen.png"));
            this.backImage = Image.createImage(this.getClass().getResourceAsStream("/back_button.png"));
            this.backgroundImage = Image.createImage(this.getClass().getResourceAsStream("/aa.PNG"));
            this.selectorImage = Image.createImage(this.getClass().getResourceAsStream("/selector.png"));
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        	midlet.ErrorQuit("Error3903:"+ex);
        }
        this.setFullScreenMode(true);
    }
    
    public final void paint(final Graphics g) {
		if (GameMIDlet.wrongOrientation) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			String TextItem ="Please switch";
			Image[] TextImages = TextRenderer.renderText(TextItem);
			int[] X = new int[1];
			X[0]=0;
			for (int i = 0; i < TextImages.length; i++) {
				// Glyphs are drawn with anchor 20 (TOP|LEFT) from a start x that assumes about 10
				// px per character: on a 320-wide screen "Please switch" (13 chars) starts at
				// 160-65-20=75, and each glyph follows 1 px after the previous one's width.
				g.drawImage(TextImages[i],this.getWidth()/2-TextItem.length()*10/2-20+X[0], this.getHeight()/2-30, 20);
				X[0] += TextImages[i].getWidth();
				X[0] += 1;
			}
			TextItem = "to";
			TextImages = TextRenderer.renderText(TextItem);
			X = new int[1];
			X[0]=0;
			for (int i = 0; i < TextImages.length; i++) {
				g.drawImage(TextImages[i],this.getWidth()/2-TextItem.length()*10/2-20+X[0], this.getHeight()/2-5, 20);
				X[0] += TextImages[i].getWidth();
				X[0] += 1;
			}
			// The line is centred by the text without its trailing period.
			TextItem = "portrait view";
			TextImages = TextRenderer.renderText("portrait view.");
			X = new int[1];
			X[0]=0;
			for (int i = 0; i < TextImages.length; i++) {
				g.drawImage(TextImages[i],this.getWidth()/2-TextItem.length()*10/2-20+X[0], this.getHeight()/2+20, 20);
				X[0] += TextImages[i].getWidth();
				X[0] += 1;
			}
			return;
		}
        g.drawImage(this.backgroundImage, 0, 0, 0);
        g.drawImage(this.menuImage, 0, 0, 0);
        if (this.aboutShown) {
            g.drawImage(this.aboutImage, 0, 0, 0);
            g.drawImage(this.backImage, 5, 280, 0);
        }
        else if (this.helpShown) {
            g.drawImage(this.helpImage, 0, 0, 0);
            g.drawImage(this.backImage, 5, 280, 0);
        } else {
				// Rows 1 to 6 sit 21 px apart, from y=116 (95+1*21) to y=221; entry 7 is drawn
				// apart at the bottom right.
				if (this.selectedIndex == 7) {
					g.drawImage(selectorImage, 180, 285, 0);
				} else {
					g.drawImage(selectorImage, 35, 95 + selectedIndex * 21, 0);
				}
			String TextItem = "select";
			Image[] TextImages = TextRenderer.renderText(TextItem);
			int[] X = new int[1];
			X[0] = 0;
			for (int i = 0; i < TextImages.length; i++) {
				g.drawImage(TextImages[i], 2 + X[0], 300, 20);
				X[0] += TextImages[i].getWidth();
				X[0] += 1;
			}
        }
		// Drawn last so it shows over whichever screen is up when a switch starts.
		if (this.busy) {
			String TextItem = "Please wait...";
			Image[] TextImages = TextRenderer.renderText(TextItem);
			int[] X = new int[1];
			X[0] = 0;
			for (int i = 0; i < TextImages.length; i++) {
				g.drawImage(TextImages[i], 80 + X[0], 290, 0);
				X[0] += TextImages[i].getWidth();
				X[0] += 1;
			}
		}
    }
    
    /**
     * Left empty; sizeChanged calls both of these on every orientation change.
     */
    public final void hideNotify() {
    }
    
    public final void showNotify() {
    }
	
	/**
	 * Held keys repeat as presses, so holding UP or DOWN keeps moving the selector.
	 */
	protected final void keyRepeated(int keyCode) {
		this.keyPressed(keyCode);
	}
    
    protected final void keyPressed(int n) {
		if (GameMIDlet.wrongOrientation) return;
		int gameAction;
        // UP and DOWN are matched by game action; keypad 5 and codes -5, -6 and -10 act as select.
        if ((gameAction = getGameAction(n)) == Canvas.UP) {
            if (selectedIndex == 1) {
                selectedIndex = 7;
            }
            else {
                --selectedIndex;
            }
        }
        else if (gameAction == Canvas.DOWN) {
            if (selectedIndex == 7) {
                selectedIndex = 1;
            }
            else {
                ++selectedIndex;
            }
        } else if ((n == Canvas.KEY_NUM5 || n == -5 || n == -6 || n == -10) ) {
            // An open overlay is closed first, so select never acts on the entry hidden behind
            // help or about.
            if (aboutShown) {
                aboutShown = false;
            } else if (helpShown) {
                helpShown = false;
            }
			else if (selectedIndex == 6) {
				midlet.quitMyApp();
			}
			else if (selectedIndex == 1) {
                // The forced repaint through serviceRepaints puts "Please wait..." on screen
                // before midlet.next starts the switch.
                busy = true;
                repaint();
                serviceRepaints();
                // The map number is reset to 1 only when starting a new game.
                GameMIDlet.mapNumber = 1;
                midlet.next("start");
            }
            else if (selectedIndex == 2) {
                busy = true;
                repaint();
                serviceRepaints();
                midlet.next("score");
            }
            else if (selectedIndex == 3) {
                busy = true;
                repaint();
                serviceRepaints();
                midlet.next("options");
            }
            else if (selectedIndex == 4) {
                helpShown = true;
            }
            else if (selectedIndex == 5) {
                aboutShown = true;
            }
			else if (selectedIndex == 7) {
                openFacebook();
            }
        } else if (n == -7 || n == -5) {
            // Code -7 reaches here in any state, even with an overlay open; -5 is already taken by
            // the select branch above.
            openFacebook();
        } 
        repaint();
    }
    
	protected final void sizeChanged(int w, int h) {
		if (w==320) {
			GameMIDlet.wrongOrientation = true;
			this.hideNotify();
		} else {
			GameMIDlet.wrongOrientation = false;
			this.showNotify();
		}
		this.repaint();
	}
	
	public final void pointerPressed(final int x, final int y) {
		// Taps are ignored once a screen change has begun, and in landscape while the menu is hidden.
		if (busy || GameMIDlet.wrongOrientation) {
			return;
		}
		// Regions are tested in this order, so a shared edge goes to the earlier test: y=198 opens
		// about rather than help, y=178 opens help, and y=136 starts a game. The bands line up
		// with the selector rows and are checked even while an overlay is open.
		if (x >= 70 && y >= 221 && y <= 244) {
			midlet.quitMyApp();
		}
		else if (x >= 70 && y >= 198 && y <= 220) {
            aboutShown = true;
        }
        else if (x >= 70 && y >= 178 && y <= 198) {
            helpShown = true;
        }
        else if (x <= 80 && y >= 280) {
            // This area only closes an overlay; with none open the tap just repaints.
            if (aboutShown) {
                aboutShown = false;
            }
            else if (helpShown) {
                helpShown = false;
            }
        }
		else if (x >= 70 && y >= 112 && y <= 136) {
            busy = true;
            repaint();
            serviceRepaints();
            GameMIDlet.mapNumber = 1;
            midlet.next("start");
        }
        else if (x >= 70 && y >= 136 && y <= 156) {
            busy = true;
            repaint();
            serviceRepaints();
            midlet.next("score");
        }
        else if (x >= 70 && y >= 158 && y <= 178) {
            busy = true;
            repaint();
            serviceRepaints();
            midlet.next("options");
        }
        else if (x >= 190 && y >= 280) {
            openFacebook();
        }
		repaint();
	}
	
	/**
	 * platformRequest returns true when the MIDlet must exit before the request can be served, so
	 * the app then quits; any exception is swallowed and the menu stays.
	 */
	private void openFacebook() {
		try {
			if ( midlet.platformRequest("http://facebook.com/ExampleStudio") ) {
				midlet.quitMyApp();
			}
		} catch (Exception ex) {}
	}
}
