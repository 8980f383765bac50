import java.util.Vector;

public final class Question {

    public String title;

    private Vector options;

	public static Vector registry = null;

    // Parses "Q_<n>_..." text: the first "=" value is the title, every following "=" value is an option.
    public Question(String text) {
        options = new Vector();
		if (registry == null) {
            registry = new Vector();
		}
        int from = 0;
        // The +2 skips "Q_"; the digits up to the next "_" are parsed, so non-numeric text there
        // throws NumberFormatException.
        int start = text.indexOf("Q_") + 2;
        int end = text.indexOf("_", start);
        Integer.parseInt(text.substring(start, end));
        int cursor = text.indexOf("=", end + 1) + 1;
        // The title drops the one character just before the first newline.
        title = text.substring(cursor, text.indexOf("\n") - 1);
        // The search starts past the title's "=", so options begin at the next "=".
        while (cursor < text.length() && (from = text.indexOf("=", cursor)) != -1) {
            int lineEnd = text.indexOf("\n", from);
            // A last option with no newline runs to the end of the text, as if a newline followed.
            if (lineEnd == -1 || lineEnd < from) {
                lineEnd = text.length() + 1;
            }
            options.addElement(text.substring(from + 1, lineEnd - 1));
            cursor = lineEnd + 1;
        }
        // Every constructed question stays in the shared registry until clearAll.
        registry.addElement(this);
    }
    
	public static void clearAll() {
        registry = null;
    }
	
	public static boolean isLoaded() {
        return registry != null;
    }
	
    public final String getOption(int i) {
        String option = "";
        // An out-of-range index yields "".
        if (i >= 0 && i < options.size()) {
            option = (String) options.elementAt(i);
		}
        return option;
    }
}
