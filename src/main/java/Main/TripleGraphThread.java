/*
 * Plots up to three functions of x, taken from row 0 of the owner's expressions, onto the owner's
 * plotGraphics after clearing it and drawing grey axes and the red target marker. Each valid
 * expression is sampled every second pixel column from 0 to 598, with one shared parser parsed
 * again for each curve, and neighbouring samples are joined by lines. The marker is redrawn on top
 * before the canvas is repainted and busy cleared.
 */
package Main;

/** Grafiekelaar met 3 banen. */
final class TripleGraphThread extends Thread {
	private final GraphView owner;
	
	TripleGraphThread(final GraphView owner) {
		this.owner= owner;
	}

    /** Inwendige run methode. */
    public final void run() {
        boolean[] valid= { false, false, false };
        double x= 1.0 / GraphView.getXScale(owner);
        // World x at column 0, with x the world width of one pixel; for xScale 20 and originX 120,
        // x is 0.05 and start is -6.
        double start= -owner.originX * x;
        int[] py= new int[3];
        double incX= x + x;

        owner.plotGraphics.setColor(0x00, 0x00, 0x00);
        owner.plotGraphics.fillRect(0, 0, owner.width, owner.height);

        owner.plotGraphics.setColor(0x64, 0x64, 0x64);
        owner.plotGraphics.drawLine(-1, owner.originY, owner.width + 1, owner.originY);
        owner.plotGraphics.drawLine(owner.originX, -1, owner.originX, owner.height + 1);
      
        owner.plotGraphics.setColor(0xFF, 0x00, 0x00);
        owner.plotGraphics.fillRect((int) owner.targetX, (int) owner.targetY, owner.markerSize, owner.markerSize);

        for (int i= 0; i < 3; i++) {
        	GraphView.getParser(owner).parse(GraphView.getExpressions(owner)[0][i]);
            if (!GraphView.getParser(owner).hasError()) {
                valid[i]= true;
                try {
                	// Evaluated two pixels left of column 0, so the first drawn segment runs from
                	// column -2 to column 0.
                	GraphView.getParser(owner).setVariable("x", start - x - x);
                    // xScale also scales the vertical axis, and the value is subtracted because
                    // screen y grows downward.
                    py[i]= (int) (owner.originY - (GraphView.getParser(owner).getValue() * GraphView.getXScale(owner)));
                } catch (Exception e) {
                    py[i]= owner.originY;
                }
            }
        }
        for (int i= 0; i < 3; ++i) {
            if (valid[i]) {
                double val= start - incX;
                GraphView.getParser(owner).parse(GraphView.getExpressions(owner)[0][i]);
                for (int j= 0; j < 600; j+= 2) {
                    try {
                        val+= incX;
                        GraphView.getParser(owner).setVariable("x", val);
                        int pyi= (int) (owner.originY - (GraphView.getParser(owner).getValue() * GraphView.getXScale(owner)));
                        // Clamping keeps a huge value from producing extreme line coordinates.
                        if (pyi > 1000) {                       	
                            pyi= 1000;
                        } else if (pyi < -1000) {
                            pyi= -1000;
                        }
                        owner.plotGraphics.setColor(GraphView.getRedLevels(owner)[i], GraphView.getGreenLevels(owner)[i], GraphView.getBlueLevels(owner)[i]);
                        owner.plotGraphics.drawLine(j - 2, py[i], j, pyi);
                        py[i]= pyi;
                    } catch (Exception e) {
                    	py[i]= owner.originY;
                    }
                }
            }
        }
        owner.plotGraphics.setColor(0xFF, 0x00, 0x00);
        owner.plotGraphics.fillRect((int) owner.targetX, (int) owner.targetY, owner.markerSize, owner.markerSize);
        NattyRetro.myCanvas.repaint();
        owner.busy = false;
    }
}
