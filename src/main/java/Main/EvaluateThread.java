package Main;

import unnamed.Complex;

final class EvaluateThread // mengevaluasi fungsi dalam thread terpisah tapi menyala didalam thread ini
extends Thread {
    private final CalcScreen evaluator;

    EvaluateThread(CalcScreen evaluator) {
        this.evaluator = evaluator;
    }

    public final void run() {
        try {
            // The parser's output replaces the pending input as the text to show, and the engine
            // then parses that same text.
            this.evaluator.text = this.evaluator.parser.evaluate(this.evaluator.engine, CalcScreen.getPendingInput(this.evaluator));
            this.evaluator.engine.parse(this.evaluator.text);
            // Only Complex or Double results are kept. A Double becomes a complex number with zero
            // imaginary part, and any other type or null leaves value null.
            Object result = this.evaluator.engine.getResult();
            Complex value = null;
            if (result != null) {
                if (result instanceof Complex) {
                    value = (Complex) result;
                } else if (result instanceof Double) {
                    value = new Complex(((Double) result).doubleValue(), 0.0);
                }
            }
            CalcScreen.setDisplay(this.evaluator, value);
            if (!this.evaluator.engine.hasError()) {
                Complex shown = CalcScreen.getDisplay(this.evaluator);
                if (this.evaluator.mode == 1) {
                    this.evaluator.text = shown.toText();
                } else {
                    double angle = shown.arg();
                    double modulus = shown.mod();
                    // "modulus < argument" (in the current angle unit) only when both are non-zero
                    this.evaluator.text = modulus != 0.0 && angle != 0.0 ?
                        Complex.format(modulus) + " < " + Complex.format(angle) :
                        Complex.format(modulus);
                }
                this.evaluator.enabled = true;
            } else {
                this.evaluator.text = this.evaluator.engine.getErrorMessage();
                // Only an error message containing NumberFormatException becomes "Math Error".
                // Every other engine error shows as "Syntax Error".
                if (this.evaluator.text.indexOf("NumberFormatException") != -1) { // masalah dengan format number apa yang diinput
                    this.evaluator.text = "Math Error";
                } else {
                    this.evaluator.text = "Syntax Error";
                }
                this.evaluator.enabled = false;
            }
        } catch (Exception err) {
            this.evaluator.enabled = false;
            this.evaluator.text = "Syntax Error";
        }
        // This runs on every path. started is cleared only after the text is rendered.
        this.evaluator.render(0);
        this.evaluator.started = false;
        NattyRetro.myCanvas.repaint();
    }
}
