/*
 * Draws two polar curves onto the owner's off-screen plotGraphics: it clears to black, draws grey
 * axes through the origin and the red target marker, then traces each expression in row 1 of the
 * owner's expressions as a radius depending on T. Both curves share one parser, so each is parsed
 * again before it is evaluated. A first pass finds each curve's start point at tMin[0], and a
 * second pass joins 300 further samples with lines. Finally it links the marker to the origin,
 * redraws the marker, clears owner.busy and repaints the canvas.
 */
package Main;

import unnamed.Trig;

/** Grafiekelaar voor twee banen in polaire notatie. */
final class DoubleGraphThread extends Thread {
	private final GraphView owner;
	
	DoubleGraphThread(final GraphView owner) {
		this.owner= owner;
	}
	
    /** Inwendige run methode. */
    public final void run() {
        boolean[] valid= {false, false};
        int[] px= new int[2];
        int[] py= new int[2];
        double r, vx, vy, c;

        // Splits the range into 300 steps; with tMin 0 and tMax 2π each step is about 0.0209
        // radians, and the last sample lands on tMax.
        double inc= (owner.tMax[0] - owner.tMin[0]) / 300.0;

        owner.plotGraphics.setColor(0x00, 0x00, 0x00);
        owner.plotGraphics.fillRect(0, 0, owner.width, owner.height);

        owner.plotGraphics.setColor(0x64, 0x64, 0x64);
        owner.plotGraphics.drawLine(-1, owner.originY, owner.width + 1, owner.originY); // hor
        owner.plotGraphics.drawLine(owner.originX, -1, owner.originX, owner.height + 1); // vert
        
        owner.plotGraphics.setColor(0xFF, 0x00, 0x00);
        owner.plotGraphics.fillRect((int) owner.targetX, (int) owner.targetY, owner.markerSize, owner.markerSize);
    
        for (int i= 0; i < 2; i++) {
        	GraphView.getParser(owner).parse(GraphView.getExpressions(owner)[1][i]);
            if (!GraphView.getParser(owner).hasError()) {
                try {
                    // Marked valid before evaluation, so a curve whose first value throws is still
                    // drawn, starting from the origin.
                    valid[i]= true;
                    GraphView.getParser(owner).setVariable("T", owner.tMin[0]);
                    c= GraphView.getParser(owner).getValue() * GraphView.getPolarScale(owner);
                    vx= Trig.cos(owner.tMin[0]);
                    vy= Trig.sin(owner.tMin[0]);
                    // Polar to screen: x = originX + c·cos T and y = originY - c·sin T, subtracted
                    // because screen y grows downward.
                    r= c * vy;
                    px[i]= (int) (owner.originX + (c * vx));
                    py[i]= (int) (owner.originY - r);
                } catch (Exception e) {
                    px[i]= owner.originX;
                    py[i]= owner.originY;
                }
            }
        }

        for (int i= 0; i < 2; ++i) {
            if (valid[i]) {
                double t= owner.tMin[0];
                GraphView.getParser(owner).parse(GraphView.getExpressions(owner)[1][i]);
                for (double j= 0; j < 300; j++) {
                    try {
                        t+= inc;
                        GraphView.getParser(owner).setVariable("T", t);
                        c= GraphView.getParser(owner).getValue() * GraphView.getPolarScale(owner);
                        vx= Trig.cos(t);
                        vy= Trig.sin(t);
                        r= c * vy;
                        int pxi= (int) (owner.originX + (c * vx));
                        int pyi= (int) (owner.originY - r);
                        owner.plotGraphics.setColor(GraphView.getRedLevels(owner)[i], GraphView.getGreenLevels(owner)[i], GraphView.getBlueLevels(owner)[i]);
                        owner.plotGraphics.drawLine(px[i], py[i], pxi, pyi);
                        px[i]= pxi;
                        py[i]= pyi;
                    } catch (Exception e) {
                        // A failed sample moves the pen to the origin, so the next segment starts
                        // there.
                        px[i]= owner.originX;
                        py[i]= owner.originY;
                    }
                }
            }
        }
        owner.plotGraphics.setColor(0x96, 0x00, 0x00);
        owner.plotGraphics.drawLine((int) owner.targetX, (int) owner.targetY, owner.originX, owner.originY);

        owner.plotGraphics.setColor(0xFF, 0x00, 0x00);
        owner.plotGraphics.fillRect((int) owner.targetX, (int) owner.targetY, owner.markerSize, owner.markerSize);

        // Cleared only after every curve and the marker have been drawn.
        owner.busy= false;
        NattyRetro.myCanvas.repaint();
    }
}
