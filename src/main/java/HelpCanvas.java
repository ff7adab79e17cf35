/*
 * Shows an instructions image with a "back" label, or a centred three-line notice asking the user
 * to switch when the screen width is 240. The constructor and sizeChanged both set
 * GameMIDlet.wrongOrientation from the width, and paint reads that flag. The right soft key or the
 * 1 key returns to the main menu through setMain_help.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HelpCanvas extends Canvas {
    GameMIDlet midlet;
    Image backImage;

    HelpCanvas(GameMIDlet midlet) {
        super();
        // A width of 240 marks the layout that this screen does not support.
        if(getWidth()==240)
            GameMIDlet.wrongOrientation=true;
        else
            GameMIDlet.wrongOrientation=false;

        this.midlet = midlet;
        try {
            backImage = Image.createImage(this.getClass().getResourceAsStream("/shortIns.png"));
        }
        catch(Exception e) {
        }

        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {

       if(GameMIDlet.wrongOrientation) {

           g.setColor(0,0,0);

           g.fillRect(0,0,getWidth(),getHeight());
           String message="Please switch";
           Image mimages[] = TextRenderer.renderText(message);
           // Centring estimates 10 px per character: "Please switch" has 13 characters, so the
           // line starts at width/2 - 65. Each glyph then advances by its own width plus 1 px.
           int msgWidth = message.length()*10;
           int x=0;
           for(int i=0;i<mimages.length;i++) {

                g.drawImage(mimages[i],getWidth()/2-msgWidth/2+x,getHeight()/2-20,Graphics.TOP|Graphics.LEFT);
                x+=mimages[i].getWidth();
                x+=1;
            }

                message="to";
                mimages = TextRenderer.renderText(message);
                msgWidth = message.length()*10;
                 x=0;
                for(int i=0;i<mimages.length;i++) {
                        // The notice lines sit at height/2 - 20, - 5 and + 10, so they are 15 px
                        // apart.
                        g.drawImage(mimages[i],getWidth()/2-msgWidth/2+x,getHeight()/2-5,Graphics.TOP|Graphics.LEFT);
                         x+=mimages[i].getWidth();
                        x+=1;
                }


                message="portrait view";
                // The width estimate counts 13 characters, but the rendered text also has a full
                // stop.
                mimages = TextRenderer.renderText("portrait view.");
                msgWidth = message.length()*10;
                 x=0;
                for(int i=0;i<mimages.length;i++) {
                        g.drawImage(mimages[i],getWidth()/2-msgWidth/2+x,getHeight()/2+10,Graphics.TOP|Graphics.LEFT);
                         x+=mimages[i].getWidth();
                        x+=1;
                }

       }
       else {

        // An anchor of 0 positions the image by its top-left corner.
        g.drawImage(backImage,0,0,0);

        String message="back";
        Image mimages[] = TextRenderer.renderText(message);
        int x=0;
        for(int i=0;i<mimages.length;i++) {
            // The label is drawn at a fixed position that does not scale with the screen size.
            g.drawImage(mimages[i],275+x,227,Graphics.TOP|Graphics.LEFT);
            x+=mimages[i].getWidth();
            x+=1;
        }
     }

    }

    protected final void keyPressed(int p1) {
        int keyAction = getGameAction(p1);

        // -7 is the right soft key
        if ((p1 == -7) ||(p1==Canvas.KEY_NUM1)  )
            midlet.setMain_help();

    }

protected final void keyRepeated(int key) {
    keyPressed(key);
  }

  protected final void sizeChanged(int w, int h) {
      if(w==240)   {
          GameMIDlet.wrongOrientation=true;
          // hideNotify and showNotify are called directly here as the orientation changes.
          hideNotify();
      }
      else {
          GameMIDlet.wrongOrientation=false;
          showNotify();
      }
    repaint();
  }
}
