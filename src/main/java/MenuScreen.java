/*
 * Start canvas shown before the game. Building it sets the orientation flag from the width, loads
 * the prompt images and immediately starts loading, which shows the connecting image and runs
 * fetchAd on a new thread through run. fetchAd stores the ad's link and image in GameMIDlet's
 * static fields, and run then calls midlet.Go unless a failure switched the screen to the retry
 * prompt. From that prompt, the confirm key or a bottom-left tap tries again on another thread,
 * and the quit key or a bottom-right tap ends the app. A width of 320 counts as the wrong
 * orientation, and paint then shows a text message instead of the menu.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuScreen extends Canvas implements Runnable {

    /**
     * Any image that fails to load stays null, and the constructor's catch prints the error and
     * goes on.
     */
    Image backgroundImage, infoImage, connectingImage, retryImage,yesImage,noImage;

    /**
     * The three flags are written from both the UI thread and the loading thread, and paint picks
     * at most one of them, checking info, then retry, then connecting.
     */
    private boolean showingInfo,showingRetry,showingConnecting;
    
    private GameMIDlet midlet;

    /**
     * display 'loading' message and proceed to the game.
     * @param midlet midlet to proceed to after loading.
     */
    MenuScreen(GameMIDlet midlet)
    {
        
        this.midlet = midlet;
        // Exactly 320 wide counts as landscape here; sizeChanged applies the same test when the
        // screen turns.
        if(getWidth() == 320) {
            GameMIDlet.wrongOrientation = true;
        }else{
            GameMIDlet.wrongOrientation = false;
        }
        showingInfo=true;
        showingConnecting =false;
        showingRetry=false;
// Load the images used in the app
        try {
            infoImage = Image.createImage(getClass().getResourceAsStream("/infoText.png"));
            retryImage = Image.createImage(getClass().getResourceAsStream("/retryText.png"));
            connectingImage = Image.createImage(getClass().getResourceAsStream("/connText.png"));
            yesImage = Image.createImage(getClass().getResourceAsStream("/yes.png"));
            noImage = Image.createImage(getClass().getResourceAsStream("/no.png"));
            backgroundImage = Image.createImage(getClass().getResourceAsStream("/aa.PNG"));
            
        }
        catch (Exception e)
        {
            System.out.println("splash error:093n" + e);
        }
        setFullScreenMode(true);

        // startLoading clears showingInfo right away, so the first thing shown is the connecting
        // image, not the info prompt.
        startLoading();
    }
        

    public final void paint(Graphics gc)
    {
        if(GameMIDlet.wrongOrientation) {
            gc.setColor(0x000000);
            gc.fillRect(0, 0, getWidth(), getHeight());
            String message = "Please switch";
            Image[] text = TextRenderer.renderText(message);
            int spacing = 0;
            // The width is estimated as 10 px per character, and each glyph then advances by its
            // real width plus 1. On a 320-wide screen, "to" starts at 160 - 10 - 20 = 130. The
            // anchor 20 is TOP | LEFT.
            int totalTextWidth = message.length() * 10;
            for (int x = 0; x < text.length; x++) {
                gc.drawImage(text[x], getWidth()/2 - totalTextWidth/2 - 20 + spacing, getHeight()/2 - 30, 20);
                spacing += text[x].getWidth();
                spacing += 1;
            }
            message = "to";
            text = TextRenderer.renderText(message);
            spacing = 0;
            totalTextWidth = message.length() * 10;
            for (int x = 0; x < text.length; x++) {
                gc.drawImage(text[x], getWidth()/2 - totalTextWidth/2 - 20 + spacing, getHeight()/2 - 5, 20);
                spacing += text[x].getWidth();
                spacing += 1;
            }
            message = "portrait view.";
            text = TextRenderer.renderText(message);
            spacing = 0;
            // The width is taken from the text without its full stop, so it is 13 * 10 = 130.
            totalTextWidth = "portrait view".length() * 10;
            for (int x = 0; x < text.length; x++) {
                gc.drawImage(text[x], getWidth()/2 - totalTextWidth/2 - 20 + spacing, getHeight()/2 + 20, 20);
                spacing += text[x].getWidth();
                spacing += 1;
            }
        }else{
            gc.drawImage(backgroundImage, 0, 0, 0);
            if (showingInfo) {
                gc.drawImage(infoImage, 5, 70, 0);
                gc.drawImage(yesImage, 0, 290, 0);
                gc.drawImage(noImage, 215, 295, 0);
            } else if (showingRetry) {
                gc.drawImage(retryImage, 10, 70, 0);
                gc.drawImage(yesImage, 0, 290, 0);
                gc.drawImage(noImage, 215, 295, 0);
            } else if (showingConnecting) {
                gc.drawImage(connectingImage, 70, 55, 0);
            }
        }

    }

    protected final void keyPressed(int keyCode) {
      
        // The negative values are device key codes and are matched as they stand. Keys pressed
        // while connecting are ignored, so a second load cannot start until the retry prompt
        // appears.
        if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10) {
            if (showingInfo || showingRetry) {
                startLoading();
                return;
            }
        } else if (keyCode == Canvas.KEY_NUM1 || keyCode == -7) {
            if (showingInfo || showingRetry) {
                // Quitting works only from a prompt, not while a connection is in progress.
                midlet.quitMyApp();
            }
        }
      
    }

    private void startLoading() {
        showingRetry =false;
        showingInfo=false;
        showingConnecting=true;
        repaint();
        // serviceRepaints forces the connecting image to paint before the network thread starts.
        serviceRepaints();
                Thread connectionThread = new Thread(this);
                connectionThread.start();
                repaint();
    }

    /**
     * The result is always false, and run ignores it; run learns the outcome only from
     * showingRetry. A non-OK response code just prints a message and leaves showingRetry false, so
     * the game still starts with adLink and adImage unchanged from before.
     */
    private boolean fetchAd() {
        HttpConnection _con = null;
		String ad_url = "http://m2m1.inner-active.com/simpleM2M/clientRequestHtmlAd?aid="
		+ "YOUR_APP_ID" + "&v=Sm2m-1.5.3" + "&h=320" + "&w=240" + "&po=551";

        InputStream _dis = null;
        try {

            _con = (HttpConnection) Connector.open(ad_url);
            _con.setRequestMethod(HttpConnection.GET);
            // Verify response code
            int rc;
            rc = _con.getResponseCode();

            if (rc != HttpConnection.HTTP_OK) {
                System.out.println("Error in opening HTTP Connection. Error#" + rc);
            }
            else
            {
                // Read the response text
                StringBuffer stringBuffer = new StringBuffer();

                _dis = _con.openDataInputStream();
                char c;
                // read returns -1 at end of stream, which becomes 0xFFFF when cast to char and
                // matches (char) -1. Each byte is appended as one char, so multi-byte text is not
                // decoded.
                while ((c = (char) _dis.read()) != (char) -1) {
                    stringBuffer.append(c);
                }

                // The link is stored before the image is downloaded. If that download throws,
                // adLink is already set, adImage keeps its old value, and the retry prompt
                // is shown.
                GameMIDlet.adLink = extractLink(new String(stringBuffer));
                GameMIDlet.adImage = extractImage(new String(stringBuffer));
                
            }

        } catch (Exception ex) {
            // Any failure, including in extractLink or extractImage, ends here and switches to the
            // retry prompt, which also stops run from calling Go.
            System.out.println("error in conn");
                                                            showingRetry =true;
                                            showingConnecting=false;
                                            showingInfo=false;
                                            repaint();
                
        }

        // Closing is done outside the main try, so it runs on both the success and failure paths,
        // and close errors are ignored.
        try {
            if (_dis != null) {
                _dis.close();
            }
            if (_con != null) {
                _con.close();
            }
        } catch (Exception e) {
        }
        return false;
    }


        public final void run() {
        // Runs on the thread that startLoading creates; a retry starts a new thread that repeats
        // this.
        fetchAd();
        if(!showingRetry)
            midlet.Go();
    }


    /**
     * Returns "noAd" when the response contains "No Ad". Otherwise it returns the first href after
     * the first "<a", with "&amp;" turned back into "&", so a=1&amp;b=2 becomes a=1&b=2.
     */
    private static String extractLink(String line)
    {
        if(line.indexOf("No Ad") != -1) {
            return "noAd";
        }
        else
        {
            int linkLoc = line.indexOf("<a") ;
            int ahref = line.indexOf("href=", linkLoc);
            // The offset of 6 skips the 5 characters of href= plus the opening quote, and the link
            // ends at the next quote; for example, href="x?a=1" yields x?a=1.
            String link = line.substring(ahref+6, line.indexOf("\"", ahref+6));
            String amp = "&";
            String escapedAmp = "&amp;";
            StringBuffer sb = new StringBuffer();
            String str = link;
            int start = 0, index = 0;

            while( (index = str.indexOf(escapedAmp, start)) >= 0) {
                sb.append(str.substring(start, index)).append(amp);
                start = index + escapedAmp.length();
            }
            sb.append(str.substring(start));

            return sb.toString();
        }

    }
    /**
     * Returns null for "No Ad". Otherwise it takes the src of the first <img; the offset of 5
     * skips src= and the quote. Download errors go back to the caller.
     */
    private static Image extractImage(String line) throws IOException
    {
        if(line.indexOf("No Ad") != -1) {
            return null;
        }
        else
        {
        int linkLoc = line.indexOf("<img") ;
        int ahref = line.indexOf("src=", linkLoc);
        String link = line.substring(ahref+5, line.indexOf("\"", ahref+5));
        return downloadImage(link);
        }

    }

    /**
     * Reads the whole body in 1024-byte chunks into memory before decoding it, so the image is
     * built only after the full download. The connection and stream are closed in finally, even
     * when decoding throws.
     */
    private static Image downloadImage(String fname) throws IOException {
        HttpConnection conn = null;
        DataInputStream dis = null;
        try {
            conn = (HttpConnection) Connector.open(fname); //download file
            dis = new DataInputStream(conn.openInputStream()); //open a dataInputStream
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = dis.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            byte[] imageBytes = bytes.toByteArray();
            return Image.createImage(imageBytes, 0, imageBytes.length);
        } finally {
            if (conn != null) {
                conn.close();
            }
            if (dis != null) {
                dis.close();
            }
        }
    }

	/**
	 * This method is used to probe the AdServer.
	 */
	public static boolean probeAdServer(){
            // Sends the same request as fetchAd() but changes no screen state and always returns
            // false. Here the image is parsed before the link, so a failed download leaves adLink
            // unchanged.
            HttpConnection _con = null;
		String ad_url = "http://m2m1.inner-active.com/simpleM2M/clientRequestHtmlAd?aid="
				+ "YOUR_APP_ID" + "&v=Sm2m-1.5.3" + "&h=320" + "&w=240" + "&po=551";

        InputStream _dis = null;
        try {

            _con = (HttpConnection) Connector.open(ad_url);
            _con.setRequestMethod(HttpConnection.GET);
            // Verify response code
            int rc;
            rc = _con.getResponseCode();

            if (rc != HttpConnection.HTTP_OK) {
                System.out.println("Error in opening HTTP Connection. Error#" + rc);
            }
            else{
			// Read the response text
			StringBuffer stringBuffer = new StringBuffer();

			_dis = _con.openDataInputStream();
                char c;
                while ((c = (char) _dis.read()) != (char) -1)
                {
                    stringBuffer.append(c);
                }
                GameMIDlet.adImage = extractImage(new String(stringBuffer));
                GameMIDlet.adLink = extractLink(new String(stringBuffer));
                
            }
        } catch (Exception ex) {
            System.out.println("error in conn");
        }

        try {
            if (_dis != null) {
                _dis.close();
            }
            if (_con != null) {
                _con.close();
            }
        } catch (Exception e) {
        }
		return false;
	}
	
	   public final void pointerPressed(int x, int y)
    {
        // These regions match where paint draws the yes image at x 0 and the no image at x 215,
        // both near y 290.
        if(x<=60 && y>=280)
            keyPressed(Canvas.KEY_NUM5);
        else if(x>=170 && y>=280)
            keyPressed(-7);
    }



    protected final void sizeChanged(int w, int h)
    {

        // hideNotify and showNotify are called directly as plain method calls; the repaint then
        // draws either the orientation message or the menu.
        if(w==320)
        {
            GameMIDlet.wrongOrientation=true;
            hideNotify();
        }
        else
        {
            GameMIDlet.wrongOrientation=false;
            showNotify();
        }
                repaint();

    }
}
