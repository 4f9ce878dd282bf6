package Main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Klasse welke alles van de gebruikersinterface inlaad en aanpast.
 */
public final class ScreenAssets {
	public Image blurImage= null;
	public Image blurredPanel= null;
	
	public Image[] backgroundImages= new Image[10];
	public Image[] keyPopupImages= new Image[22];
	public Image[] symbolPopupImages= new Image[10];
	public Image[] variablePopupImages= new Image[8];
	public Image[] powerPopupImages= new Image[12];
	public Image[] trigPopupImages= new Image[12];
	public Image[] complexPopupImages= new Image[7];
	public Image[] pagePopupImages= new Image[3];
	public Image[] graphPopupImages= new Image[10];
	public Image[] editPopupImages= new Image[3];
	public Image[] screenBackgrounds= new Image[4];
	public int currentIndex= 0;
	public int lastIndex= 0;
	
	public double scaleX; //schalingsfactoren voor images
	public double scaleY;
    public int menuOffsetY;
    
    //object specifieke 
    private int screenWidth;
    private int screenHeight;
    private int tileWidth;
    private int tileHeight;
    private int blurWidth;
    private int buttonWidth;
    private int buttonHeight;
    public int backButtonTop;
    
    //voor pen detectie op ikonen
    public int menuOffsetX;
    
    //voor pen detectie op de faders
    public int[] pointXs= new int[68];
    public int[] pointYs= new int[68];
    public int tileOffsetX;
    public int tileOffsetY;
    public int pressOffsetY;
    public int popupOffsetX;
    public int popupOffsetY;
    
	/**
	 * Schetel de grootte van het scherm en stelt alle afmetingen in.
	 * @param width , de breedte van het scherm.
	 * @param height , de hoogte van het scherm.
	 */
	
    public final void setScreenSize(int width, int height) {
		screenHeight= height;
		screenWidth= width;

		//bereken de schallings factoren
		scaleX= (double) screenWidth / 360;
		scaleY= (double) screenHeight / 640;
		
		//pas de afmetingen aan op het scherm formaat
		tileWidth= (int) (scaleX * 52);
		tileHeight= (int) (scaleY * 46);
		blurWidth= (int) (scaleX * 120);
		buttonWidth= (int) (scaleX * 65);
		buttonHeight= (int) (scaleY * 58);
		backButtonTop= (int) (scaleY * 570);
		menuOffsetX= (int) (scaleX * 62);
		menuOffsetY=(int) (scaleY * 23);
		
		//laad de achtergronden in
		try {
			for (byte i = 1; i <= 10; i++) {
				backgroundImages[i - 1] = Image.createImage("/Images/Background/" + i + ".png");
			}			
			blurImage= Image.createImage("/Images/Ekstra/blur.png"); //blur plaatje voor de tiles en de plot
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		//laad de knoppen in, schaal alles en lees de coordinaten in
		loadImages();
		resizeImages();
		loadCoordinates();
	}
	
   /**
    * Methode welke de pen detectie punten voor de faders inleest.
    */
    private void loadCoordinates(){
	    String temp= "";
	    int countX= 0, countY= 0, counter= 0;
	 
		InputStream is= this.getClass().getResourceAsStream("/Info/COORD.txt");
		try {
			int i;
			while((i= is.read()) != -1) {
				if ( ((char)i)!='#') {
					temp+= (char) i;
				} else {
					
					//splits de even uit voor x en de oenven voor y
					if (counter%2==0) {
						pointXs[countX]= (int) (Integer.parseInt(temp) * scaleX);
						countX++;						
					}else {
						pointYs[countY]= (int) (Integer.parseInt(temp) * scaleY);
						countY++;
					}
					temp= "";
					counter++;
				}
			}
		    tileOffsetX= (int) (tileWidth / 2.0) + 1;
		    tileOffsetY= (int) (tileHeight / 2.0) + 1;
		    pressOffsetY= (int) (scaleY * 2);
		    popupOffsetX= (int) (((buttonWidth - tileWidth) / 2.0) + ((tileWidth - (scaleX * 2))/ 2.0));
		    popupOffsetY= (int) (buttonHeight + ((tileHeight - (scaleX * 2)) / 2.0) + (5 * scaleY));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { is.close(); } catch (IOException e) {}
		}
    }
	
	/**
	 * Methode welke de achtergronden en knoppen inleest.
	 */
	private void loadImages() {			   
	 	try {
			//herlaadt de knoppen en images
			for (byte i = 1; i <= 22; i++) {
				keyPopupImages[i - 1] = Image.createImage("/Images/Buttons/" + i + ".png");
			}

			for (byte i = 1; i <= 12; i++) {
				powerPopupImages[i-1] = Image.createImage("/Images/Buttons/1_" + i + ".png");
			}
			for (byte i = 1; i <= 12; i++) {
				trigPopupImages[i-1] = Image.createImage("/Images/Buttons/2_" + i + ".png");
			}
			for (byte i = 1; i <= 7; i++) {
				complexPopupImages[i-1] = Image.createImage("/Images/Buttons/3_" + i + ".png");
			}
			for (byte i = 1; i <= 10; i++) {
				symbolPopupImages[i-1] = Image.createImage("/Images/Buttons/4_" + i + ".png");
			}
			for (byte i = 1; i <= 8; i++) {
				variablePopupImages[i-1] = Image.createImage("/Images/Buttons/5_" + i + ".png");
			}
			for (byte i = 1; i <= 3; i++) {
				pagePopupImages[i-1] = Image.createImage("/Images/Buttons/6_" + i + ".png");
			}
			for (byte i = 1; i <= 10; i++) {
				graphPopupImages[i-1] = Image.createImage("/Images/Buttons/7_" + i + ".png");
			}
			for (byte i = 1; i <= 3; i++) {
				editPopupImages[i-1] = Image.createImage("/Images/Buttons/8_" + i + ".png");
			}
			
			//herlaad de achtergronden
			screenBackgrounds[0] = Image.createImage("/Images/Background/Splash_1.png");
			screenBackgrounds[1] = Image.createImage("/Images/Background/Main_1.png");
			screenBackgrounds[2] = Image.createImage("/Images/Background/Help_1.png");
			screenBackgrounds[3] = Image.createImage("/Images/Background/About_1.png");
 
			//herlaad de blurimages
			blurImage= Image.createImage("/Images/Ekstra/blur.png"); //blur plaatje voor de tiles en de plot
			blurredPanel= Image.createImage("/Images/Ekstra/blur2.png"); //blur plaatje voor de tiles en de plot	
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
			
	/*
	 * Methode welke alles op de juiste afmeting resized.
	 */
	private void resizeImages() {
		//reken alle achtergrondafbeeldingen opnieuw uit zodat deze in de panels passen
		for (byte i=1; i<=10; i++) {
			backgroundImages[i-1]= resizeImage(backgroundImages[i-1], screenWidth, screenHeight, false);	
		}	
		for (byte i=1; i<=22; i++) {
			keyPopupImages[i-1]= resizeImage(keyPopupImages[i-1], buttonWidth, buttonHeight, false);
		}
		
		//reken alle achtergrondafbeeldingen opnieuw uit zodat deze in de knoppen passen
		for (byte i=1; i<=12; i++) {
			powerPopupImages[i-1]= resizeImage(powerPopupImages[i-1], buttonWidth, buttonHeight, false);
		}			
		//reken alle achtergrondafbeeldingen opnieuw uit zodat deze in de knoppen passen
		for (byte i=1; i<=12; i++) {
			trigPopupImages[i-1]= resizeImage(trigPopupImages[i-1], buttonWidth, buttonHeight, false);
		}			
		//reken alle achtergrondafbeeldingen opnieuw uit zodat deze in de knoppen passen
		for (byte i=1; i<=7; i++) {
			complexPopupImages[i-1]= resizeImage(complexPopupImages[i-1], buttonWidth, buttonHeight, false);
		}			
		//reken alle achtergrondafbeeldingen opnieuw uit zodat deze in de knoppen passen
		for (byte i=1; i<=10; i++) {
			symbolPopupImages[i-1]= resizeImage(symbolPopupImages[i-1], buttonWidth, buttonHeight, false);
		}			
		//reken alle achtergrondafbeeldingen opnieuw uit zodat deze in de knoppen passen
		for (byte i=1; i<=8; i++) {
			variablePopupImages[i-1]= resizeImage(variablePopupImages[i-1], buttonWidth, buttonHeight, false);
		}			
		//reken alle achtergrondafbeeldingen opnieuw uit zodat deze in de knoppen passen
		for (byte i=1; i<=3; i++) {
			pagePopupImages[i-1]= resizeImage(pagePopupImages[i-1], buttonWidth, buttonHeight, false);
		}			
		//reken alle achtergrondafbeeldingen opnieuw uit zodat deze in de knoppen passen
		for (byte i=1; i<=10; i++) {
			graphPopupImages[i-1]= resizeImage(graphPopupImages[i-1], buttonWidth, buttonHeight, false);
		}			
		//reken alle achtergrondafbeeldingen opnieuw uit zodat deze in de knoppen passen
		for (byte i=1; i<=3; i++) {
			editPopupImages[i-1]= resizeImage(editPopupImages[i-1], buttonWidth, buttonHeight, false);
		}			
		
		for (int i=0; i < screenBackgrounds.length; i++) {
			screenBackgrounds[i] = resizeImage(screenBackgrounds[i], screenWidth, screenHeight, false);
		}	
		
		blurImage= resizeImage(blurImage, tileWidth, tileHeight, true); //blur plaatje voor de tiles en de plot
		blurredPanel= resizeImage(blurredPanel, blurWidth, tileHeight, true); //blur plaatje voor de tiles en de plot		
	}
	
	/*
	 * Methode welke een image op de juiste grootte zet.
	 */
	public static Image resizeImage(Image image, int width, int height, boolean background) {
		//resize de image door pixels over te slaan of te herhalen, zonder interpolatie
		try {
			int source[]= new int[image.getHeight()*image.getWidth()];
			image.getRGB(source, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());		
			final int widthr= width;
			final int heightr= height;
			int destination[]= new int[widthr * heightr];

			int err, times, k= 0, x, y, incEW, incEH, sourceIncrement;
			incEW= image.getHeight() / heightr * image.getWidth() - image.getWidth();
			incEH= image.getHeight() % heightr;
			sourceIncrement= image.getWidth() / widthr;
			times= image.getWidth() % widthr;
			x= 0;
			y= 0;
			err= 0;
			for (int line= heightr; line > 0; line--) {
				for (int count= widthr; count > 0; count--) {
					destination[k++]= source[x];
					x+= sourceIncrement;
					err+= times;
					if (err >= widthr) {
						err-= widthr;
						x++;
					}
				}
				x+= incEW;
				y+= incEH;
				if (y >= heightr) {
					y-= heightr;
					x+= image.getWidth();
				}
			}
			//stel de image opnieuw samen               
			return Image.createRGBImage(destination, width, height, background);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}
}
