/*
 * Read-only holder that pairs an integer option code with a display label and the Locale it
 * selects.
 */
package app.cricket;

import java.util.Locale;

public class LocaleOption {
    private int code;
    private String label;
    private Locale locale;
    public LocaleOption(int code, String label, Locale locale) {
        this.code = code;
        this.label = label;
        this.locale = locale;
    }
    public int getCode() {
        return code;
    }
    public Locale getLocale() {
        return locale;
    }
    public String getLabel() {
        return label;
    }
}
