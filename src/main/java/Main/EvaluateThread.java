package Main;

import unnamed.Complex;

final class EvaluateThread // mengevaluasi fungsi dalam thread terpisah tapi menyala didalam thread ini
extends Thread {
    private final CalcScreen screen;

    EvaluateThread(CalcScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            // The preprocessor's output replaces the pending input as the text to show, and the
            // engine then parses that same text.
            this.screen.text = this.screen.preprocessor.evaluate(this.screen.engine, CalcScreen.getPendingInput(this.screen));
            this.screen.engine.parse(this.screen.text);
            // Only Complex or Double results are kept. A Double becomes a complex number with zero
            // imaginary part, and any other type or null leaves value null.
            Object result = this.screen.engine.getResult();
            Complex value = null;
            if (result != null) {
                if (result instanceof Complex) {
                    value = (Complex) result;
                } else if (result instanceof Double) {
                    value = new Complex(((Double) result).doubleValue(), 0.0);
                }
            }
            CalcScreen.setResult(this.screen, value);
            if (!this.screen.engine.hasError()) {
                Complex shown = CalcScreen.getResult(this.screen);
                if (this.screen.mode == 1) {
                    this.screen.text = shown.toText();
                } else {
                    double angle = shown.arg();
                    double modulus = shown.mod();
                    // "modulus < argument" (in the current angle unit) only when both are non-zero
                    this.screen.text = modulus != 0.0 && angle != 0.0 ?
                        Complex.format(modulus) + " < " + Complex.format(angle) :
                        Complex.format(modulus);
                }
                this.screen.enabled = true;
            } else {
                this.screen.text = this.screen.engine.getErrorMessage();
                // Only an error message containing NumberFormatException becomes "Math Error".
                // Every other engine error shows as "Syntax Error".
                if (this.screen.text.indexOf("NumberFormatException") != -1) { // masalah dengan format number apa yang diinput
                    this.screen.text = "Math Error";
                } else {
                    this.screen.text = "Syntax Error";
                }
                this.screen.enabled = false;
            }
        } catch (Exception err) {
            this.screen.enabled = false;
            this.screen.text = "Syntax Error";
        }
        // This runs on every path. started is cleared only after the text is rendered.
        this.screen.render(0);
        this.screen.started = false;
        NattyRetro.myCanvas.repaint();
    }
}
