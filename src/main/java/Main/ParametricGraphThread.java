/*
 * Draws the mode-2 parametric curve x(t), y(t) into the graph's plot image on its own thread. It
 * clears the image, redraws the axes and the cursor marker, parses x(t) with the shared parser and
 * y(t) with the work parser, then joins 301 points over the mode-2 t range with line segments in
 * slot 0's colour. When done it clears busy and asks the canvas to repaint.
 */
package Main;

final class ParametricGraphThread extends Thread {
    private final GraphView graph;

    ParametricGraphThread(GraphView graph) {
        this.graph = graph;
    }

    public final void run() {
        boolean valid = false;
        int lastX = 0;
        int lastY = 0;
        int thisX;
        int thisY;
        // 300 equal steps across the range, about 0.0209 each for -PI..PI. A reversed range gives
        // a negative step and traces the curve backwards.
        double tStep = (graph.tMax[1] - graph.tMin[1]) / 300.0;
        graph.plotGraphics.setColor(0, 0, 0);
        graph.plotGraphics.fillRect(0, 0, graph.width, graph.height);
        graph.plotGraphics.setColor(100, 100, 100);
        graph.plotGraphics.drawLine(-1, graph.originY, graph.width + 1, graph.originY);
        graph.plotGraphics.drawLine(graph.originX, -1, graph.originX, graph.height + 1);
        graph.plotGraphics.setColor(255, 0, 0);
        graph.plotGraphics.fillRect((int) graph.targetX, (int) graph.targetY, graph.markerSize, graph.markerSize);
        // Two parsers let x(t) and y(t) stay parsed at the same time, so only T has to change
        // between evaluations.
        GraphView.getParser(graph).parse(GraphView.getExpressions(graph)[2][0]);
        GraphView.getWorkParser(graph).parse(GraphView.getExpressions(graph)[2][1]);
        // If either expression fails to parse, only the axes and the marker are drawn.
        if (!GraphView.getParser(graph).hasError() && !GraphView.getWorkParser(graph).hasError()) {
            valid = true;
            try {
                // The start point is taken at tMin. The loop increments t before evaluating, so
                // it covers tMin + tStep up to tMax.
                GraphView.getParser(graph).setVariable("T", graph.tMin[1]);
                lastX = (int) (graph.originX + (GraphView.getParser(graph).getValue() * GraphView.getParamScale(graph)));
                GraphView.getWorkParser(graph).setVariable("T", graph.tMin[1]);
                lastY = (int) (graph.originY - (GraphView.getWorkParser(graph).getValue() * GraphView.getParamScale(graph)));
            } catch (Exception error) {
                lastX = graph.originX;
                lastY = graph.originY;
            }
        }
        if (valid) {
            GraphView.getParser(graph).parse(GraphView.getExpressions(graph)[2][0]);
            GraphView.getWorkParser(graph).parse(GraphView.getExpressions(graph)[2][1]);
            double t = graph.tMin[1];
            for (int x = 0; x < 300; x++) {
                try {
                    t += tStep;
                    GraphView.getParser(graph).setVariable("T", t);
                    // paramScale turns graph units into pixels. y is subtracted because screen y
                    // grows downward, so a value of 1 at scale 20 lands 20 pixels above originY.
                    thisX = (int) (graph.originX + (GraphView.getParser(graph).getValue() * GraphView.getParamScale(graph)));
                    GraphView.getWorkParser(graph).setVariable("T", t);
                    thisY = (int) (graph.originY - (GraphView.getWorkParser(graph).getValue() * GraphView.getParamScale(graph)));
                    graph.plotGraphics.setColor(GraphView.getRedLevels(graph)[0], GraphView.getGreenLevels(graph)[0], GraphView.getBlueLevels(graph)[0]);
                    graph.plotGraphics.drawLine(lastX, lastY, thisX, thisY);
                    lastX = thisX;
                    lastY = thisY;
                } catch (Exception error) {
                    lastX = graph.originX;
                    lastY = graph.originY;
                }
            }
        }
        // The marker is painted again so the curve cannot cover it. busy is cleared only after all
        // drawing into plotGraphics has finished.
        graph.plotGraphics.setColor(255, 0, 0); // cuman situ yg merah
        graph.plotGraphics.fillRect((int) graph.targetX, (int) graph.targetY, graph.markerSize, graph.markerSize);
        graph.busy = false;
        NattyRetro.myCanvas.repaint();
    }
}
