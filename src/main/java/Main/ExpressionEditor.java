/*
 * Holds an editable expression as a Vector of string tokens, with a "_" token marking the cursor,
 * and keeps up to nine earlier lines for recall. Each edit or cursor move takes out the "_" at
 * index cursor, changes the tokens and puts the "_" back at the new cursor. pushState saves the
 * current line and switches on history mode. While that mode is on, previousEntry and nextEntry
 * copy a saved line in instead of moving the cursor. getDisplayText joins the tokens and clips the
 * result to about 14 characters around the cursor.
 */
package Main;

import java.util.Vector;

public final class ExpressionEditor
{
    /**
     * Tokens of the entry being edited; the "_" cursor token sits at index cursor.
     */
    public Vector line = null;
    private Vector history = null;
    private Vector restored = null;
    /**
     * Token index of "_" in line, from 0 up to line.size() - 1.
     */
    private int cursor = 0;
    private int historyCount = 0;
    /**
     * Index into history of the entry last shown; set to history.size() so the next previousEntry
     * shows the newest entry.
     */
    private int historyIndex = 0;
    /**
     * Set by pushState and newLine when history has entries; any edit or cursor move clears it, so
     * the up and down keys go back to moving the cursor.
     */
    private boolean fromHistory = false;
    public String text = "";

    public ExpressionEditor()
    {
        line = new Vector();
        history = new Vector();
        line.addElement("_");
    }

    public final void setLine(Vector input)
    { 
        // Copies the tokens, then removes the first "_" and appends a new one, so the cursor ends
        // after the last token: [1,+,2] gives [1,+,2,_] with cursor 3.
        line = new Vector(); 

        for(int i = 0; i < input.size(); i++)
        {
            line.addElement(input.elementAt(i));
        } 

        line.removeElement("_");
        cursor = line.size();
        line.addElement("_");
    }

    public final void pushState()
    {
        // A blank line (only "_") is not saved while history is empty; once history has entries,
        // blank lines are saved too.
        if(line.size() > 1 || history.size() > 0)
        {
            history.addElement(line);
            
            // The count stops at 9; on a tenth push the oldest entry is dropped, so history never
            // holds more than nine lines.
            if(historyCount < 9) { historyCount++; }
            else { historyCount = 9; history.removeElementAt(0); }
            
            historyIndex = history.size();
            fromHistory = true;
        }
    }

    public final void newLine()
    {
        // History mode is switched on only when there is something to recall.
        if(history.size() > 0)
        {
            historyIndex = history.size();
            fromHistory = true;
        }

        line = new Vector(); 
        line.addElement("_"); 
        cursor = 0;
    }

    public final void previousEntry()
    {
        // Outside history mode, previousEntry jumps the cursor to the start and nextEntry jumps it
        // to the end.
        if(!fromHistory)
        {
            if(line.size() > 1)
            {
                //Move cursor to the start of the line
                line.removeElementAt(cursor);
                cursor = 0;
                line.insertElementAt("_", cursor);
            }
        }
        else
        {
            // Starts at history.size(), so the first previousEntry shows the newest entry; stops at
            // the oldest.
            if(historyIndex > 0) { historyIndex--; }
            restored = (Vector)history.elementAt(historyIndex);

            line = new Vector();

            for(int i = 0; i < restored.size(); i++)
                line.addElement(restored.elementAt(i));

            // A saved line keeps its "_" wherever the cursor was; removing it and appending a new
            // one puts the cursor after the last token.
            line.removeElement("_");
            cursor = line.size();
            line.addElement("_");
        }
    }
    
    public final void nextEntry()
    {
        if(!fromHistory)
        {
            if(line.size() > 1)
            {
                line.removeElementAt(cursor);
                cursor = line.size();
                line.insertElementAt("_", cursor);
            }
        }
        else
        {
            // Stops at the newest saved entry; there is no step forward to a blank line.
            if(historyIndex < history.size() - 1)
            {
                historyIndex++;
                restored = (Vector)history.elementAt(historyIndex);

                line = new Vector();

                for(int i = 0; i < restored.size(); i++)
                    line.addElement(restored.elementAt(i));

                line.removeElement("_");
                cursor = line.size();
                line.addElement("_");
            }
        }
    }
    
    public final void moveRight()
    {
        if(cursor < line.size() - 1 && line.size() > 0)
        {
            line.removeElementAt(cursor);
            cursor += 1;
            line.insertElementAt("_", cursor);
        }

        fromHistory = false;
    }

    public final void moveLeft()
    {
        if(cursor > 0)
        {
            line.removeElementAt(cursor);
            cursor -= 1;
            line.insertElementAt("_", cursor);
        }

        fromHistory = false;
    }

    public final void insert(String thingToAdd)
    {
        // Replaces "_" with the new token and puts "_" after it: [1,_] with cursor 1 plus "+"
        // gives [1,+,_] with cursor 2.
        line.removeElementAt(cursor);
        line.insertElementAt(thingToAdd, cursor);
        cursor += 1;
        line.insertElementAt("_", cursor);
        fromHistory = false;
    }

    public final void backspace()
    {
        if(cursor > 0)
        {
            // Removes the token before the cursor; the "_" then slides down into index cursor:
            // [1,+,_] with cursor 2 gives [1,_] with cursor 1.
            cursor -= 1;
            line.removeElementAt(cursor);
        }

        fromHistory = false;
    }

    public final String getDisplayText()
    {
        text = "";
        int size = line.size(), start = -1, end = -1;

        for(int i = 0; i < size; i++)
            text += line.elementAt(i);

        int length = text.length();
        // A token can hold more than one character, so this character offset can differ from the
        // token index cursor.
        int underScorePos = text.indexOf("_");

        // -2 means the text fits whole. For a 20-character text with "_" at 15 and the cursor not
        // last, the window is 3..17: twelve characters before the cursor and one after. With the
        // cursor last it runs from 3 to the end. With the cursor near the start it is 0..14.
        if(length <= 13) { start = -2; end = -2; }
        else if(length > 13 && underScorePos >= 12 && cursor < size - 1) { start = underScorePos - 12; end = underScorePos + 2; }
        else if(length > 13 && underScorePos >= 12 && cursor == size - 1) { start = underScorePos - 12; end = length; }
        else if(underScorePos <= 12 && length > 13) { start = 0; end = 14; }
        else if(underScorePos <= 12 && length <= 13) { start = 0; end = length; }

        String textOut = "";

        if (start == -1)
            textOut = "";
        else if(start == -2)
            textOut = text;
        else
        {
            // Mark text cut off on the left with '@' and on the right with '{'
            textOut = text.substring(start, end);

            // The markers overwrite the first or last visible character, so the window keeps its
            // width.
            if(start > 0)  { textOut = "@" + (textOut.substring(1)); }
            if(end < length) { textOut = textOut.substring(0, textOut.length() - 1) + "{"; }
        }

        return textOut;
    }
}
