/*
 * Draws a logo on a white panel, squeezing its width by the cosine of angle so it seems to turn
 * about its vertical axis, and starts a timer that runs a task with this panel every 75 ms.
 */
package com.elsanor.discover.face;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Timer;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class AniPanel extends JPanel {
	
	/**
	 * Static, so the icon loads once and is shared by all panels.
	 */
	private static BufferedImage logoImage;
	private AffineTransform       flipTransform;
	
    public AniPanel() {
    	if (logoImage == null) logoImage = IconManager.loadIcon("logo");
    	
    	flipTransform = AffineTransform.getScaleInstance(-1d, 1d);
    	flipTransform.translate(-logoImage.getWidth(), 0);
    	
    	final Timer aniTimer = new Timer("anitimer", true);
    	// The daemon timer does not keep the JVM running.
    	aniTimer.scheduleAtFixedRate(new AniTimerTask(this), 75L, 75L);
    }
    
    double angle = 0;
    
    @Override
    protected final void paintComponent(Graphics g) {
    	Graphics2D g2 = (Graphics2D)g;
    	
    	g2.setColor(Color.WHITE);
    	// Clears the last frame so a narrower logo leaves no trace of a wider one.
    	g2.fillRect(0, 0, getWidth(), getHeight());
    	
    	double phase = Math.cos(angle);
    	// With width 200, height 100 and cos 1, d is 50 and e is 150. With cos -1 they swap, and
    	// the reversed x coordinates draw the logo mirrored.
    	int d = (int)(getWidth() - phase * getHeight()) / 2;
    	int e = (int)(getWidth() + phase * getHeight()) / 2;
    	
    	g2.drawImage(logoImage, d, 0, e, getHeight(), 0, 0, logoImage.getWidth(), logoImage.getHeight(), this);
    }
}
