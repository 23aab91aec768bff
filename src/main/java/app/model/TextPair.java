/*
 * Mutable pair of two strings, first and second, with plain getters and setters.
 */
package app.model;

public class TextPair {

    public String first;
    public String second;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
