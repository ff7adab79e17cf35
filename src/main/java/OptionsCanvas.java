/*
 * Options screen with two rows: sound on/off and volume from 0 to 100 in steps of 10. Sound is
 * held in GameMIDlet.soundVolume (0 off, otherwise on), and turning it on copies
 * GameMIDlet.volumeSetting into it; the volume bar is drawn from volumeSetting. Leaving by key -7,
 * keypad 1 or a bottom-right tap saves volumeSetting in record 1 of the record store, makes an
 * active soundVolume follow it, and calls midlet.setMain_help. Landscape handling matches
 * MainMenuCanvas, through the same shared flag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class OptionsCanvas extends Canvas
{
    private GameMIDlet midlet;
    Image backgroundImage;
    Image optionSelectorImage;
    /**
     * 1 is the sound row and 2 the volume row; the selector is drawn at y=48+60*option, so at 108
     * or 168.
     */
    private int selectedOption;
    /**
     * Set when leaving; paint then adds "Please wait..." near the bottom.
     */
    private boolean waiting;
    OptionsCanvas(final GameMIDlet midlet) {
    	// Same 320-width landscape rule as MainMenuCanvas.
    	if (this.getWidth()==320) GameMIDlet.wrongOrientation = true;
    	else GameMIDlet.wrongOrientation = false;
        this.selectedOption = 1;
        this.waiting = false;
        this.midlet = midlet;
        try {
            this.backgroundImage = Image.createImage(this.getClass().getResourceAsStream("/aa.PNG"));
            this.optionSelectorImage = Image.createImage(this.getClass().getResourceAsStream("/optionSelector.png"));
        }
        catch (Exception ex) {}
        this.setFullScreenMode(true);
    }
    
    public final void paint(final Graphics graphics) {
		if (GameMIDlet.wrongOrientation) {
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			String TextItem ="Please switch";
			Image[] TextImages = TextRenderer.renderText(TextItem);
			int[] X = new int[1];
			X[0]=0;
			for (int i = 0; i < TextImages.length; i++) {
				// There is no extra -20 shift here: on a 240-wide screen "Please switch" starts at
				// 120-65=55.
				graphics.drawImage(TextImages[i],this.getWidth()/2-TextItem.length()*10/2+X[0], this.getHeight()/2-20, 20);
				X[0] += TextImages[i].getWidth();
				X[0] += 1;
			}
			TextItem = "to";
			TextImages = TextRenderer.renderText(TextItem);
			X = new int[1];
			X[0]=0;
			for (int i = 0; i < TextImages.length; i++) {
				graphics.drawImage(TextImages[i],this.getWidth()/2-TextItem.length()*10/2+X[0], this.getHeight()/2-5, 20);
				X[0] += TextImages[i].getWidth();
				X[0] += 1;
			}
			// The line is centred by the text without its trailing period.
			TextItem = "portrait view";
			TextImages = TextRenderer.renderText("portrait view.");
			X = new int[1];
			X[0]=0;
			for (int i = 0; i < TextImages.length; i++) {
				graphics.drawImage(TextImages[i],this.getWidth()/2-TextItem.length()*10/2+X[0], this.getHeight()/2+10, 20);
				X[0] += TextImages[i].getWidth();
				X[0] += 1;
			}
			return;
		}
        // The black fill covers any area the background image does not reach.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.drawImage(this.backgroundImage, 0, 0, 0);
        graphics.drawImage(this.optionSelectorImage, 0, 48 + this.selectedOption * 60, 0);
		String TextItem = "Options";
		Image[] TextImages = TextRenderer.renderText(TextItem);
		int[] X = new int[1];
		X[0] = 0;
		for (int i = 0; i < TextImages.length; i++) {
			graphics.drawImage(TextImages[i], 90 + X[0], 50, 20);
			X[0] += TextImages[i].getWidth();
			X[0] += 1;
		}
		TextItem = "Sounds";
		TextImages = TextRenderer.renderText(TextItem);
		X = new int[1];
		X[0] = 0;
		for (int i = 0; i < TextImages.length; i++) {
			graphics.drawImage(TextImages[i], 90 + X[0], 120, 20);
			X[0] += TextImages[i].getWidth();
			X[0] += 1;
		}
		// The sound flag is stored in soundVolume: zero means off, any other value means on.
		if (GameMIDlet.soundVolume == 0) {
			TextItem = "Off";
		} else {
			TextItem = "on";
		}
		TextImages = TextRenderer.renderText(TextItem);
		X = new int[1];
		X[0] = 0;
		for (int i = 0; i < TextImages.length; i++) {
			graphics.drawImage(TextImages[i], 110 + X[0], 145, 20);
			X[0] += TextImages[i].getWidth();
			X[0] += 1;
		}
		TextItem = "Volume";
		TextImages = TextRenderer.renderText(TextItem);
		X = new int[1];
		X[0] = 0;
		for (int i = 0; i < TextImages.length; i++) {
			graphics.drawImage(TextImages[i], 90 + X[0], 180, 20);
			X[0] += TextImages[i].getWidth();
			X[0] += 1;
		}
		// The yellow 140x10 frame holds an orange fill 14*volume/10-2 wide inside a 1 px border:
		// volume 100 gives 138 px, 50 gives 68, and 0 gives -2, so nothing is filled.
		graphics.setColor(243, 243, 1);
		graphics.fillRect(50, 205, 140, 10);
		graphics.setColor(255, 141, 0);
		graphics.fillRect(51, 206, 14 * GameMIDlet.volumeSetting / 10-2, 8);
		TextItem = "back";
		TextImages = TextRenderer.renderText(TextItem);
		X = new int[1];
		X[0] = 0;
		for (int i = 0; i < TextImages.length; i++) {
			graphics.drawImage(TextImages[i], 195 + X[0], 307, 20);
			X[0] += TextImages[i].getWidth();
			X[0] += 1;
		}
        if (this.waiting) {
		    TextItem = "Please wait...";
		    TextImages = TextRenderer.renderText(TextItem);
		    X = new int[1];
		    X[0]=0;
		    for (int i = 0; i < TextImages.length; i++) {
			  graphics.drawImage(TextImages[i],60 + X[0], 305, 0);
			  X[0] += TextImages[i].getWidth();
			  X[0] += 1;
		    
            }
        }
    }
    
    protected final void keyPressed(final int n) {
        this.getKeyName(n);
        // Key -7, keypad 1, or a back tap (sent as -7) saves and leaves.
        if (n == -7 || n == Canvas.KEY_NUM1) {
            this.waiting = true;
            this.repaint();
            this.serviceRepaints();
            try {
                // The volume is stored as decimal text, so 70 is written as the two bytes of "70".
                final byte[] bytes = new Integer(GameMIDlet.volumeSetting).toString().getBytes();
                final RecordStore open;
                (open = RecordStore.openRecordStore("running_santa3d", true)).setRecord(1, bytes, 0, bytes.length);
                open.closeRecordStore();
            }
            catch (Exception ex) {
                System.out.println("rmsExcep:" + ex);
            }
            // With sound on, its level follows the new volume; with sound off it stays 0.
            if (GameMIDlet.soundVolume != 0) {
            	GameMIDlet.soundVolume = GameMIDlet.volumeSetting;
            }
            // After this, the same key code still falls through to the arrow checks below.
            this.midlet.setMain_help();
        }
        final int gameAction;
        // UP and DOWN both wrap between the two options.
        if ((gameAction = this.getGameAction(n)) == Canvas.UP) {
            if (this.selectedOption == 1) {
                this.selectedOption = 2;
            }
            else {
                --this.selectedOption;
            }
            this.repaint();
        }
        else if (gameAction == Canvas.DOWN) {
            if (this.selectedOption == 2) {
                this.selectedOption = 1;
            }
            else {
                ++this.selectedOption;
            }
            this.repaint();
        }
        // RIGHT turns sound on or raises the volume; LEFT does the reverse.
        if (gameAction == Canvas.RIGHT) {
            switch (this.selectedOption) {
                case 1:
                    // Turning sound on copies the current volume, so with volume at 0 soundVolume
                    // stays 0 and the row still reads Off.
                    GameMIDlet.soundVolume = GameMIDlet.volumeSetting;
                    break;
                case 2:
                    // Steps of 10 keep the value within 0 to 100: RIGHT does nothing at 100 and
                    // LEFT does nothing at 0.
                    if (GameMIDlet.volumeSetting < 100) {
                        GameMIDlet.volumeSetting += 10;
                    }
                    break;
            }
            this.repaint();
            return;
        }
        if (gameAction == Canvas.LEFT) {
            switch (this.selectedOption) {
                case 1:
                    GameMIDlet.soundVolume = 0;
                    break;
                case 2:
                    if (GameMIDlet.volumeSetting > 0) {
                        GameMIDlet.volumeSetting -= 10;
                    }
                    break;
            }
            this.repaint();
        }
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
		// A bottom-right tap is handled as the -7 back key, save included.
		if(x>=180 && y>=295) {
			this.keyPressed(-7);
		} else if (x<=50 && ((y>=100 && y<=170 && selectedOption == 1) || ( y>=170 && selectedOption == 2 ) ) ) {
			switch (this.selectedOption) {
	            case 1:
	                GameMIDlet.soundVolume = 0;
	                break;
	            case 2:
	                if (GameMIDlet.volumeSetting > 0) {
	                    GameMIDlet.volumeSetting -= 10;
	                }
	                break;
	        }
	        this.repaint();
		} else if (x>=190 && ((y>=100 && y<=170 && selectedOption == 1) || ( y>=170 && y<=250 && selectedOption == 2 ) )) {
			switch (this.selectedOption) {
	            case 1:
	                GameMIDlet.soundVolume = GameMIDlet.volumeSetting;
	                break;
	            case 2:
	                if (GameMIDlet.volumeSetting < 100) {
	                    GameMIDlet.volumeSetting += 10;
	                }
	                break;
	        }
	        this.repaint();
		} else if(y>=100 && y<=170) {
			this.selectedOption=1;
			this.repaint();
		} else if(y>=170 && y<=250) {
			this.selectedOption=2;
			this.repaint();
		}
	}
}
