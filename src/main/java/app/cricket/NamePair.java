/*
 * Holds two strings fixed at construction and returns them unchanged.
 */
package app.cricket;

public class NamePair {
    private String first;
    private String second;

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
